/*
 * Lists world market indices as stock groups, taken from a fixed mapping rather than loaded.
 */
package com.velrivo.money

class WorldMarketListViewController : StockGroupListViewController() {

    override fun updateNavigationTitle() {
        title = Language.stockMarketIndices
        subtitle = Language.stockWorldMarket

        super.updateNavigationTitle()
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        stockQuoteGroupList = StockMapping.marketGroupList

        // The completion runs synchronously, right after the assignment.
        completionBlock()
    }
}
