package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

/**
 * ChartParameter for CDL Stick Sandwich
 */
class CdlsticksandwichChart : BaseChart() {

    /** Color of the chart */
    var color: Int = 0
    
    /** Convert to dictionary */
    override fun toDictionary(): JsonObject {
        // The color is stored as a hex string and is parsed back by stringToColor in
        // fromDictionary. The key must match on both sides.
        val hash = super.toDictionary()
        hash.put("color", colorToString(this.color))
        return hash
    }
    
    /**
     * Execute TA-Lib CdlStickSandwich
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
        // The range runs from the first bar to the last. For an empty list the end index is -1.
        val endIndex = chartItemList.size - 1;
        val outBegIdx = MInteger();
        val outNbElement = MInteger();
        // The array is sized to the whole series, but results start at dataArr[0]. For example,
        // with 12 bars and outBegIdx 2, entries 0..9 hold bars 2..11.
        val dataArr = IntArray(chartItemList.size)
        talib.cdlStickSandwhich(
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

        // These keys and value types must match the casts in toChartDataList. A missing key makes
        // that cast throw.
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdlsticksandwichOutputList" to dataArr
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

        // Rebuilt apart from toTaOutput. The pattern array is laid onto these bars by position, so
        // both builds must give the same bars in the same order.
        val chartItemList = initialChartItemList(
            stockQuoteList = stockQuote.chartStockQuoteList
        );

        val taOutput = toTaOutput(stockQuote);

        val cdlsticksandwichOutputList = taOutput["cdlsticksandwichOutputList"] as IntArray;
        // The bar index that dataArr[0] refers to. Later entries follow one bar each, itemCount in
        // all.
        val startIndex = taOutput["startIndex"] as Int;
        val itemCount = taOutput["itemCount"] as Int;

        val chartData = ChartData();
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern;
        chartData.name = "Stick Sandwich";
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList = chartItemList,
            intArray = cdlsticksandwichOutputList,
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
     * No parameters exist for this pattern, so nothing is appended to the title.
     */
    override fun titleWithParams(): String {
        return this.title
    }
    
    companion object {
        /** Convert the Dictionary to ChartParameter
         * @param dictionary Dictionary of ChartParameter
         */
        fun fromDictionary(dictionary: Map<String, Any>): CdlsticksandwichChart {
            // The cast fails with ClassCastException if the base parser returns another chart
            // type.
            val chart = BaseChart.fromDictionary(dictionary) as CdlsticksandwichChart;
            chart.color = stringToColor(colorHex = Util.dictionaryString(
                dictionary = dictionary,
                key = "color"
            ));
            return chart;
        }
        
        /** Convert the Compact Dictionary to ChartParameter
         * @param dictionary Dictionary of ChartParameter
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): CdlsticksandwichChart {
            // The color is not restored on this path; only base fields are.
            return BaseChart.fromCompactDictionary(dictionary) as CdlsticksandwichChart;
        }
        
        /** Returns a ChartParameter with default setting
         * @param enabled Enabled or not
         * @return ChartParameter with default setting
         */
        fun defaultChart(enabled: Boolean = true): CdlsticksandwichChart {
            val chart = CdlsticksandwichChart();
            chart.enabled = enabled;
            chart.showCrossovers = true;
            chart.chartType = StockChartType.CandlestickPattern;
            chart.name = "Stick Sandwich";
            chart.title = "CDLSTICKSANDWICH";
            chart.shortName = "Stick Sandwich";
            chart.color = -529630500;
            return chart;
        }

        /**
         * Convert Json String to ChartParameter
         * @param json
         * @return ChartParameter
         */
        fun fromJson(json: String): CdlsticksandwichChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
