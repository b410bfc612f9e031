/*
 * Lists the charts the app offers, grouped by kind. Every getter calls allChartList anew, which
 * builds one default instance of each of the 88 chart classes listed and then filters them. The
 * indicator, overlay and candlestick-pattern lists filter by chartType. The two parameter lists
 * filter by a non-empty toChartParamList, alone or together with the overlay type. Each result is
 * copied into a new ArrayList, so a caller may change the list it gets without touching later
 * reads.
 */
package com.velrivo.money

/**
 * Catalogue of every chart the user can add to a chart layout or pick for an alert, each in its
 * default settings. Every access builds fresh instances, so a chart handed to a ChartConfig is
 * never shared with the catalogue.
 */
class TaUtil {
    /**
     * Holds no state: nothing is cached between reads, so a caller that reads one of these lists
     * in a loop builds and filters every chart on each pass.
     */
    companion object {
        /**
         * One default instance of every indicator, overlay and candlestick-pattern chart.
         */
        private fun allChartList(): List<BaseChart> {
            // The order here is the order every filtered list keeps. Which list a chart lands in
            // depends only on the chartType and parameter list that its defaultChart gives. So a
            // chart added here shows up in the matching type list with no other change, and one
            // whose type is none of the three shows up in no type list.
            return arrayListOf(
                AdoscChart.defaultChart(),
                ApoChart.defaultChart(),
                BbandsChart.defaultChart(),
                BetaChart.defaultChart(),
                Cdl2crowsChart.defaultChart(),
                Cdl3blackcrowsChart.defaultChart(),
                Cdl3insideChart.defaultChart(),
                Cdl3linestrikeChart.defaultChart(),
                Cdl3outsideChart.defaultChart(),
                Cdl3starsinsouthChart.defaultChart(),
                Cdl3whitesoldiersChart.defaultChart(),
                CdlabandonedbabyChart.defaultChart(),
                CdladvanceblockChart.defaultChart(),
                CdlbeltholdChart.defaultChart(),
                CdlbreakawayChart.defaultChart(),
                CdlclosingmarubozuChart.defaultChart(),
                CdlconcealbabyswallChart.defaultChart(),
                CdlcounterattackChart.defaultChart(),
                CdldarkcloudcoverChart.defaultChart(),
                CdldojiChart.defaultChart(),
                CdldojistarChart.defaultChart(),
                CdldragonflydojiChart.defaultChart(),
                CdlengulfingChart.defaultChart(),
                CdleveningdojistarChart.defaultChart(),
                CdleveningstarChart.defaultChart(),
                CdlgapsidesidewhiteChart.defaultChart(),
                CdlgravestonedojiChart.defaultChart(),
                CdlhammerChart.defaultChart(),
                CdlhangingmanChart.defaultChart(),
                CdlharamiChart.defaultChart(),
                CdlharamicrossChart.defaultChart(),
                CdlhighwaveChart.defaultChart(),
                CdlhikkakeChart.defaultChart(),
                CdlhikkakemodChart.defaultChart(),
                CdlhomingpigeonChart.defaultChart(),
                Cdlidentical3crowsChart.defaultChart(),
                CdlinneckChart.defaultChart(),
                CdlinvertedhammerChart.defaultChart(),
                CdlkickingChart.defaultChart(),
                CdlkickingbylengthChart.defaultChart(),
                CdlladderbottomChart.defaultChart(),
                CdllongleggeddojiChart.defaultChart(),
                CdllonglineChart.defaultChart(),
                CdlmarubozuChart.defaultChart(),
                CdlmatchinglowChart.defaultChart(),
                CdlmatholdChart.defaultChart(),
                CdlmorningdojistarChart.defaultChart(),
                CdlmorningstarChart.defaultChart(),
                CdlonneckChart.defaultChart(),
                CdlpiercingChart.defaultChart(),
                CdlrickshawmanChart.defaultChart(),
                Cdlrisefall3methodsChart.defaultChart(),
                CdlseparatinglinesChart.defaultChart(),
                CdlshootingstarChart.defaultChart(),
                CdlshortlineChart.defaultChart(),
                CdlspinningtopChart.defaultChart(),
                CdlstalledpatternChart.defaultChart(),
                CdlsticksandwichChart.defaultChart(),
                CdltakuriChart.defaultChart(),
                CdltasukigapChart.defaultChart(),
                CdlthrustingChart.defaultChart(),
                CdltristarChart.defaultChart(),
                Cdlunique3riverChart.defaultChart(),
                Cdlupsidegap2crowsChart.defaultChart(),
                Cdlxsidegap3methodsChart.defaultChart(),
                CmoChart.defaultChart(),
                DxChart.defaultChart(),
                EmaChart.defaultChart(),
                GapUpDownChart.defaultChart(),
                MfiChart.defaultChart(),
                MomChart.defaultChart(),
                ObvChart.defaultChart(),
                OneYearMaxMinChart.defaultChart(),
                RocChart.defaultChart(),
                RocpChart.defaultChart(),
                RocrChart.defaultChart(),
                SarChart.defaultChart(),
                SmaChart.defaultChart(),
                StochChart.defaultChart(),
                StochfChart.defaultChart(),
                T3Chart.defaultChart(),
                TemaChart.defaultChart(),
                TrimaChart.defaultChart(),
                TrixChart.defaultChart(),
                TsfChart.defaultChart(),
                VwapChart.defaultChart(),
                WillrChart.defaultChart(),
                WmaChart.defaultChart()
            )
        }

        /**
         * Indicators only; filter already returns a new list and the ArrayList wrap copies it once
         * more, so each read gives a separate mutable list.
         */
        val indicatorChartList: List<BaseChart>
            get() = ArrayList(allChartList().filter { it.chartType == StockChartType.Indicator })

        /**
         * Overlays of every kind, with or without parameters; paramOverlayChartList narrows this
         * to the ones with parameters.
         */
        val overlayChartList: List<BaseChart>
            get() = ArrayList(allChartList().filter { it.chartType == StockChartType.Overlay })

        /**
         * Candlestick patterns only, as set by each pattern's defaultChart; a pattern chart whose
         * chartType were set otherwise would land in another list or none.
         */
        val candlestickChartList: List<BaseChart>
            get() = ArrayList(allChartList().filter { it.chartType == StockChartType.CandlestickPattern })

        /**
         * The overlays that have parameters (moving averages, bands, SAR), the ones an alert can
         * compare the price with.
         */
        val paramOverlayChartList: List<BaseChart>
            get() = ArrayList(allChartList().filter { it.chartType == StockChartType.Overlay && it.toChartParamList().isNotEmpty() })

        /**
         * Every chart that has parameters, for mapping an alert's parameter text back to its chart.
         */
        val paramChartList: List<BaseChart>
            get() = ArrayList(allChartList().filter { it.toChartParamList().isNotEmpty() })
    }
}
