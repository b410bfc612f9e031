package com.velrivo.money

import com.beust.klaxon.JsonObject
import com.tictactec.ta.lib.MInteger

/**
 * ChartParameter for CDL Takuri
 */
class CdltakuriChart : BaseChart() {

    /** Color of the chart */
    var color: Int = 0
    
    /** Convert to dictionary */
    override fun toDictionary(): JsonObject {
        // The Int color is written as a string. fromDictionary turns it back into an Int with
        // stringToColor.
        val hash = super.toDictionary()
        hash.put("color", colorToString(this.color))
        return hash
    }
    
    /**
     * Execute TA-Lib CdlTakuri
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
        // The last valid index; together with start 0 it covers every bar. An empty list makes
        // this -1.
        val endIndex = chartItemList.size - 1;
        val outBegIdx = MInteger();
        val outNbElement = MInteger();
        // Output begins at dataArr[0] for input bar outBegIdx. With 10 bars and outBegIdx 3,
        // dataArr[0..6] cover bars 3..9 and the rest stay 0.
        val dataArr = IntArray(chartItemList.size)
        talib.cdlTakuri(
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

        // toChartDataList casts these entries back by key. Changing a key or value type on one
        // side only makes those casts throw.
        return mapOf(
            "startIndex" to outBegIdx.value,
            "itemCount" to outNbElement.value,
            "cdltakuriOutputList" to dataArr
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

        // This is a separate list from the one used for the calculation. Results are placed on it
        // by index, so it must match that list in order and length.
        val chartItemList = initialChartItemList(
            stockQuoteList = stockQuote.chartStockQuoteList
        );

        val taOutput = toTaOutput(stockQuote);

        val cdltakuriOutputList = taOutput["cdltakuriOutputList"] as IntArray;
        // Bar index of dataArr[0]. Entry i maps to bar startIndex + i.
        val startIndex = taOutput["startIndex"] as Int;
        val itemCount = taOutput["itemCount"] as Int;

        val chartData = ChartData();
        chartData.chartDrawingType = ChartDrawingType.CandlestickPattern;
        chartData.name = "Takuri";
        chartData.chartItemList = ChartItem.buildCandlestickPatternChartItemList(
            chartItemList = chartItemList,
            intArray = cdltakuriOutputList,
            startIndex = startIndex,
            itemCount = itemCount,
            stockPatternType = 1,
            stockName = this.shortName
        );
        chartData.color = this.color;
        chartData.startIndex = startIndex;

        chartDataList.add(chartData);
        
        return chartDataList;
    }
    
    /**
     * Takuri has no settings, so the plain title is used.
     */
    override fun titleWithParams(): String {
        return this.title
    }
    
    companion object {
        /** Convert the Dictionary to ChartParameter
         * @param dictionary Dictionary of ChartParameter
         */
        fun fromDictionary(dictionary: Map<String, Any>): CdltakuriChart {
            // Throws ClassCastException when the base parser builds a different subclass.
            val chart = BaseChart.fromDictionary(dictionary) as CdltakuriChart;
            chart.color = stringToColor(colorHex = Util.dictionaryString(
                dictionary = dictionary,
                key = "color"
            ));
            return chart;
        }
        
        /** Convert the Compact Dictionary to ChartParameter
         * @param dictionary Dictionary of ChartParameter
         */
        fun fromCompactDictionary(dictionary: Map<String, Any>): CdltakuriChart {
            // This path keeps the base fields only; "color" is not read.
            return BaseChart.fromCompactDictionary(dictionary) as CdltakuriChart;
        }
        
        /** Returns a ChartParameter with default setting
         * @param enabled Enabled or not
         * @return ChartParameter with default setting
         */
        fun defaultChart(enabled: Boolean = true): CdltakuriChart {
            val chart = CdltakuriChart();
            chart.enabled = enabled;
            chart.showCrossovers = true;
            chart.chartType = StockChartType.CandlestickPattern;
            chart.name = "Takuri";
            chart.title = "CDLTAKURI";
            chart.shortName = "Takuri";
            chart.color = -529630500;
            return chart;
        }

        /**
         * Convert Json String to ChartParameter
         * @param json
         * @return ChartParameter
         */
        fun fromJson(json: String): CdltakuriChart {
            return fromDictionary(Util.jsonDecode(json))
        }
    }
}
