/*
 * Collects a chart setting's indicator, overlay and candlestick charts for technical analysis.
 * create shares the config's lists rather than copying them, and it sets each chart's weblinkList
 * from its plain title. Because the charts are shared, the same chart objects inside chartConfig
 * also get these links.
 */
package com.velrivo.money

class TechnicalAnalysisResult {
    var indicatorChartList: List<BaseChart> = mutableListOf()
    var overlayChartList: List<BaseChart> = mutableListOf()
    var candlestickChartList: List<BaseChart> = mutableListOf()

    companion object {

        fun create(chartConfig: ChartConfig): TechnicalAnalysisResult {
            val result = TechnicalAnalysisResult()
            result.indicatorChartList = chartConfig.indicatorChartList
            result.overlayChartList = chartConfig.overlayChartList
            result.candlestickChartList = chartConfig.candlestickChartList
            // Links are looked up by title alone, so two charts of the same kind with different
            // parameters are looked up with the same title.
            for (chart in result.indicatorChartList) {
                chart.weblinkList = StockUtil.chartReferenceLinks(chart.title)
            }
            for (chart in result.overlayChartList) {
                chart.weblinkList = StockUtil.chartReferenceLinks(chart.title)
            }
            for (chart in result.candlestickChartList) {
                chart.weblinkList = StockUtil.chartReferenceLinks(chart.title)
            }
            return result
        }
    }
}
