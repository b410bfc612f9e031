/*
 * Marks the 52-week high and low closes on a price chart as candlestick-pattern markers.
 * toChartDataList needs at least a year of history and finds the lowest and highest close dated
 * within a year of the last item. It returns one ChartData whose item list matches the input item
 * for item, empty except at those two positions.
 */
package com.velrivo.money

class OneYearMaxMinChart : BaseChart() {
    var color: Int = 0

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartList = mutableListOf<ChartData>()

        if (stockQuote.chartStockQuoteList.size == 0) return chartList

        val realItemList = initialChartItemList(stockQuote.chartStockQuoteList)

        val lastItem = realItemList.last()
        val firstItem = realItemList.first()

        val yearBefore = Util.dateAdd(lastItem.date, -1, DateType.Year)
        // A history shorter than one year yields no markers. The last item always lies in the
        // window, so the scan below always sets both indices.
        if (firstItem.date > yearBefore) return chartList

        var minPrice = Double.POSITIVE_INFINITY
        var minIndex = 0
        var maxPrice = Double.NEGATIVE_INFINITY
        var maxIndex = 0
        for ((index, item) in realItemList.withIndex()) {
            if (item.date >= yearBefore) {
                // Strict comparisons keep the earliest index on ties. For example, window closes
                // 10, 12, 8 and 12 at indices 5 to 8 give minIndex 7 and maxIndex 6.
                if (item.close < minPrice) {
                    minPrice = item.close
                    minIndex = index
                }
                if (item.close > maxPrice) {
                    maxPrice = item.close
                    maxIndex = index
                }
            }
        }

        val dataList = mutableListOf<ChartItem>()

        for (index in realItemList.indices) {
            val item = realItemList[index]
            val data = ChartItem()
            // The comparison uses close, but the drawn value is item.value. A marker whose value
            // is NO_CHART_VALUE is dropped.
            if ((index != minIndex && index != maxIndex) || item.value == NO_CHART_VALUE) {
                data.value = NO_CHART_VALUE
            }
            else {
                // If every close in the window is equal, minIndex and maxIndex coincide, and the
                // single marker is labelled as the low.
                val trend = if (index == minIndex) -100.0 else 100.0
                data.value = item.value
                data.trend = trend
                data.volume = 1.0 * 1
                data.text = if (trend > 0) "52 Weeks High" else "52 Weeks Low"

                val sampleTimeDouble = 9.99999999999E11
                // high is kept at no less than -sampleTimeDouble, and low at no more than
                // sampleTimeDouble.
                var high  = -sampleTimeDouble
                if (item.high > -sampleTimeDouble) high = item.high
                var low = sampleTimeDouble
                if (item.low < sampleTimeDouble) low = item.low
                data.high = high
                data.low = low

                // open carries the marker's index in the item list.
                data.open = 1.0 * (index)
            }
            // Every output item keeps its source date, so startIndex 0 aligns the series with the
            // input.
            data.date = item.date
            dataList.add(data)
        }

        val indicatorData = ChartData()
        indicatorData.chartDrawingType = ChartDrawingType.CandlestickPattern
        indicatorData.name = titleWithParams()
        indicatorData.color = color
        indicatorData.chartItemList = dataList
        indicatorData.startIndex = 0
        chartList.add(indicatorData)

        return chartList
    }

    override fun titleWithParams(): String {
        return title
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): OneYearMaxMinChart {
            val indicator = BaseChart.fromDictionary(dictionary) as OneYearMaxMinChart
            return indicator
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): OneYearMaxMinChart {
            val indicator = BaseChart.fromCompactDictionary(dictionary) as OneYearMaxMinChart
            return indicator
        }

        fun defaultChart(enabled: Boolean = true): OneYearMaxMinChart {
            val indicator = OneYearMaxMinChart()
            indicator.enabled = enabled
            indicator.showCrossovers = true
            indicator.chartType = StockChartType.CandlestickPattern
            indicator.name = "52 Weeks High/Low"
            indicator.title = "OneYearMaxMin"
            indicator.shortName = "52 Weeks High/Low"
            indicator.color = -529630500
            return indicator
        }

        fun fromJson(json: String): OneYearMaxMinChart {
            val dict = Util.jsonDecode(json)
            return fromDictionary(dict)
        }
    }
}
