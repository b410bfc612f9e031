/*
 * A stateless singleton that turns a ChartData list into a ChartDrawing through
 * StockComparison.buildInteractiveChartDrawing; because it captures nothing, one instance serves
 * every caller.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

internal object PortfolioStockListViewControllerShowDataChartViewController2 : FunctionReferenceImpl(
    1,
    Intrinsics.Kotlin::class.java,
    "buildChartDrawingBlock",
    "showDataChartViewController\$buildChartDrawingBlock(Ljava/util/List;)Lcom/velrivo/money/ChartDrawing;",
    0
),
    Function1<List<ChartData>, Any?> {
    override fun invoke(chartDataList: List<ChartData>): ChartDrawing {
        return StockComparison.buildInteractiveChartDrawing(
            chartDataList
        )
    }
}
