/*
 * Binds one StockComparison to a chart-data loader that takes a range type and a callback
 * receiving the ChartData list.
 */
package com.velrivo.money

internal class ShowDataChartViewControllerLoadChartDataList(private val stockComparison: StockComparison) :
    (StockChartRangeType, (List<ChartData>) -> Unit) -> Unit {
    override fun invoke(
        rangeType: StockChartRangeType,
        onCallback: (List<ChartData>) -> Unit
    ) {
        // Passes the range and callback straight to StockComparison's loader.
        StockComparison.buildStockComparisonChartDataList(stockComparison, rangeType, onCallback)
    }

}
