package com.velrivo.money

/**
 * A named list of quotes: a watchlist section, a market or sector group, a scan result. Groups
 * can also hold groups (stockQuoteGroupList), as the heat map of an index's sectors does.
 */
class StockQuoteGroup {
    var groupName: String = stringEmpty

    @get:JvmName("stockQuoteListValue") @set:JvmName("stockQuoteListValue")
    var stockQuoteList: MutableList<StockQuote> = mutableListOf()

    /**
     * Order of the group among its siblings (Util.sortListAscByPosition)
     */
    var position: Int = 0

    /**
     * What the group was built from, e.g. its MarketStock or watchlist
     */
    var item: Any? = null

    /**
     * Nested groups
     */
    var stockQuoteGroupList: List<StockQuoteGroup> = listOf()

    /**
     * Id of the group's table section: its name, so it stays the same when the groups are rebuilt.
     */
    val groupId: String
        get() = groupName

    fun setStockQuoteList(list: MutableList<StockQuote>) { stockQuoteList = list }

    /**
     * The group's own quotes followed by those of its nested groups, depth first.
     */
    fun getAllStockQuoteList(): List<StockQuote> {
        val list = mutableListOf<StockQuote>()
        list.addAll(stockQuoteList)
        for (group in stockQuoteGroupList) {
            list.addAll(group.getAllStockQuoteList())
        }
        return list
    }

    /**
     * Heat-map group: a tile per quote (sized by the chosen field) and a nested group per nested
     * group.
     */
    fun toVisualItemGroup(type: StockQuoteVisualItemType): VisualItemGroup {
        val visualItemGroup = VisualItemGroup()
        visualItemGroup.name = groupName
        visualItemGroup.item = this
        for (stockQuote in stockQuoteList) {
            visualItemGroup.visualItemList.add(stockQuote.toVisualItem(type))
        }
        for (group in stockQuoteGroupList) {
            visualItemGroup.visualItemGroupList.add(group.toVisualItemGroup(type))
        }
        return visualItemGroup
    }

    companion object {
        fun create(name: String): StockQuoteGroup {
            val stockQuoteGroup = StockQuoteGroup()
            stockQuoteGroup.groupName = name
            return stockQuoteGroup
        }

        /**
         * One unnamed group holding all the quotes.
         */
        fun buildSingleStockQuoteGroupList(symbolList: List<StockQuote>): MutableList<StockQuoteGroup> {
            val stockQuoteGroup = StockQuoteGroup()
            stockQuoteGroup.stockQuoteList = symbolList.toMutableList()
            return mutableListOf(stockQuoteGroup)
        }

        /**
         * Sorts the quotes inside each group by a StockQuote field, e.g. "changeInPercent"; the
         * groups keep their order.
         */
        @Suppress("UNCHECKED_CAST")
        fun sortList(list: MutableList<StockQuoteGroup>, fieldName: String, ascending: Boolean) {
            for (stockQuoteGroup in list) {
                Util.sortList(stockQuoteGroup.stockQuoteList as MutableList<Any>, fieldName, ascending)
            }
        }
    }
}
