/*
 * Zero-argument callback that calls showSortActions on the stored controller.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildActionItemList6(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showSortActions()
    }
}
