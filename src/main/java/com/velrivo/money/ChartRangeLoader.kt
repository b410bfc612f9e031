/*
 * Loads comparison chart data for a chosen range by handing the stored StockComparison and the
 * range to StockComparison.buildStockComparisonChartDataList, which reports back through the given
 * completion block.
 */
package com.velrivo.money

class ChartRangeLoader(
    private val stockComparison: StockComparison,
) : (StockChartRangeType, (List<ChartData>) -> Unit) -> Unit {
    override fun invoke(selectedChartRange: StockChartRangeType, completionBlock: (List<ChartData>) -> Unit) {
        StockComparison.buildStockComparisonChartDataList(
            stockComparison,
            selectedChartRange,
            ChartDataCallback(
                completionBlock = completionBlock,
            ),
        )
    }
}
