package com.velrivo.money

/**
 * Passes the data to the controller's builder so it can be used as a plain function.
 */
object ChartDrawingBlockFactory : (List<ChartData>) -> ChartDrawing {
    override fun invoke(chartDataList: List<ChartData>): ChartDrawing {
        return MarketOverviewViewController.buildChartDrawingBlock(chartDataList)
    }
}
