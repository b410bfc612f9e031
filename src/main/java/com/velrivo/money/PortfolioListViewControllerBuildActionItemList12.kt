/*
 * Zero-argument callback that calls alertUpdateAllSymbols on the stored controller.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildActionItemList12(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.alertUpdateAllSymbols()
    }
}
