package com.velrivo.money

/**
 * One tag as the tag picker of a stock shows it: the tag, the symbol picked for, and whether the
 * symbol carries the tag (toggled in TagCollectionListViewController, stored on send).
 */
class TagCollection(val tag: Tag, val symbol: String, var selected: Boolean) {

    companion object {
        /** The tags the symbol carries first, then the others, each part by tag name. */
        fun sortedTagCollectionList(tagCollectionList: List<TagCollection>): List<TagCollection> {
            return tagCollectionList.sortedWith(compareBy({ !it.selected }, { it.tag.name.lowercase() }))
        }

        /**
         * Stores, for each symbol in the list, the selected tags as its tags (StockQuoteTag), so
         * a tag left unselected is taken off.
         */
        fun saveTagCollectionList(tagCollectionList: List<TagCollection>) {
            for ((symbol, symbolTagCollectionList) in tagCollectionList.groupBy { it.symbol }) {
                val stockQuote = StockQuote.create(symbol)
                stockQuote.tagList = symbolTagCollectionList.filter { it.selected }.map { it.tag }.toMutableList()
                StockQuoteTag.saveStockQuoteTagList(stockQuote)
            }
        }
    }
}
