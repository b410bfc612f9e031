package com.velrivo.money

/**
 * Commodity futures in groups (energy, metals, grains …) as the stock server lists them
 * (stock/commodityFutureList, read by CommodityFutureStockQuoteGroupResponseHandler).
 */
class CommodityFutureListViewController : StockGroupListViewController() {
    override fun updateNavigationTitle() {
        title = Language.stockMenuCommodity
        subtitle = Language.stockFutures
        super.updateNavigationTitle()
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        val request = mapOf("controller" to "stock", "action" to "commodityFutureList", "params" to mapOf<String, Any?>())
        HttpStock.apiDictionaryRequest(request, CommodityFutureStockQuoteGroupResponseHandler { loadedStockQuoteGroupList ->
            this.stockQuoteGroupList = loadedStockQuoteGroupList.toMutableList()
            completionBlock()
        })
    }
}
