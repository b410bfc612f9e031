package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

/**
 * Base of every technical-analysis chart: indicators, overlays, candlestick patterns, price and
 * volume. It holds the settings every chart shares and the contract subclasses fill in:
 * StockQuote bars -> TA-Lib output (toTaOutput) -> drawable series (toChartDataList) and
 * crossover trends (toTrendDataList). Charts are saved with toDictionary and rebuilt with
 * fromDictionary, which makes the subclass named in the dictionary.
 */
open class BaseChart {
    var name: String = stringEmpty
    var title: String = stringEmpty
    var shortName: String = stringEmpty
    var enabled: Boolean = true
    var chartType: StockChartType = StockChartType.Indicator
    var showCrossovers: Boolean = false

    // Layout hints for the chart's own indicator pane; ChartConfig copies them onto that pane's
    // ChartDrawing.
    var allowNegativeValue: Boolean = false
    var horizontalGridCount: Int = 4
    var horizontalTopOffsetRatio: Double = 0.1
    var horizontalBottomOffsetRatio: Double = 0.1
    var horizontalValueList: MutableList<Double> = mutableListOf()

    /**
     * Reference pages about the indicator, filled for the technical-analysis result.
     */
    var weblinkList: List<WebLink> = mutableListOf()

    /**
     * The base fields plus the class marker that fromDictionary rebuilds the subclass from.
     * Subclasses add their own keys to the returned (new, mutable) object.
     */
    open fun toDictionary(): JsonObject {
        return baseDictionary()
    }

    /**
     * Only the base fields (and the class marker), without the subclass's parameters.
     */
    open fun toCompactDictionary(): JsonObject {
        return baseDictionary()
    }

    private fun baseDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary[KEY_CHART_CLASS] = javaClass.simpleName
        dictionary["name"] = name
        dictionary["title"] = title
        dictionary["shortName"] = shortName
        dictionary["enabled"] = enabled
        dictionary["chartType"] = chartType.value
        dictionary["showCrossovers"] = showCrossovers
        dictionary["allowNegativeValue"] = allowNegativeValue
        dictionary["horizontalGridCount"] = horizontalGridCount
        dictionary["horizontalTopOffsetRatio"] = horizontalTopOffsetRatio
        dictionary["horizontalBottomOffsetRatio"] = horizontalBottomOffsetRatio
        dictionary["horizontalValueList"] = JsonArray(horizontalValueList.toMutableList())
        return dictionary
    }

    /**
     * The raw TA-Lib results keyed by name; charts that compute nothing return an empty map.
     */
    open fun toTaOutput(stockQuote: StockQuote): Map<String, Any?> {
        return mapOf()
    }

    open fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        return mutableListOf()
    }

    /**
     * Crossover trends of the chart's lines; a chart without a line to cross has none.
     */
    open fun toTrendDataList(stockQuote: StockQuote): List<TrendData> {
        return mutableListOf()
    }

    open fun titleWithParams(): String {
        return title
    }

    /**
     * The editable parameters; charts without parameters (candlestick patterns) have none.
     */
    open fun toChartParamList(): List<ChartParam> {
        return mutableListOf()
    }

    /**
     * Sets the property named path (e.g. "period", "upperBandColor") to value, as a chart
     * parameter or colour editor writes it back. A number is converted to the property's own
     * type, so a Double from a ChartParam fits an Int period.
     */
    fun setObjectValue(path: String, value: Any) {
        var clazz: Class<*>? = javaClass
        while (clazz != null) {
            val field = try {
                clazz.getDeclaredField(path)
            } catch (e: NoSuchFieldException) {
                null
            }
            if (field != null) {
                field.isAccessible = true
                when (field.type) {
                    Int::class.javaPrimitiveType -> field.setInt(this, (value as Number).toInt())
                    Double::class.javaPrimitiveType -> field.setDouble(this, (value as Number).toDouble())
                    Boolean::class.javaPrimitiveType -> field.setBoolean(this, value as Boolean)
                    else -> field.set(this, value)
                }
                return
            }
            clazz = clazz.superclass
        }
    }

    fun chartTypeText(): String {
        return when (chartType) {
            StockChartType.Indicator -> Language.stockChartIndicators
            StockChartType.Overlay -> Language.stockChartOverlays
            StockChartType.CandlestickPattern -> Language.stockChartCandlesticks
        }
    }

    /**
     * The chart's signals for the quote's symbol, one list per series: every marked bar of a
     * candlestick-pattern series (trend +100/-100) and every noteworthy crossover of a trend
     * line, bullish when the crossing goes the trend's noteworthy way.
     */
    fun toStockTrendItemList(stockQuote: StockQuote): List<MutableList<StockTrendItem>> {
        val resultList = mutableListOf<MutableList<StockTrendItem>>()
        for (chartData in toChartDataList(stockQuote)) {
            if (chartData.chartDrawingType != ChartDrawingType.CandlestickPattern) continue
            val itemList = mutableListOf<StockTrendItem>()
            for (chartItem in chartData.chartItemList) {
                if (chartItem.value == NO_CHART_VALUE || chartItem.trend == 0.0) continue
                itemList.add(stockTrendItem(stockQuote, chartItem.date, chartItem.trend.toInt()))
            }
            resultList.add(itemList)
        }
        for (trendData in toTrendDataList(stockQuote)) {
            val itemList = mutableListOf<StockTrendItem>()
            val bullish = if (trendData.noteworthyTrendType == ChartTrendType.Bullish) 100 else -100
            for (trendItem in trendData.trendItemList) {
                if (!trendItem.isNoteworthy) continue
                val trend = if (trendItem.crossoverType == ChartCrossoverType.Up) bullish else -bullish
                itemList.add(stockTrendItem(stockQuote, trendItem.date, trend))
            }
            resultList.add(itemList)
        }
        return resultList
    }

    private fun stockTrendItem(stockQuote: StockQuote, date: java.util.Date, trend: Int): StockTrendItem {
        val item = StockTrendItem()
        // The scans pass a bare holder of the bars; the symbol is then the bars' own.
        item.symbol = stockQuote.symbol.ifEmpty { stockQuote.chartStockQuoteList.lastOrNull()?.symbol ?: stringEmpty }
        item.date = date
        item.chartId = titleWithParams()
        item.chartTitle = title
        item.trend = trend
        item.stockChartType = chartType
        return item
    }

    companion object {
        private const val KEY_CHART_CLASS = "chartClass"

        /**
         * Rebuilds a chart of the class named in the dictionary, starting from that class's
         * defaultChart(), and fills the base fields; the caller's subclass factory reads its own
         * keys afterwards. An unknown or missing class gives a plain BaseChart.
         */
        fun fromDictionary(dictionary: Map<out String?, Any?>): BaseChart {
            val chart = newChart(Util.dictionaryString(dictionary, KEY_CHART_CLASS))
            chart.name = Util.dictionaryString(dictionary, "name")
            chart.title = Util.dictionaryString(dictionary, "title")
            chart.shortName = Util.dictionaryString(dictionary, "shortName")
            chart.enabled = Util.dictionaryBoolean(dictionary, "enabled")
            chart.chartType = StockChartType.fromInt(Util.dictionaryInt(dictionary, "chartType"))
            chart.showCrossovers = Util.dictionaryBoolean(dictionary, "showCrossovers")
            if (dictionary.containsKey("horizontalGridCount")) {
                chart.allowNegativeValue = Util.dictionaryBoolean(dictionary, "allowNegativeValue")
                chart.horizontalGridCount = Util.dictionaryInt(dictionary, "horizontalGridCount")
                chart.horizontalTopOffsetRatio = Util.dictionaryDouble(dictionary, "horizontalTopOffsetRatio")
                chart.horizontalBottomOffsetRatio = Util.dictionaryDouble(dictionary, "horizontalBottomOffsetRatio")
                val valueList = dictionary["horizontalValueList"] as? List<*> ?: listOf<Any>()
                chart.horizontalValueList = valueList.filterIsInstance<Number>().map { it.toDouble() }.toMutableList()
            }
            return chart
        }

        fun fromCompactDictionary(dictionary: Map<out String?, Any?>): BaseChart {
            return fromDictionary(dictionary)
        }

        /**
         * A fresh chart of the named class: its defaultChart() when it has one, else its no-arg
         * constructor.
         */
        private fun newChart(className: String): BaseChart {
            if (className.isEmpty()) return BaseChart()
            val clazz = try {
                Class.forName(BaseChart::class.java.name.substringBeforeLast('.') + "." + className)
            } catch (e: ClassNotFoundException) {
                return BaseChart()
            }
            if (!BaseChart::class.java.isAssignableFrom(clazz)) return BaseChart()
            try {
                val companion = clazz.getField("Companion").get(null)
                val method = companion.javaClass.getMethod("defaultChart", Boolean::class.javaPrimitiveType)
                return method.invoke(companion, true) as BaseChart
            } catch (e: ReflectiveOperationException) {
                return clazz.getDeclaredConstructor().newInstance() as BaseChart
            }
        }

        /**
         * One ChartItem per quote, in the quotes' order: date from lastTradeTime, open, high, low,
         * close and volume from the bar, value = close. The same quotes always give the same
         * list, since subclasses build it twice and match results by index.
         */
        fun initialChartItemList(stockQuoteList: List<StockQuote>): MutableList<ChartItem> {
            val chartItemList = ArrayList<ChartItem>(stockQuoteList.size)
            for (stockQuote in stockQuoteList) {
                val chartItem = ChartItem()
                chartItem.date = stockQuote.lastTradeTime
                chartItem.open = stockQuote.open
                chartItem.high = stockQuote.dayHigh
                chartItem.low = stockQuote.dayLow
                chartItem.close = stockQuote.lastTrade
                chartItem.value = stockQuote.lastTrade
                chartItem.volume = stockQuote.volume
                chartItemList.add(chartItem)
            }
            return chartItemList
        }

        /**
         * One ChartItem per quote with the volume as close and value, so a TA-Lib average over
         * closes averages the volume.
         */
        fun initialVolumeChartItemList(stockQuoteList: List<StockQuote>): MutableList<ChartItem> {
            val chartItemList = ArrayList<ChartItem>(stockQuoteList.size)
            for (stockQuote in stockQuoteList) {
                val chartItem = ChartItem()
                chartItem.date = stockQuote.lastTradeTime
                chartItem.close = stockQuote.volume
                chartItem.value = stockQuote.volume
                chartItem.volume = stockQuote.volume
                chartItemList.add(chartItem)
            }
            return chartItemList
        }
    }
}
