/*
 * Zero-argument callback that calls showStockQuoteGroupMapViewController on the stored controller
 * each time.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildActionItemList3(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.showStockQuoteGroupMapViewController()
    }
}
