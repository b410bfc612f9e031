package com.velrivo.money

/**
 * Passes the data to the comparison chart builder the market overview's chart uses, so it can be
 * used as a plain function.
 */
object ChartDrawingBlockFactory : (List<ChartData>) -> ChartDrawing {
    override fun invoke(chartDataList: List<ChartData>): ChartDrawing {
        return StockComparison.buildInteractiveChartDrawing(chartDataList)
    }
}
