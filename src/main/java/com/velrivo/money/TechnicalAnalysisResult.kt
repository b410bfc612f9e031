package com.velrivo.money

class TechnicalAnalysisResult {
    var indicatorChartList: List<BaseChart> = mutableListOf()
    var overlayChartList: List<BaseChart> = mutableListOf()
    var candlestickChartList: List<BaseChart> = mutableListOf()

    companion object {

        // The lists are shared with chartConfig, not copied, so the weblinkList set here also
        // lands on the charts inside chartConfig.
        fun create(chartConfig: ChartConfig): TechnicalAnalysisResult {
            val r = TechnicalAnalysisResult()
            r.indicatorChartList = chartConfig.indicatorChartList
            r.overlayChartList = chartConfig.overlayChartList
            r.candlestickChartList = chartConfig.candlestickChartList
            for (chart in r.indicatorChartList) {
                chart.weblinkList = StockUtil.chartReferenceLinks(chart.title)
            }
            for (chart in r.overlayChartList) {
                chart.weblinkList = StockUtil.chartReferenceLinks(chart.title)
            }
            for (chart in r.candlestickChartList) {
                chart.weblinkList = StockUtil.chartReferenceLinks(chart.title)
            }
            return r
        }
    }
}
