/*
 * A candlestick-pattern indicator that marks each bar whose close moved by at least percentage, as
 * a fraction, from the previous bar's close. toChartDataList walks the bars once and keeps the
 * previous bar in prestock. It emits one ChartItem per bar, so indices stay aligned with the price
 * series, and unmarked bars carry NO_CHART_VALUE. The companion builds instances from
 * dictionaries, JSON or defaults.
 */
package com.velrivo.money

class GapUpDownChart : BaseChart() {

    var percentage: Double = 0.0
    var color: Int = 0

    override fun titleWithParams(): String {
        return "${title} (" + percentage.toString() + ")"
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>()

        if (stockQuote.chartStockQuoteList.size == 0) {
            return chartDataList
        }

        val chartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        // Seeding with the first bar gives that bar a change of zero, so it can be marked only
        // when percentage is zero or less.
        var prestock = chartItemList[0]

        val rtItemList = mutableListOf<ChartItem>()

        for (i in chartItemList.indices) {
            val currentStockItem = chartItemList[i]

            val currentRtStockItem = ChartItem()
            val change = (currentStockItem.close - prestock.close) / prestock.close
            // Example with percentage 0.05: a close of 100 followed by 106 gives 0.06, which is
            // marked Gap Up with trend 100. A close of 100 followed by 97 gives -0.03, below the
            // threshold, so that bar gets no value. Bars that have no value of their own are never
            // marked.
            if (Math.abs(change) < percentage || currentStockItem.value == NO_CHART_VALUE) {
                currentRtStockItem.value = NO_CHART_VALUE
            } else {
                val direction = if (change > 0) 100.0 else -100.0

                currentRtStockItem.value = currentStockItem.value
                currentRtStockItem.trend = direction
                // volume is fixed at 1 for every marked bar.
                currentRtStockItem.volume = 1.0 * 1

                if (direction > 0.0) {
                    currentRtStockItem.text = "Gap Up"
                } else {
                    currentRtStockItem.text = "Gap Down"
                }

                val stockItem = chartItemList[i + 0]
                currentRtStockItem.high = if (stockItem.high > NO_CHART_VALUE) stockItem.high else NO_CHART_VALUE
                currentRtStockItem.low = if (stockItem.low < 9.99999999999E11) stockItem.low else 9.99999999999E11
                // open holds the bar index, not a price.
                currentRtStockItem.open = 1.0 * i

            }

            currentRtStockItem.date = currentStockItem.date
            rtItemList.add(currentRtStockItem)

            prestock = currentStockItem
        }

        val rtChartData = ChartData()
        rtChartData.chartDrawingType = ChartDrawingType.CandlestickPattern
        rtChartData.name = titleWithParams()
        rtChartData.color = color
        rtChartData.chartItemList = rtItemList
        rtChartData.startIndex = 0

        chartDataList.add(rtChartData)

        return chartDataList;
    }

    companion object {
        fun fromDictionary(dictionary: MutableMap<String, Any>): GapUpDownChart {
            // Requires BaseChart.fromDictionary to produce a GapUpDownChart, otherwise the cast
            // throws.
            return BaseChart.fromDictionary(dictionary) as GapUpDownChart
        }

        fun fromCompactDictionary(dictionary: MutableMap<String, Any>): GapUpDownChart {
            return BaseChart.fromCompactDictionary(dictionary) as GapUpDownChart
        }

        fun defaultChart(enabled: Boolean = true): GapUpDownChart {
            val rt = GapUpDownChart()
            rt.enabled = enabled
            rt.showCrossovers = true
            rt.chartType = StockChartType.CandlestickPattern

            rt.name = "Gap Up/Down"
            rt.title = "GapUpDown"
            rt.shortName = "GapUpDown"
            rt.color = 0xE06E7ADC.toInt()
            // 0.05 means a 5% close-to-close move, and titleWithParams then reads "GapUpDown
            // (0.05)".
            rt.percentage = 0.05

            return rt;
        }

        fun fromJson(json: String): GapUpDownChart {
            return GapUpDownChart.fromDictionary(Util.jsonDecode(json))
        }
    }
}
