package com.velrivo.money

/**
 * US Treasury yields (13-week bill, 5, 10 and 30-year notes and bonds) as quotes; a row opens the
 * normal detail screen, which titles treasury quotes itself.
 */
class UsTreasuryListViewController : StockGroupListViewController() {
    override fun updateNavigationTitle() {
        title = Language.stockUsTreasury
        subtitle = Language.stockMarket
        super.updateNavigationTitle()
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        val request = mapOf("controller" to "stock", "action" to "usTreasuryList", "params" to mapOf<String, Any?>())
        HttpStock.apiDictionaryRequest(request) { response ->
            stockQuoteGroupList = StockQuoteGroup.buildSingleStockQuoteGroupList(StockUtil.symbolListToStockQuoteList(Util.dictionaryStringList(response, "symbolList")))
            completionBlock()
        }
    }
}
