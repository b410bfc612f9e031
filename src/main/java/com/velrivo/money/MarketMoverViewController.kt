package com.velrivo.money

/**
 * Market movers: the day's gainers, losers and most active stocks as the stock server ranks
 * the symbols it holds (stock/marketMoverList: {"groupList": [{"title", "symbolList"}]}).
 */
class MarketMoverViewController : StockGroupListViewController() {
    override fun updateNavigationTitle() {
        title = Language.stockMenuNoteworthyStocks
        subtitle = Language.stockMarket
        super.updateNavigationTitle()
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        val request = mapOf("controller" to "stock", "action" to "marketMoverList", "params" to mapOf<String, Any?>())
        HttpStock.apiDictionaryRequest(request) { response ->
            stockQuoteGroupList = Util.dictionaryDictionaryList(response, "groupList").map { group ->
                val stockQuoteGroup = StockQuoteGroup.create(Util.dictionaryString(group, "title"))
                stockQuoteGroup.stockQuoteList = StockUtil.symbolListToStockQuoteList(Util.dictionaryStringList(group, "symbolList"))
                stockQuoteGroup
            }.toMutableList()
            completionBlock()
        }
    }
}
