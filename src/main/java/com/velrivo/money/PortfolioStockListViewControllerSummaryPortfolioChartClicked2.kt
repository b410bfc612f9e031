/*
 * A stateless singleton that maps a ChartData list to a ChartDrawing through
 * StockComparison.buildInteractiveChartDrawing. Its body matches the data chart drawing block, but
 * its signature string names summaryPortfolioChartClicked.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

internal object PortfolioStockListViewControllerSummaryPortfolioChartClicked2 : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "buildChartDrawingBlock",
    "summaryPortfolioChartClicked\$buildChartDrawingBlock\$1(Ljava/util/List;)Lcom/velrivo/money/ChartDrawing;",
    0
),
    Function1<List<ChartData>, Any?> {
    override fun invoke(chartDataList: List<ChartData>): ChartDrawing {
        return StockComparison.buildInteractiveChartDrawing(
            chartDataList
        )
    }
}
