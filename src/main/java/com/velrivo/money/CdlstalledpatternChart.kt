package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

/**
 * ChartParameter for CDL Stalled Pattern
 */
class CdlstalledpatternChart : BaseChart() {

    /** Color of the chart */
    var color: Int = 0
    
    /** Convert to dictionary */
    override fun toDictionary(): JsonObject {
        // The color is saved as a string; fromDictionary reads it back with stringToColor under
        // the same "color" key.
        val hash = super.toDictionary()
        hash.put("color", colorToString(this.color))
        return hash
    }
    
    /**
     * Execute TA-Lib CdlStalledPattern
     * @param stockQuote stockQuote for price data
     * @return TA output
     */
    override 
    fun toTaOutput(stockQuote: StockQuote): Map<String, Any> {
        // calculate TA
        val chartItemList = initialChartItemList(
            stockQuoteList = stockQuote.chartStockQuoteList
        );
        val openData = ChartItem.valueOpenList(chartItemList);
        val highData = ChartItem.valueHighList(chartItemList);
        val lowData = ChartItem.valueLowList(chartItemList);
        val closeData = ChartItem.valueCloseList(chartItemList);
        val startIndex = 0;
        // Covers the whole series, first bar to last. An empty list gives -1 here.
        val endIndex = chartItemList.size - 1;
        val outBegIdx = MInteger();
        val outNbElement = MInteger();
        // TA-Lib fills dataArr from index 0, not from outBegIdx. With 10 bars and outBegIdx 2,
        // dataArr[0..7] map to bars 2..9 and the last two slots stay 0.
        val dataArr = IntArray(chartItemList.size)
        talib.cdlStalledPattern(
            startIndex,
            endIndex,
            openData,
            highData,
            lowData,
            closeData,
            outBegIdx,
            outNbElement,
            dataArr
        );

        // toChartDataList reads these keys back with casts. A key renamed on only one side makes
        // that cast throw.
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlstalledpatternOutputList" to dataArr
        )
    }
    
    /**
     * Returns a list of ChartData with data
     * @param stockQuote stockQuote for price data
     * @return A list of ChartData
     */
    override 
    fun toChartDataList(stockQuote: StockQuote): List<ChartData> {
        val chartDataList = mutableListOf<ChartData>();

        // This is a second list, built apart from the one in toTaOutput. Pattern values are
        // matched to it by index, so both lists must have the same order and length.
        val chartItemList = initialChartItemList(
            stockQuoteList = stockQuote.chartStockQuoteList
        );

        val taOutput = toTaOutput(stockQuote);

        val cdlstalledpatternOutputList = taOutput["cdlstalledpatternOutputList"] as IntArray;
        // Input index of the first result. dataArr[i] belongs to bar startIndex + i, for itemCount
        // entries.
        val startIndex = taOutput["startIndex"] as Int;
        val itemCount = taOutput["itemCount"] as Int;

        val chartData = ChartData();
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern;
        chartData.name = "Stalled Pattern";
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList = chartItemList,
            intArray = cdlstalledpatternOutputList,
            startIndex = startIndex,
            itemCount = itemCount,
            stockPatternType = 3,
            stockName = this.shortName
        );
        chartData.color = this.color;
        chartData.startIndex = startIndex;

        chartDataList.add(chartData);
        
        return chartDataList;
    }
    
    /**
     * This pattern takes no parameters, so the title is shown unchanged.
     */
    override fun titleWithParams(): String {
        return this.title
    }
    
    companion object {
        /** Convert the Dictionary to ChartParameter
         * @param dictionary Dictionary of ChartParameter
         */
        fun fromDictionary(dictionary: Map<String, Any>): CdlstalledpatternChart {
            // This throws ClassCastException unless the base parser made this subclass.
            val chart = BaseChart.fromDictionary(dictionary) as CdlstalledpatternChart;
            chart.color = stringToColor(colorHex = Util.dictionaryString(
                dictionary = dictionary,
                key = "color"
            ));
            return chart;
        }
        
        /** Convert the Compact Dictionary to ChartParameter
         * @param dictionary Dictionary of ChartParameter
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlstalledpatternChart {
            // Only base fields are restored here; the "color" key is not read.
            return BaseChart.fromCompactDictionary(dictionary) as CdlstalledpatternChart;
        }
        
        /** Returns a ChartParameter with default setting
         * @param enabled Enabled or not
         * @return ChartParameter with default setting
         */
        fun defaultChart(enabled: Boolean = true): CdlstalledpatternChart {
            val chart = CdlstalledpatternChart();
            chart.enabled = enabled;
            chart.showCrossovers = true;
            chart.chartType = StockChartType.CandlestickPattern;
            chart.name = "Stalled Pattern";
            chart.title = "CDLSTALLEDPATTERN";
            chart.shortName = "Stalled Pattern";
            chart.color = -529630500;
            return chart;
        }

        /**
         * Convert Json String to ChartParameter
         * @param json
         * @return ChartParameter
         */
        fun fromJson(json: String): CdlstalledpatternChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
