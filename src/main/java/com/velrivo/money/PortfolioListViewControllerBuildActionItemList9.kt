/*
 * Zero-argument callback that calls reloadData on the stored controller.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildActionItemList9(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.reloadData()
    }
}
