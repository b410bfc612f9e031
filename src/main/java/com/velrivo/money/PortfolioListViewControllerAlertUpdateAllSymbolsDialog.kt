/*
 * Run in order, this renames the symbol through PortfolioUtil, saves every instance through
 * Portfolio.saveInstanceAll, then reloads the controller's data.
 */
package com.velrivo.money

private class PortfolioListViewControllerAlertUpdateAllSymbolsDialog(
    private val oldSymbol: String,
    private val newSymbol: String,
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        PortfolioUtil.replaceAllPortfolioStockSymbol(oldSymbol, newSymbol)
        Portfolio.saveInstanceAll()
        controller.reloadData()
    }
}
