package com.velrivo.money

/**
 * This is the same number as the -9.99999999999E11 not-available sentinel, written as integer
 * text.
 */
const val FLOAT_MIN_ALTERNATIVE_TEXT = "-999999999999"

/**
 * Loads a quote's bar history (chartStockQuoteList) for a chart range from the chart server and
 * answers which ranges a quote can show. Loaded histories are kept per symbol and range for the
 * app's run, so a second chart of the same quote and range draws at once.
 */
class StockChartUtil {
    companion object {
        private val chartCache = mutableMapOf<String, List<StockQuote>>()

        private fun cacheKey(symbol: String, chartRange: StockChartRangeType): String = symbol + "|" + chartRange.value

        /**
         * The server's range and bar interval for a chart range.
         */
        private fun rangeAndInterval(chartRange: StockChartRangeType): Pair<String, String> {
            return when (chartRange) {
                StockChartRangeType.OneDay -> "1d" to "5m"
                StockChartRangeType.FiveDay -> "5d" to "15m"
                StockChartRangeType.OneMonth -> "1mo" to "1h"
                StockChartRangeType.ThreeMonth -> "3mo" to "1d"
                StockChartRangeType.SixMonth -> "6mo" to "1d"
                StockChartRangeType.YearToDate -> "ytd" to "1d"
                StockChartRangeType.OneYear -> "1y" to "1d"
                StockChartRangeType.TwoYear -> "2y" to "1wk"
                StockChartRangeType.FiveYear -> "5y" to "1wk"
                StockChartRangeType.Max -> "max" to "1mo"
                StockChartRangeType.MinutelyOne -> "1d" to "1m"
                StockChartRangeType.MinutelyFive -> "5d" to "5m"
                StockChartRangeType.MinutelyFifteen -> "1mo" to "15m"
                StockChartRangeType.MinutelyThirty -> "1mo" to "30m"
                StockChartRangeType.Hourly -> "3mo" to "1h"
                StockChartRangeType.Daily -> "2y" to "1d"
                StockChartRangeType.Weekly -> "5y" to "1wk"
            }
        }

        /**
         * Fills stockQuote.chartStockQuoteList with the range's bars (oldest first), then calls
         * onFinished on the UI thread; a failed request leaves an empty list.
         */
        fun loadStockChartData(stockQuote: StockQuote, chartRange: StockChartRangeType, onFinished: () -> Unit) {
            val (range, interval) = rangeAndInterval(chartRange)
            val url = YAHOO_ONELINE_STOCK_CHART_RANGE_API_TEMPLATE
                .replace("[symbol]", java.net.URLEncoder.encode(stockQuote.symbol, "UTF-8"))
                .replace("[range]", range)
                .replace("[interval]", interval)
            HttpStock.httpTextRequest(url) { text ->
                val stockQuoteList = parseChartText(stockQuote.symbol, text)
                if (stockQuoteList.isNotEmpty()) {
                    chartCache[cacheKey(stockQuote.symbol, chartRange)] = stockQuoteList
                }
                stockQuote.chartStockQuoteList = stockQuoteList.toMutableList()
                onFinished()
            }
        }

        /**
         * Bars of a chart answer: chart.result[0].timestamp (epoch seconds) with
         * indicators.quote[0].open/high/low/close/volume; bars without a close are skipped.
         */
        private fun parseChartText(symbol: String, text: String): List<StockQuote> {
            val dictionary = Util.jsonDecode(text)
            val result = (Util.dictionaryDictionary(dictionary, "chart")["result"] as? List<*>)?.firstOrNull() as? Map<*, *> ?: return listOf()
            val timestampList = result["timestamp"] as? List<*> ?: return listOf()
            val quote = ((result["indicators"] as? Map<*, *>)?.get("quote") as? List<*>)?.firstOrNull() as? Map<*, *> ?: return listOf()
            fun valueAt(key: String, index: Int): Double? = ((quote[key] as? List<*>)?.getOrNull(index) as? Number)?.toDouble()

            val stockQuoteList = mutableListOf<StockQuote>()
            for (i in timestampList.indices) {
                val time = (timestampList[i] as? Number)?.toLong() ?: continue
                val close = valueAt("close", i) ?: continue
                val bar = StockQuote()
                bar.symbol = symbol
                bar.lastTradeTime = java.util.Date(time * 1000L)
                bar.lastTrade = close
                bar.open = valueAt("open", i) ?: close
                bar.dayHigh = valueAt("high", i) ?: close
                bar.dayLow = valueAt("low", i) ?: close
                bar.volume = valueAt("volume", i) ?: 0.0
                stockQuoteList.add(bar)
            }
            return stockQuoteList
        }

        /**
         * Intraday ranges, whose dates need a time of day.
         */
        fun tradingSensitiveChartRangeType(chartRange: StockChartRangeType): Boolean {
            return when (chartRange) {
                StockChartRangeType.OneDay, StockChartRangeType.FiveDay, StockChartRangeType.MinutelyOne,
                StockChartRangeType.MinutelyFive, StockChartRangeType.MinutelyFifteen,
                StockChartRangeType.MinutelyThirty, StockChartRangeType.Hourly -> true
                else -> false
            }
        }

        /**
         * The bar ranges (1 minute to weekly), values above 10.
         */
        fun isAdvancedChartRange(chartRange: StockChartRangeType): Boolean {
            return chartRange.value > 10
        }

        /**
         * The server keeps bar histories for listed symbols, not for currency pairs.
         */
        fun hasServerAdvancedChart(stockQuote: StockQuote): Boolean {
            return stockQuote.symbol.isNotEmpty() && !stockQuote.isCurrency
        }

        fun hasCachedServerStockChart(stockQuote: StockQuote, chartRange: StockChartRangeType): Boolean {
            return chartCache.containsKey(cacheKey(stockQuote.symbol, chartRange))
        }

        /**
         * Adjusts bars before each of the quote's splits when the history is not adjusted yet
         * (the close jumps by about the split ratio across the split date): prices before it are
         * divided by the ratio and volumes multiplied.
         */
        fun ensureStockQuoteChartDataDividendSplit(stockQuote: StockQuote) {
            val barList = stockQuote.chartStockQuoteList
            for (split in stockQuote.splitList) {
                val ratio = split.getValue()
                if (ratio <= 0.0 || ratio == 1.0) continue
                val index = barList.indexOfFirst { !it.lastTradeTime.before(split.date) }
                if (index <= 0) continue
                val jump = barList[index - 1].lastTrade / barList[index].lastTrade
                if (Math.abs(jump / ratio - 1.0) > 0.3) continue
                for (i in 0 until index) {
                    val bar = barList[i]
                    bar.lastTrade /= ratio
                    bar.open /= ratio
                    bar.dayHigh /= ratio
                    bar.dayLow /= ratio
                    bar.volume *= ratio
                }
            }
        }
    }
}
