/*
 * Describes a volume chart with an optional simple moving average of volume. toChartDataList turns
 * a stock quote into series for drawing: it always emits the volume series and adds an SMA line
 * only when smaChart is enabled. Settings are read from and written to dictionaries. The full form
 * stores volumeSerial and smaChart, while the compact form stores only smaChart, so compact data
 * does not restore volumeSerial.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

class VolumeChart: BaseChart()
{
    var volumeSerial = ChartSerial()
    var smaChart = SmaChart()

    override fun toDictionary(): JsonObject
    {
        val dictionary = super.toDictionary()

        dictionary["volumeSerial"] = volumeSerial.toDictionary()
        dictionary["smaChart"] = smaChart.toDictionary()

        return dictionary
    }

    override fun toCompactDictionary(): JsonObject
    {
        val dictionary = super.toCompactDictionary()
        dictionary["smaChart"] = smaChart.toCompactDictionary()
        return dictionary
    }

    override fun toChartDataList(stockQuote: StockQuote): List<ChartData>
    {
        val chartItemList = BaseChart.initialChartItemList(stockQuote.chartStockQuoteList)
        val chartDataList = mutableListOf<ChartData>()

        val volumeChartData = ChartData()
        volumeChartData.chartDrawingType = volumeSerial.drawingType
        volumeChartData.color = volumeSerial.color
        volumeChartData.chartItemList = chartItemList
        volumeChartData.startIndex = 0
        volumeChartData.name = name
        chartDataList.add(volumeChartData)

        if (smaChart.enabled)
        {
            val volumeChartItemList = BaseChart.initialVolumeChartItemList(stockQuote.chartStockQuoteList)
            // The SMA input is the close values of the volume item list, across all quotes.
            val volumeValues = ChartItem.valueCloseList(volumeChartItemList)

            val endIndex = chartItemList.size - 1
            val beginIndex = 0
            val begIdx = MInteger()
            val nbElement = MInteger()
            val smaOut = DoubleArray(chartItemList.size)
            // TA-Lib's sma fills smaOut from index 0. It reports in begIdx the first input index
            // that has a full period, and in nbElement the number of outputs written. For example,
            // 50 items with period 10 give begIdx 9 and nbElement 41.
            talib.sma(beginIndex, endIndex, volumeValues, smaChart.period, begIdx, nbElement, smaOut)
            val begIdxValue = begIdx.value
            val nbElementValue = nbElement.value

            val smaChartData = ChartData()
            smaChartData.chartDrawingType = ChartDrawingType.Line
            smaChartData.name = smaChart.titleWithParams()
            smaChartData.color = smaChart.color
            val smaItemList = ChartItem.buildChartItemList(volumeChartItemList, smaOut, begIdxValue, nbElementValue)
            smaChartData.chartItemList = smaItemList
            // Offsetting by begIdx lines the SMA up with the volume bars, because the average is
            // undefined for the first period minus one items.
            smaChartData.startIndex = begIdxValue

            chartDataList.add(smaChartData)
        }

        return chartDataList
    }

    companion object
    {
        fun fromDictionary(dictionary: Map<String, Any?>): VolumeChart
        {
            // The cast requires BaseChart.fromDictionary to have built a VolumeChart, or it throws
            // ClassCastException. Both keys below must hold maps, because those casts are not
            // optional.
            val chart = BaseChart.fromDictionary(dictionary) as VolumeChart

            chart.volumeSerial = ChartSerial.fromDictionary(dictionary["volumeSerial"] as MutableMap<String, Any?>)
            chart.smaChart = SmaChart.fromDictionary(dictionary["smaChart"] as MutableMap<String, Any>)

            return chart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any?>): VolumeChart
        {
            // A missing or non-map smaChart entry leaves the chart's existing smaChart in place.
            val chart = BaseChart.fromCompactDictionary(dictionary) as VolumeChart
            (dictionary["smaChart"] as? MutableMap<String, Any?>)?.let { chart.smaChart = SmaChart.fromCompactDictionary(it) }
           return chart
        }

        fun defaultChart(enabled: Boolean = true): VolumeChart
        {
            val chart = VolumeChart()
            chart.enabled = enabled
            chart.name = "Volume"
            chart.title = "Volume"
            chart.horizontalGridCount = 2
            chart.horizontalBottomOffsetRatio = 0.2

            chart.smaChart = SmaChart.defaultChart()
            // The default SMA averages the last 10 volume values.
            chart.smaChart.period = 10

            val volumeSerial = ChartSerial()
            volumeSerial.drawingType = ChartDrawingType.Volume
            // The hex literal exceeds Int.MAX_VALUE, so it is a Long; toInt() keeps its low 32
            // bits as the ARGB Int.
            volumeSerial.color = 0xE06E7ADC.toInt()
            chart.volumeSerial = volumeSerial

            return chart
        }


        fun fromJson(json: String): VolumeChart
        {
            // Expects the full dictionary form, not the compact one.
            val dictionary = Util.jsonDecode(json)
            return fromDictionary(dictionary)
        }
    }
}
