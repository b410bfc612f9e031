package com.velrivo.money

import java.util.Date

/**
 * Stocks reporting earnings around now (StockUtil.loadRecentEarnings), one group per day: today
 * first, then the past days, then the coming ones. Opened from a list, only that list's symbols
 * are kept (symbolList); opened from the market screens (empty symbolList) all are.
 */
class EarningStockListViewController : StockGroupListViewController() {

    var symbolList: List<String> = listOf()

    override fun updateNavigationTitle() {
        title = Language.stockRecentStockEarnings
        subtitle = Language.stockMarket
        super.updateNavigationTitle()
    }

    override fun loadStockQuoteGroupList(completionBlock: () -> Unit) {
        StockUtil.loadRecentEarnings { dictionary ->
            val today = Util.dateToday()
            val symbolListByDay = sortedMapOf<Date, MutableList<String>>()
            for (value in dictionary.values) {
                (value as? Map<*, *>)?.forEach { (timestamp, symbols) ->
                    val day = Util.dateDay(Util.dateFromTimestamp(timestamp.toString().toLong()))
                    val daySymbolList = (symbols as? List<*>)?.map { it.toString() }?.filter { symbolList.isEmpty() || symbolList.contains(it) } ?: listOf()
                    if (daySymbolList.isNotEmpty()) symbolListByDay.getOrPut(day) { mutableListOf() }.addAll(daySymbolList)
                }
            }
            val ordered = symbolListByDay.entries.sortedBy { if (it.key == today) 0 else if (it.key < today) 1 else 2 }
            stockQuoteGroupList = ordered.map { (day, daySymbolList) ->
                val stockQuoteGroup = StockQuoteGroup.create(if (day == today) "Today" else Util.dateFormat(day, "yyyy-MM-dd"))
                stockQuoteGroup.stockQuoteList = StockUtil.symbolListToStockQuoteList(daySymbolList)
                stockQuoteGroup
            }.toMutableList()
            completionBlock()
        }
    }
}
