/*
 * Describes the main price chart as one price series plus two axis flags, layered on the shared
 * BaseChart settings. Settings round-trip through toDictionary and fromDictionary, and fromJson
 * decodes a string first. defaultChart builds a clipped candle series with crossovers shown. For
 * drawing, toChartDataList turns a stock quote's chart list into a single ChartData that carries
 * the series' style.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject

class PriceChart : BaseChart() {

    var priceSerial: ChartSerial = ChartSerial()
    /**
     * Log scale for the price axis ("Log" in the chart settings).
     */
    var semiLogOrdinateAxis: Boolean = false
    /**
     * The price axis shows the change in percent from the first bar.
     */
    var percentageOrdinateAxis: Boolean = false

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()
        // The series is nested as its own dictionary, which fromDictionary reads back under the
        // same key.
        dictionary["priceSerial"] = this.priceSerial.toDictionary()
        dictionary["semiLogOrdinateAxis"] = semiLogOrdinateAxis
        dictionary["percentageOrdinateAxis"] = percentageOrdinateAxis
        return dictionary
    }

    override fun toChartDataList(stockQuote: StockQuote): MutableList<ChartData> {
        val chartDataList = mutableListOf<ChartData>()
        val priceChartItemList = initialChartItemList(stockQuote.chartStockQuoteList)
        val priceSerialChartData = ChartData()
        priceSerialChartData.chartDrawingType = this.priceSerial.drawingType
        priceSerialChartData.color = this.priceSerial.color
        priceSerialChartData.clipChart = this.priceSerial.clip
        priceSerialChartData.chartItemList = priceChartItemList
        priceSerialChartData.startIndex = 0
        chartDataList.add(priceSerialChartData)
        return chartDataList
    }

    companion object {

        fun fromDictionary(dictionary: Map<String, Any>): PriceChart {
            // The cast assumes the base factory built a PriceChart for this dictionary; any other
            // subclass fails here with ClassCastException.
            val priceChart = (BaseChart.fromDictionary(dictionary) as PriceChart)
            priceChart.semiLogOrdinateAxis = Util.dictionaryBoolean(dictionary, "semiLogOrdinateAxis")
            priceChart.percentageOrdinateAxis = Util.dictionaryBoolean(dictionary, "percentageOrdinateAxis")
            // A missing or non-map priceSerial entry leaves the default ChartSerial from the
            // constructor in place.
            @Suppress("UNCHECKED_CAST")
            (dictionary["priceSerial"] as? MutableMap<String, Any>)?.let { priceSerialDictionary ->
                priceChart.priceSerial = ChartSerial.fromDictionary(priceSerialDictionary)
            }
            return priceChart
        }

        fun fromCompactDictionary(dictionary: Map<String, Any>): PriceChart {
            return (BaseChart.fromCompactDictionary(dictionary) as PriceChart)
        }

        fun defaultChart(enabled: Boolean = true): PriceChart {
            val priceChart = PriceChart().apply {
                showCrossovers = true
                allowNegativeValue = true
                this.enabled = enabled
            }
            priceChart.priceSerial = ChartSerial().apply {
                drawingType = ChartDrawingType.Candle
                clip = true
                // The literal exceeds Int.MAX_VALUE, so Kotlin types it as Long; toInt keeps its
                // low 32 bits as the packed color.
                color = 0xE06E7ADC.toInt()
            }
            return priceChart
        }

        fun fromJson(json: String): PriceChart {
            val dictionary = Util.jsonDecode(json)
            return fromDictionary(dictionary)
        }
    }
}
