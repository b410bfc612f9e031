/*
 * Futures market screen: it sets its own title and subtitle before the base class updates
 * navigation, and stores the loaded group list before calling completionBlock.
 */
package com.velrivo.money

class FutureListViewController : StockGroupListViewController() {
    override fun updateNavigationTitle() {
        title = Language.stockFutures
        subtitle = Language.stockMarket
        super.updateNavigationTitle()
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        StockUtil.loadFutureStockQuoteGroupList {
            this.stockQuoteGroupList = it
            completionBlock()
        }
    }
}
