/*
 * Zero-argument callback that calls toggleExpandAll on the stored controller.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildActionItemList10(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.toggleExpandAll()
    }
}
