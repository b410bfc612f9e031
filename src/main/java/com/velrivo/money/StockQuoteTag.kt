package com.velrivo.money

/**
 * The tags the user puts on symbols. They are stored in Setting.tagDictionary as a JSON object
 * symbol -> [tagId, ...]; a quote carries its tags in tagList.
 */
class StockQuoteTag {
    companion object {
        private fun loadTagDictionary(): MutableMap<String, MutableList<String>> {
            val tagDictionary = mutableMapOf<String, MutableList<String>>()
            val text = Setting.instance.tagDictionary
            if (text.isNotEmpty()) {
                val dictionary = Util.jsonDecode(text)
                for (symbol in dictionary.keys) {
                    tagDictionary[symbol] = Util.dictionaryStringList(dictionary, symbol)
                }
            }
            return tagDictionary
        }

        /**
         * Number of symbols with at least one tag.
         */
        val countOfTaggedStockQuote: Int
            get() = loadTagDictionary().values.count { it.isNotEmpty() }

        fun tagListContainTag(tagList: List<Tag>, tag: Tag): Boolean {
            return tagList.any { it.tagId == tag.tagId }
        }

        /**
         * Puts the tag on the quote, or takes it off when the quote has it.
         */
        fun toggleStockQuoteTag(stockQuote: StockQuote, tag: Tag) {
            if (tagListContainTag(stockQuote.tagList, tag)) {
                stockQuote.tagList.removeAll { it.tagId == tag.tagId }
            } else {
                stockQuote.tagList.add(tag)
            }
        }

        /**
         * Stores the quote's tags under its symbol; a symbol without tags is dropped.
         */
        fun saveStockQuoteTagList(stockQuote: StockQuote) {
            val tagDictionary = loadTagDictionary()
            if (stockQuote.tagList.isEmpty()) {
                tagDictionary.remove(stockQuote.symbol)
            } else {
                tagDictionary[stockQuote.symbol] = stockQuote.tagList.map { it.tagId }.toMutableList()
            }
            Setting.instance.tagDictionary = Util.jsonEncode(tagDictionary)
        }

        /**
         * Gives each quote the stored tags of its symbol that still exist.
         */
        fun loadStockQuoteListTagList(stockQuoteList: List<StockQuote>) {
            val tagDictionary = loadTagDictionary()
            val tagList = Tag.instanceAll
            for (stockQuote in stockQuoteList) {
                val tagIdList = tagDictionary[stockQuote.symbol] ?: listOf()
                stockQuote.tagList = tagList.filter { tagIdList.contains(it.tagId) }.toMutableList()
            }
        }
    }
}
