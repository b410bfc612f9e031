/*
 * Row-bound callback: row 4 or higher, such as 5, calls showDownloadStockAppAlert; any lower row,
 * such as 3, opens selectedPortfolio's stock list.
 */
package com.velrivo.money

private class PortfolioListViewControllerCellViewBindItem1(
    private val row: Int,
    private val controller: PortfolioListViewController,
    private val selectedPortfolio: Portfolio,
) : () -> Unit {
    override fun invoke() {
        if (row >= 4) {
            controller.showDownloadStockAppAlert()
        } else {
            controller.showPortfolioStockListViewController(selectedPortfolio)
        }
    }
}
