/*
 * Lists trending stocks: it loads the trending symbols, wraps their quotes in a single stock quote
 * group, then calls the completion block.
 */
package com.velrivo.money

class TrendingStockListViewController : StockGroupListViewController() {
    override fun updateNavigationTitle() {
        setTitle("Trending Stock")
        setSubtitle(Language.stockMarket)

        super.updateNavigationTitle()
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        // Load trending symbol list
        StockUtil.loadTrendingSymbolList({ symbolList ->
            this.stockQuoteGroupList = StockQuoteGroup.buildSingleStockQuoteGroupList(symbolList = StockUtil.symbolListToStockQuoteList(symbolList))

            // Runs only after the group list has been assigned.
            completionBlock()
        })
    }
}
