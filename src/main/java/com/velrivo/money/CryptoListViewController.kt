/*
 * Shows the top crypto quotes as a grouped stock list: CryptoUtil loads the groups, which replace
 * the inherited list.
 */
package com.velrivo.money

/**
 * The top crypto currencies (CryptoUtil.loadCryptoStockQuoteGroupList), opened from the menu.
 */
class CryptoListViewController : StockGroupListViewController() {
    override fun updateNavigationTitle() {
        title = Language.stockMenuBitcoin
        subtitle = Language.stockMarket
        super.updateNavigationTitle()
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        CryptoUtil.loadCryptoStockQuoteGroupList {
            // Stored before completionBlock runs, so whatever the caller does next reads the new
            // groups.
            this.stockQuoteGroupList = it.toMutableList()
            completionBlock()
        }
    }
}
