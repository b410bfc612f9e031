package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.security.MessageDigest
import java.util.Calendar
import java.util.Date

/**
 * A named chart layout: the price chart, the volume chart, overlay/indicator/candlestick chart
 * lists, comparison symbols and display options. It builds one ChartDrawing per panel (price
 * first, then volume, then each indicator) and the panels' rects. System configs are stored one
 * per setting, user configs together in the stockChartConfigList setting.
 */
class ChartConfig {
    var name: String = stringEmpty
    var chartConfigType: StockChartConfigType = StockChartConfigType.User
    var chartRange: StockChartRangeType = StockChartRangeType.OneDay
    var backgroundColor: Int = 0
    var clipColor: Int = 0x306E7ADC
    var gradientClip: Boolean = true
    var upDownClip: Boolean = false
    var lineWidth: Double = 2.0
    /**
     * How many bars are merged into one ("Time Frame"), 1 to 8.
     */
    var unitPeriod: Int = 1
    var priceChart: PriceChart = PriceChart.defaultChart()
    var volumeChart: VolumeChart = VolumeChart.defaultChart()
    var overlayChartList: MutableList<BaseChart> = mutableListOf()
    var indicatorChartList: MutableList<BaseChart> = mutableListOf()
    var candlestickChartList: MutableList<BaseChart> = mutableListOf()
    var comparisonList: MutableList<ComparisonStock> = mutableListOf()

    /**
     * A digest of the saved form, so an editor can tell whether anything changed.
     */
    val hashText: String
        get() {
            val digest = MessageDigest.getInstance("MD5").digest(Util.jsonEncode(toDictionary()).toByteArray())
            return digest.joinToString("") { String.format("%02x", it) }
        }

    val hasComparisonStock: Boolean
        get() = enabledComparisonStockList().isNotEmpty()

    fun enabledComparisonStockList(): List<ComparisonStock> {
        return comparisonList.filter { it.enabled }
    }

    /**
     * The enabled charts of the overlay, indicator and candlestick lists, in that order.
     */
    fun enabledChartList(): MutableList<BaseChart> {
        val chartList = mutableListOf<BaseChart>()
        chartList.addAll(overlayChartList.filter { it.enabled })
        chartList.addAll(indicatorChartList.filter { it.enabled })
        chartList.addAll(candlestickChartList.filter { it.enabled })
        return chartList
    }

    /**
     * Adds the chart to the list of its chartType.
     */
    fun addChart(chart: BaseChart) {
        when (chart.chartType) {
            StockChartType.Indicator -> indicatorChartList.add(chart)
            StockChartType.Overlay -> overlayChartList.add(chart)
            StockChartType.CandlestickPattern -> candlestickChartList.add(chart)
        }
    }

    fun removeChart(chart: BaseChart) {
        overlayChartList.remove(chart)
        indicatorChartList.remove(chart)
        candlestickChartList.remove(chart)
    }

    fun chartLineTypeText(): String {
        return lineTypeTextDictionary[priceChart.priceSerial.drawingType.value] ?: stringEmpty
    }

    fun chartScaleTypeText(): String {
        return if (priceChart.semiLogOrdinateAxis) "Log" else "Linear"
    }

    fun chartPercentageText(): String {
        return if (priceChart.percentageOrdinateAxis) "Percentage" else "Price"
    }

    fun chartUnitPeriodText(): String {
        return unitPeriodTextDictionary[unitPeriod] ?: stringEmpty
    }

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["name"] = name
        dictionary["chartConfigType"] = chartConfigType.value
        dictionary["chartRange"] = chartRange.value
        dictionary["backgroundColor"] = colorToString(backgroundColor)
        dictionary["clipColor"] = colorToString(clipColor)
        dictionary["gradientClip"] = gradientClip
        dictionary["upDownClip"] = upDownClip
        dictionary["lineWidth"] = lineWidth
        dictionary["unitPeriod"] = unitPeriod
        dictionary["priceChart"] = priceChart.toDictionary()
        dictionary["volumeChart"] = volumeChart.toDictionary()
        dictionary["overlayChartList"] = JsonArray(overlayChartList.map { it.toDictionary() })
        dictionary["indicatorChartList"] = JsonArray(indicatorChartList.map { it.toDictionary() })
        dictionary["candlestickChartList"] = JsonArray(candlestickChartList.map { it.toDictionary() })
        dictionary["comparisonList"] = JsonArray(comparisonList.map {
            JsonObject(mutableMapOf<String, Any?>("symbol" to it.symbol, "color" to colorToString(it.color), "enabled" to it.enabled))
        })
        return dictionary
    }

    /**
     * A deep copy through the saved form, so editing the copy never touches this config.
     */
    fun clone(): ChartConfig {
        return fromDictionary(Util.jsonDecode(Util.jsonEncode(toDictionary())))
    }

    /**
     * Copies every setting but the name onto chartConfig (as fresh objects), keeping that
     * instance and its name, so a reset to a range's factory layout leaves a config's name alone.
     */
    fun copyPropertyTo(chartConfig: ChartConfig) {
        val copy = clone()
        chartConfig.chartConfigType = copy.chartConfigType
        chartConfig.chartRange = copy.chartRange
        chartConfig.backgroundColor = copy.backgroundColor
        chartConfig.clipColor = copy.clipColor
        chartConfig.gradientClip = copy.gradientClip
        chartConfig.upDownClip = copy.upDownClip
        chartConfig.lineWidth = copy.lineWidth
        chartConfig.unitPeriod = copy.unitPeriod
        chartConfig.priceChart = copy.priceChart
        chartConfig.volumeChart = copy.volumeChart
        chartConfig.overlayChartList = copy.overlayChartList
        chartConfig.indicatorChartList = copy.indicatorChartList
        chartConfig.candlestickChartList = copy.candlestickChartList
        chartConfig.comparisonList = copy.comparisonList
    }

    /**
     * The number of panels toChartDrawingList makes: price, volume when enabled, and one per
     * enabled indicator.
     */
    private fun panelCount(): Int {
        return 1 + (if (volumeChart.enabled) 1 else 0) + indicatorChartList.count { it.enabled }
    }

    /**
     * One drawing per panel, price panel first: the price series with the enabled overlays and
     * candlestick patterns over it, then the volume panel, then one panel per enabled
     * indicator with that chart's own grid hints.
     */
    fun toChartDrawingList(stockQuote: StockQuote, chartRange: StockChartRangeType): MutableList<ChartDrawing> {
        val drawingList = mutableListOf<ChartDrawing>()

        val mainDrawing = newDrawing(priceChart)
        val mainDataList = mutableListOf<ChartData>()
        mainDataList.addAll(priceChart.toChartDataList(stockQuote))
        for (chart in overlayChartList.filter { it.enabled }) {
            mainDataList.addAll(chart.toChartDataList(stockQuote))
        }
        for (chart in candlestickChartList.filter { it.enabled }) {
            mainDataList.addAll(chart.toChartDataList(stockQuote))
        }
        mainDrawing.semiLogOrdinateAxis = priceChart.semiLogOrdinateAxis
        if (priceChart.percentageOrdinateAxis) {
            toPercentage(mainDataList)
            mainDrawing.percentageValue = true
            mainDrawing.allowNegativeValue = true
        }
        mainDrawing.chartDataList = mainDataList
        mainDrawing.chartLegendList = ChartData.extractChartLegendList(mainDataList)
        mainDrawing.showRangeChange = true
        mainDrawing.showBrandName = true
        drawingList.add(mainDrawing)

        if (volumeChart.enabled) {
            val volumeDrawing = newDrawing(volumeChart)
            val volumeDataList = volumeChart.toChartDataList(stockQuote)
            volumeDrawing.chartDataList = volumeDataList
            volumeDrawing.chartLegendList = ChartData.extractChartLegendList(volumeDataList.drop(1))
            volumeDrawing.showAxisLabelX = false
            drawingList.add(volumeDrawing)
        }

        for (chart in indicatorChartList.filter { it.enabled }) {
            val drawing = newDrawing(chart)
            val dataList = chart.toChartDataList(stockQuote)
            drawing.chartDataList = dataList
            drawing.chartLegendList = ChartData.extractChartLegendList(dataList)
            drawing.showAxisLabelX = false
            drawingList.add(drawing)
        }

        // Only the bottom panel labels the dates.
        for (i in drawingList.indices) {
            drawingList[i].showAxisLabelX = i == drawingList.size - 1
        }
        return drawingList
    }

    private fun newDrawing(chart: BaseChart): ChartDrawing {
        val drawing = ChartDrawing()
        drawing.allowNegativeValue = chart.allowNegativeValue
        drawing.horizontalGridCount = chart.horizontalGridCount
        drawing.horizontalTopOffsetRatio = chart.horizontalTopOffsetRatio
        drawing.horizontalBottomOffsetRatio = chart.horizontalBottomOffsetRatio
        drawing.horizontalValueList = chart.horizontalValueList.toMutableList()
        drawing.lineWidthRatio = 0.0009 * lineWidth
        drawing.backgroundColor = backgroundColor
        drawing.clipColor = clipColor
        drawing.gradientClip = gradientClip
        drawing.upDownClip = upDownClip
        drawing.itemWidthRatio = 0.7
        return drawing
    }

    /**
     * Rewrites every price-scaled value as the change in percent from the price series' first
     * close, so overlays stay on the same scale as the price.
     */
    private fun toPercentage(chartDataList: List<ChartData>) {
        val base = chartDataList.firstOrNull()?.chartItemList?.firstOrNull { it.close != 0.0 }?.close ?: return
        fun percent(value: Double): Double = if (value == NO_VALUE) NO_VALUE else (value / base - 1.0) * 100.0
        for (chartData in chartDataList) {
            for (item in chartData.chartItemList) {
                item.value = percent(item.value)
                item.open = percent(item.open)
                item.close = percent(item.close)
                if (item.high != NO_VALUE && item.high != 0.0) item.high = percent(item.high)
                if (item.low != NO_VALUE && item.low != 0.0) item.low = percent(item.low)
            }
        }
    }

    /**
     * Rects for a fixed ratio: the price panel weighs 1, every other panel 0.3 of the height.
     */
    fun fixedRatioChartRectList(size: CGSize): List<CGRect> {
        val count = panelCount()
        val totalWeight = 1.0 + 0.3 * (count - 1)
        val rectList = mutableListOf<CGRect>()
        var y = 0.0
        for (i in 0 until count) {
            val height = size.height * (if (i == 0) 1.0 else 0.3) / totalWeight
            rectList.add(CGRectMake(0.0, y, size.width, height))
            y += height
        }
        return rectList
    }

    /**
     * Rects where every secondary panel gets a height of a fifth of the width (at most a fifth
     * of the total height each) and the price panel the rest.
     */
    fun flexibleChartRectList(size: CGSize): List<CGRect> {
        val count = panelCount()
        val paneHeight = Math.min(size.width * PANE_HEIGHT_RATIO, size.height / Math.max(5, count))
        val mainHeight = size.height - paneHeight * (count - 1)
        val rectList = mutableListOf<CGRect>()
        rectList.add(CGRectMake(0.0, 0.0, size.width, mainHeight))
        var y = mainHeight
        for (i in 1 until count) {
            rectList.add(CGRectMake(0.0, y, size.width, paneHeight))
            y += paneHeight
        }
        return rectList
    }

    /**
     * The total height flexibleChartRectList lays out for a width: the price panel at 0.6 of the
     * width plus each secondary panel.
     */
    fun flexibleChartHeight(width: Number): Double {
        val w = width.toDouble()
        return w * MAIN_HEIGHT_RATIO + w * PANE_HEIGHT_RATIO * (panelCount() - 1)
    }

    companion object {
        private const val NO_VALUE = -9.99999999999E11
        private const val MAIN_HEIGHT_RATIO = 0.6
        private const val PANE_HEIGHT_RATIO = 0.2

        val lineTypeTextDictionary: Map<Int, String> = mapOf(
            ChartDrawingType.Line.value to "Line",
            ChartDrawingType.Candle.value to "Candlestick",
            ChartDrawingType.Ohlc.value to "OHLC",
            ChartDrawingType.HeikinAshi.value to "Heikin-Ashi")

        val lineWidthTextDictionary: Map<Int, String> = (1..8).associateWith { "$it" }

        val unitPeriodTextDictionary: Map<Int, String> = (1..8).associateWith { if (it == 1) "1 Bar" else "$it Bars" }

        private val chartRangeTextDictionary: Map<StockChartRangeType, String> = mapOf(
            StockChartRangeType.OneDay to "1D", StockChartRangeType.FiveDay to "5D",
            StockChartRangeType.OneMonth to "1M", StockChartRangeType.ThreeMonth to "3M",
            StockChartRangeType.SixMonth to "6M", StockChartRangeType.YearToDate to "YTD",
            StockChartRangeType.OneYear to "1Y", StockChartRangeType.TwoYear to "2Y",
            StockChartRangeType.FiveYear to "5Y", StockChartRangeType.Max to "Max",
            StockChartRangeType.MinutelyOne to "1 Minute", StockChartRangeType.MinutelyFive to "5 Minutes",
            StockChartRangeType.MinutelyFifteen to "15 Minutes", StockChartRangeType.MinutelyThirty to "30 Minutes",
            StockChartRangeType.Hourly to "Hourly", StockChartRangeType.Daily to "Daily",
            StockChartRangeType.Weekly to "Weekly")

        fun appendKeyValuePair(key: String, value: String, list: MutableList<KeyValuePair>) {
            list.add(KeyValuePair(key, value))
        }

        /**
         * Every chart range as (value, text), for range pickers.
         */
        fun chartRangeKeyValueList(): MutableList<KeyValuePair> {
            val list = mutableListOf<KeyValuePair>()
            for (range in StockChartRangeType.values()) {
                appendKeyValuePair(range.value.toString(), chartRangeTextDictionary[range] ?: range.name, list)
            }
            return list
        }

        /**
         * Title -> display name of every candlestick pattern chart, e.g. "CDLTAKURI" -> "Takuri".
         */
        fun candlestickNameMapping(): Map<String, String> {
            return TaUtil.candlestickChartList.associate { it.title to it.shortName }
        }

        /**
         * Index of the first quote the range shows: the last quote's date stepped back by the
         * range (one trading day, five days, months, years, or the start of the year); ranges
         * without a span (Max, the bar ranges) start at 0.
         */
        fun calculateStockQuoteListStartIndex(stockQuoteList: List<StockQuote>, chartRange: StockChartRangeType): Int {
            if (stockQuoteList.isEmpty()) return 0
            val lastDate = stockQuoteList.last().lastTradeTime
            val calendar = Calendar.getInstance()
            calendar.time = lastDate
            when (chartRange) {
                StockChartRangeType.OneDay -> {
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                }
                StockChartRangeType.FiveDay -> calendar.add(Calendar.DAY_OF_YEAR, -7)
                StockChartRangeType.OneMonth -> calendar.add(Calendar.MONTH, -1)
                StockChartRangeType.ThreeMonth -> calendar.add(Calendar.MONTH, -3)
                StockChartRangeType.SixMonth -> calendar.add(Calendar.MONTH, -6)
                StockChartRangeType.YearToDate -> {
                    calendar.set(Calendar.DAY_OF_YEAR, 1)
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)
                }
                StockChartRangeType.OneYear -> calendar.add(Calendar.YEAR, -1)
                StockChartRangeType.TwoYear -> calendar.add(Calendar.YEAR, -2)
                StockChartRangeType.FiveYear -> calendar.add(Calendar.YEAR, -5)
                else -> return 0
            }
            val startDate: Date = calendar.time
            val index = stockQuoteList.indexOfFirst { !it.lastTradeTime.before(startDate) }
            return if (index < 0) 0 else index
        }

        /**
         * A config as saved: charts are rebuilt through their own class's fromDictionary, so
         * their parameters come back too.
         */
        fun fromDictionary(dictionary: Map<String, Any?>): ChartConfig {
            val chartConfig = ChartConfig()
            chartConfig.name = Util.dictionaryString(dictionary, "name")
            chartConfig.chartConfigType = StockChartConfigType.fromInt(Util.dictionaryInt(dictionary, "chartConfigType"))
            chartConfig.chartRange = StockChartRangeType.fromInt(Util.dictionaryInt(dictionary, "chartRange"))
            chartConfig.backgroundColor = stringToColor(Util.dictionaryString(dictionary, "backgroundColor"))
            chartConfig.clipColor = stringToColor(Util.dictionaryString(dictionary, "clipColor"))
            chartConfig.gradientClip = Util.dictionaryBoolean(dictionary, "gradientClip")
            chartConfig.upDownClip = Util.dictionaryBoolean(dictionary, "upDownClip")
            chartConfig.lineWidth = Util.dictionaryDouble(dictionary, "lineWidth")
            chartConfig.unitPeriod = Util.dictionaryInt(dictionary, "unitPeriod")
            (dictionary["priceChart"] as? Map<*, *>)?.let { chartConfig.priceChart = chartFromDictionary(it) as? PriceChart ?: chartConfig.priceChart }
            (dictionary["volumeChart"] as? Map<*, *>)?.let { chartConfig.volumeChart = chartFromDictionary(it) as? VolumeChart ?: chartConfig.volumeChart }
            chartConfig.overlayChartList = chartListFromDictionary(dictionary, "overlayChartList")
            chartConfig.indicatorChartList = chartListFromDictionary(dictionary, "indicatorChartList")
            chartConfig.candlestickChartList = chartListFromDictionary(dictionary, "candlestickChartList")
            chartConfig.comparisonList = Util.dictionaryDictionaryList(dictionary, "comparisonList").map {
                ComparisonStock().apply {
                    symbol = Util.dictionaryString(it, "symbol")
                    color = stringToColor(Util.dictionaryString(it, "color"))
                    enabled = Util.dictionaryBoolean(it, "enabled")
                }
            }.toMutableList()
            return chartConfig
        }

        private fun chartListFromDictionary(dictionary: Map<String, Any?>, key: String): MutableList<BaseChart> {
            return Util.dictionaryDictionaryList(dictionary, key).map { chartFromDictionary(it) }.toMutableList()
        }

        /**
         * Rebuilds a chart through the fromDictionary of the class named in its dictionary, so
         * the subclass reads its own parameters; unknown classes fall back to the base factory.
         */
        private fun chartFromDictionary(dictionary: Map<*, *>): BaseChart {
            @Suppress("UNCHECKED_CAST")
            val map = dictionary as Map<String, Any?>
            val className = Util.dictionaryString(map, "chartClass")
            try {
                val clazz = Class.forName(BaseChart::class.java.name.substringBeforeLast('.') + "." + className)
                val companion = clazz.getField("Companion").get(null)
                val method = companion.javaClass.methods.first { it.name == "fromDictionary" && it.parameterTypes.size == 1 }
                return method.invoke(companion, map) as BaseChart
            } catch (e: ReflectiveOperationException) {
                return BaseChart.fromDictionary(map)
            } catch (e: NoSuchElementException) {
                return BaseChart.fromDictionary(map)
            }
        }

        // Factory configs

        /**
         * The factory layout of a range: candles (a line for the intraday ranges) with volume,
         * a 20-bar SMA and Bollinger Bands over the price, and stochastic and Williams %R panes
         * ready to switch on. It is named by the range's text, as the chart settings list shows it.
         */
        fun defaultRangeChartConfig(chartRange: StockChartRangeType): ChartConfig {
            val chartConfig = ChartConfig()
            chartConfig.name = chartRangeTextDictionary[chartRange] ?: chartRange.name
            chartConfig.chartConfigType = StockChartConfigType.SystemRange
            chartConfig.chartRange = chartRange
            if (chartRange == StockChartRangeType.OneDay || chartRange == StockChartRangeType.FiveDay) {
                chartConfig.priceChart.priceSerial.drawingType = ChartDrawingType.Line
            }
            chartConfig.overlayChartList.add(SmaChart.defaultChart().apply { period = 20 })
            chartConfig.overlayChartList.add(BbandsChart.defaultChart(false))
            chartConfig.indicatorChartList.add(StochChart.defaultChart(false))
            chartConfig.indicatorChartList.add(WillrChart.defaultChart(false))
            return chartConfig
        }

        /**
         * The start of a new user config.
         */
        fun baseChartConfig(): ChartConfig {
            val chartConfig = defaultRangeChartConfig(StockChartRangeType.Daily)
            chartConfig.chartConfigType = StockChartConfigType.User
            return chartConfig
        }

        /**
         * Price line with volume, for quote details and lists. It also holds every indicator and
         * candlestick-pattern chart of the catalogue, switched off so none is drawn, for the
         * technical analysis of the quote detail, which lists their latest signals.
         */
        fun mediumChartConfig(chartRange: StockChartRangeType): ChartConfig {
            val chartConfig = ChartConfig()
            chartConfig.chartConfigType = StockChartConfigType.SystemRange
            chartConfig.chartRange = chartRange
            chartConfig.priceChart.priceSerial.drawingType = ChartDrawingType.Line
            chartConfig.indicatorChartList = TaUtil.indicatorChartList.onEach { it.enabled = false }.toMutableList()
            chartConfig.candlestickChartList = TaUtil.candlestickChartList.onEach { it.enabled = false }.toMutableList()
            return chartConfig
        }

        /**
         * Price line only, for small charts; the bar ranges (minutes to weeks) have none.
         */
        fun compactChartConfig(chartRange: StockChartRangeType): ChartConfig? {
            if (chartRange.value > 10) return null
            val chartConfig = mediumChartConfig(chartRange)
            chartConfig.volumeChart.enabled = false
            return chartConfig
        }

        /**
         * Every catalogue chart, enabled, so any chart can be found by its titleWithParams.
         */
        val completeChartConfig: ChartConfig
            get() {
                val chartConfig = ChartConfig()
                chartConfig.overlayChartList = TaUtil.overlayChartList.toMutableList()
                chartConfig.indicatorChartList = TaUtil.indicatorChartList.toMutableList()
                chartConfig.candlestickChartList = TaUtil.candlestickChartList.toMutableList()
                return chartConfig
            }

        // Stored configs

        /**
         * The saved config shared by every range, or the factory layout until one is saved. It
         * serves every range, so it is named "General" (after its setting) rather than by one range.
         */
        fun genericChartConfig(): ChartConfig {
            val json = Setting.instance.generalStockChartConfig
            if (json.isEmpty()) {
                val chartConfig = defaultRangeChartConfig(StockChartRangeType.OneDay)
                chartConfig.name = "General"
                chartConfig.chartConfigType = StockChartConfigType.SystemGeneric
                return chartConfig
            }
            return fromDictionary(Util.jsonDecode(json))
        }

        /**
         * The saved config of one range, or that range's factory layout until one is saved.
         */
        fun rangeChartConfig(chartRange: StockChartRangeType): ChartConfig {
            val json = rangeSettingText(chartRange)
            if (json.isEmpty()) return defaultRangeChartConfig(chartRange)
            return fromDictionary(Util.jsonDecode(json))
        }

        private fun rangeSettingText(chartRange: StockChartRangeType): String {
            val setting = Setting.instance
            return when (chartRange) {
                StockChartRangeType.OneDay -> setting.oneDayStockChartConfig
                StockChartRangeType.FiveDay -> setting.fiveDayStockChartConfig
                StockChartRangeType.OneMonth -> setting.oneMonthStockChartConfig
                StockChartRangeType.ThreeMonth -> setting.threeMonthStockChartConfig
                StockChartRangeType.SixMonth -> setting.sixMonthStockChartConfig
                StockChartRangeType.YearToDate -> setting.yearStockChartConfig
                StockChartRangeType.OneYear -> setting.oneYearStockChartConfig
                StockChartRangeType.TwoYear -> setting.twoYearStockChartConfig
                StockChartRangeType.FiveYear -> setting.fiveYearStockChartConfig
                StockChartRangeType.Max -> setting.maxStockChartConfig
                StockChartRangeType.MinutelyOne -> setting.minutelyOneStockChartConfig
                StockChartRangeType.MinutelyFive -> setting.minutelyFiveStockChartConfig
                StockChartRangeType.MinutelyFifteen -> setting.minutelyFifteenStockChartConfig
                StockChartRangeType.MinutelyThirty -> setting.minutelyThirtyStockChartConfig
                StockChartRangeType.Hourly -> setting.hourlyStockChartConfig
                StockChartRangeType.Daily -> setting.dailyStockChartConfig
                StockChartRangeType.Weekly -> setting.weeklyStockChartConfig
            }
        }

        private fun saveRangeSettingText(chartRange: StockChartRangeType, json: String) {
            val setting = Setting.instance
            when (chartRange) {
                StockChartRangeType.OneDay -> setting.oneDayStockChartConfig = json
                StockChartRangeType.FiveDay -> setting.fiveDayStockChartConfig = json
                StockChartRangeType.OneMonth -> setting.oneMonthStockChartConfig = json
                StockChartRangeType.ThreeMonth -> setting.threeMonthStockChartConfig = json
                StockChartRangeType.SixMonth -> setting.sixMonthStockChartConfig = json
                StockChartRangeType.YearToDate -> setting.yearStockChartConfig = json
                StockChartRangeType.OneYear -> setting.oneYearStockChartConfig = json
                StockChartRangeType.TwoYear -> setting.twoYearStockChartConfig = json
                StockChartRangeType.FiveYear -> setting.fiveYearStockChartConfig = json
                StockChartRangeType.Max -> setting.maxStockChartConfig = json
                StockChartRangeType.MinutelyOne -> setting.minutelyOneStockChartConfig = json
                StockChartRangeType.MinutelyFive -> setting.minutelyFiveStockChartConfig = json
                StockChartRangeType.MinutelyFifteen -> setting.minutelyFifteenStockChartConfig = json
                StockChartRangeType.MinutelyThirty -> setting.minutelyThirtyStockChartConfig = json
                StockChartRangeType.Hourly -> setting.hourlyStockChartConfig = json
                StockChartRangeType.Daily -> setting.dailyStockChartConfig = json
                StockChartRangeType.Weekly -> setting.weeklyStockChartConfig = json
            }
        }

        /**
         * Saves a system config under its own setting, or a user config with all user configs.
         */
        fun saveChartConfig(chartConfig: ChartConfig) {
            when (chartConfig.chartConfigType) {
                StockChartConfigType.SystemGeneric -> Setting.instance.generalStockChartConfig = Util.jsonEncode(chartConfig.toDictionary())
                StockChartConfigType.SystemRange -> saveRangeSettingText(chartConfig.chartRange, Util.jsonEncode(chartConfig.toDictionary()))
                StockChartConfigType.User -> saveInstanceAll()
            }
        }

        private var instanceAll: MutableList<ChartConfig>? = null
        private var instanceAllText: String = stringEmpty

        /**
         * The user configs from the stockChartConfigList setting. The loaded list is kept (callers
         * add to it, then save) until the setting's text changes underneath, e.g. by a cloud sync.
         */
        fun getInstanceAll(): MutableList<ChartConfig> {
            val text = Setting.instance.stockChartConfigList
            val loaded = instanceAll
            if (loaded != null && text == instanceAllText) return loaded
            val list = Util.jsonListDecode(text).map { fromDictionary(it) }.toMutableList()
            instanceAll = list
            instanceAllText = text
            return list
        }

        fun saveInstanceAll() {
            val text = Util.jsonEncode(getInstanceAll().map { it.toDictionary() })
            Setting.instance.stockChartConfigList = text
            instanceAllText = text
        }

        fun chartConfigNameUsed(name: String): Boolean {
            return getInstanceAll().any { it.name == name }
        }

        fun chartConfigByName(name: String): ChartConfig? {
            return getInstanceAll().firstOrNull { it.name == name }
        }
    }
}
