package com.velrivo.money

/**
 * The user's tagged stocks, one group per tag (Tag.instanceAll order), holding the symbols that
 * carry the tag; a tag no symbol carries gives no group.
 */
class TagGroupStockListViewController : StockGroupListViewController() {

    override fun updateNavigationTitle() {
        title = Language.tags
        subtitle = Language.stockWatchlist
        super.updateNavigationTitle()
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        val tagDictionary = if (Setting.instance.tagDictionary.isEmpty()) mapOf() else Util.jsonDecode(Setting.instance.tagDictionary)
        val stockQuoteGroupList = mutableListOf<StockQuoteGroup>()
        for (tag in Tag.instanceAll) {
            val symbolList = tagDictionary.keys.filter { symbol -> Util.dictionaryStringList(tagDictionary, symbol).contains(tag.tagId) }
            if (symbolList.isNotEmpty()) {
                val stockQuoteGroup = StockQuoteGroup.create(tag.name)
                stockQuoteGroup.stockQuoteList = StockUtil.symbolListToStockQuoteList(symbolList)
                stockQuoteGroup.item = tag
                stockQuoteGroupList.add(stockQuoteGroup)
            }
        }
        this.stockQuoteGroupList = stockQuoteGroupList
        completionBlock()
    }
}
