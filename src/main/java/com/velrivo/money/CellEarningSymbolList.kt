/*
 * Shows a list of symbols with recent earnings, loaded at construction and again by a delayed
 * task. reloadData fetches the earnings dictionary from StockUtil. toOrderedStockQuoteGroupList
 * sorts its symbols by day into groups ordered today, then past, then future. toRecentSymbolList
 * flattens those groups and keeps the first entries as tabTitleList before the list view redraws.
 */
package com.velrivo.money

import java.util.Date

class CellEarningSymbolList: CellSymbolList() {
        init {
            reloadData()
        }

        override fun scheduleTask() {
            // Reschedules reloadData; the refresh interval is multiplied by 1000 before it is
            // handed to startDelayTask.
            startDelayTask(this::reloadData,  StockUtil.lowPriorityRefreshInterval * 1000)
        }

        fun reloadData(){
            StockUtil.loadRecentEarnings { dictionary ->
                tabTitleList = toRecentSymbolList(dictionary, 50).toMutableList()
                reloadScrollListView()
            }
        }

        fun toRecentSymbolList(dictionary: Map<String,Any>, limit: Int): List<String> {
            val stockQuoteList = mutableListOf<StockQuote>()
            toOrderedStockQuoteGroupList(dictionary).forEach { stockQuoteList.addAll(it.stockQuoteList) }
            // Truncation follows group order, so today's quotes are kept first: with 30 today and
            // 40 past, the result is the 30 plus the first 20 past quotes.
            val limitedList = if (stockQuoteList.size > limit) stockQuoteList.take(limit).toMutableList() else stockQuoteList
            return StockUtil.stockQuoteListToSymbolList(limitedList)
        }

        fun toOrderedStockQuoteGroupList(dictionary: Map<String,Any>): List<StockQuoteGroup> {
            val result = mutableListOf<StockQuoteGroup>()

            val symbolListByDate = mutableMapOf<Date, MutableList<Any>>()

            dictionary.forEach {
                (it.value as? MutableMap<String, Any>)?.forEach { entry ->
                    val symbolList = entry.value as? MutableList<Any> ?: return@forEach
                    // Keys must be numeric timestamps: a non-numeric key makes toInt throw, while
                    // a value that is not a list was already skipped.
                    val timeStamp = entry.key.toInt()
                    val date = Util.dateFromTimestamp(timeStamp)
                    val dateWithoutTime = Util.dateDay(date)
                    // Entries are keyed by day only, so lists for the same day are merged.
                    symbolListByDate.getOrPut(dateWithoutTime) { mutableListOf() }.addAll(symbolList)
                }
            }

            val orderedGroupMap = mutableMapOf<String, StockQuoteGroup>()

            val todayGroup = StockQuoteGroup.create("Today")

            val futureGroupList = mutableListOf<StockQuoteGroup>()
            val pastGroupList = mutableListOf<StockQuoteGroup>()

            val today = Util.dateToday()
            val dateFormat = dateFormatterByFormat("yyyy-MM-dd")

            // convert symbol arrays to stock quotes and group them by date
            symbolListByDate.forEach {
                val stockList = StockUtil.symbolListToStockQuoteList(it.value.map { symbol -> symbol.toString() })
                // Matching today needs the day-truncated key to equal Util.dateToday() exactly; a
                // positive result goes to the future groups and a negative one to the past groups.
                val compare = it.key.compareTo(today)
                if (compare == 0) {
                    todayGroup.stockQuoteList.addAll(stockList)
                } else {
                    val dateString = dateFormat.format(it.key)
                    val group = orderedGroupMap[dateString]
                        ?: StockQuoteGroup.create(dateString).let { g ->
                            if (compare > 0) futureGroupList.add(g) else pastGroupList.add(g)
                            g
                        }
                    group.stockQuoteList.addAll(stockList)
                }
            }

            // Past and future groups are not sorted by date; they keep the order in which their
            // days were first met, since mutableMapOf keeps insertion order.
            if (todayGroup.stockQuoteList.isNotEmpty()) result.add(todayGroup)
            if (pastGroupList.isNotEmpty()) result.addAll(pastGroupList)
            if (futureGroupList.isNotEmpty()) result.addAll(futureGroupList)

            return result
        }


}
