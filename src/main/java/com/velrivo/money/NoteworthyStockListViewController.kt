/*
 * Shows noteworthy stock quote groups as table sections whose headers each carry a More accessory
 * that opens a fuller screen. Loading shows a footer indicator, fetches the groups through
 * StockUtil, stores them in stockQuoteGroupList and only then calls the completion block.
 */
package com.velrivo.money

import android.view.View

class NoteworthyStockListViewController: StockGroupListViewController() {

    override fun updateNavigationTitle() {
        setTitle(Language.stockMenuNoteworthyStocks)
        setSubtitle(Language.stockMarket)

        // Title and subtitle are set before the base implementation runs.
        super.updateNavigationTitle()
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {

        showLoadingInTableFooter()

        StockUtil.loadNoteworthyStockQuoteGroupList { loadedStockQuoteGroupList ->
            this.stockQuoteGroupList = loadedStockQuoteGroupList
            completionBlock()
        }
    }

    override fun viewForHeaderInSection(section: TableSection): View {
        val cellView: CellSection = CellSection()
        cellView.accessoryViewType = AccessoryViewType.More

        // The section id picks the screen: "trending" and "earning" open their own lists, and any
        // other id falls back to a market stock scan.
        when (section.id) {
            "trending" -> {
                cellView.accessoryClickedBlock = {
                    val controller = TrendingStockListViewController()
                    pushViewController(controller)
                }
            }
            "earning" -> {
                cellView.accessoryClickedBlock = {
                    val controller = EarningStockListViewController()
                    pushViewController(controller)
                }
            }
            else -> {
                cellView.accessoryClickedBlock = {
                    val controller = StockScanViewController()
                    controller.stockScanSourceType = StockScanSourceType.Market
                    pushViewController(controller)
                }
            }
        }

        return cellView
    }
}
