package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

/**
 * ChartParameter for CDL Tasuki Gap
 */
class CdltasukigapChart : BaseChart() {

    /** Color of the chart */
    var color: Int = 0
    
    /** Convert to dictionary */
    override fun toDictionary(): JsonObject {
        // The color goes out as a string under "color" and comes back through stringToColor in
        // fromDictionary.
        val hash = super.toDictionary()
        hash.put("color", colorToString(this.color))
        return hash
    }
    
    /**
     * Execute TA-Lib CdlTasukiGap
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
        // The call always spans the full series. When the list is empty, this index is -1.
        val endIndex = chartItemList.size - 1;
        val outBegIdx = MInteger();
        val outNbElement = MInteger();
        // Results are packed from index 0; slot i is input bar outBegIdx + i. With 8 bars and
        // outBegIdx 2, slots 0..5 are filled and slots 6..7 stay 0.
        val dataArr = IntArray(chartItemList.size)
        talib.cdlTasukiGap(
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

        // These keys are read back with casts in toChartDataList. If one side renames a key, those
        // casts throw.
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdltasukigapOutputList" to dataArr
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

        // Built again here, apart from toTaOutput. Pattern values are mapped onto these bars by
        // position, so both lists must agree in order and size.
        val chartItemList = initialChartItemList(
            stockQuoteList = stockQuote.chartStockQuoteList
        );

        val taOutput = toTaOutput(stockQuote);

        val cdltasukigapOutputList = taOutput["cdltasukigapOutputList"] as IntArray;
        // Input index of the first result; itemCount results follow from there.
        val startIndex = taOutput["startIndex"] as Int;
        val itemCount = taOutput["itemCount"] as Int;

        val chartData = ChartData();
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern;
        chartData.name = "Tasuki Gap";
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList = chartItemList,
            intArray = cdltasukigapOutputList,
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
     * Tasuki Gap has no parameters, so the title is shown as it is.
     */
    override fun titleWithParams(): String {
        return this.title
    }
    
    companion object {
        /** Convert the Dictionary to ChartParameter
         * @param dictionary Dictionary of ChartParameter
         */
        fun fromDictionary(dictionary: Map<String, Any>): CdltasukigapChart {
            // ClassCastException results if the base parser builds any other chart type.
            val chart = BaseChart.fromDictionary(dictionary) as CdltasukigapChart;
            chart.color = stringToColor(colorHex = Util.dictionaryString(
                dictionary = dictionary,
                key = "color"
            ));
            return chart;
        }
        
        /** Convert the Compact Dictionary to ChartParameter
         * @param dictionary Dictionary of ChartParameter
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): CdltasukigapChart {
            // Restores base fields only; the "color" key is skipped on this path.
            return BaseChart.fromCompactDictionary(dictionary) as CdltasukigapChart;
        }
        
        /** Returns a ChartParameter with default setting
         * @param enabled Enabled or not
         * @return ChartParameter with default setting
         */
        fun defaultChart(enabled: Boolean = true): CdltasukigapChart {
            val chart = CdltasukigapChart();
            chart.enabled = enabled;
            chart.showCrossovers = true;
            chart.chartType = StockChartType.CandlestickPattern;
            chart.name = "Tasuki Gap";
            chart.title = "CDLTASUKIGAP";
            chart.shortName = "Tasuki Gap";
            chart.color = -529630500;
            return chart;
        }

        /**
         * Convert Json String to ChartParameter
         * @param json
         * @return ChartParameter
         */
        fun fromJson(json: String): CdltasukigapChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
