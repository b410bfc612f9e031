/*
 * Zero-argument callback that calls toggleTableEditing on the stored controller.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildActionItemList2(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.toggleTableEditing()
    }
}
