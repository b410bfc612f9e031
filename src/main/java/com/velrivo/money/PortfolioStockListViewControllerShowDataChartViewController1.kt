/*
 * An unbound two-argument reference that carries one StockComparison and hands chart data loading
 * for it to StockComparison.buildStockComparisonChartDataList.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics

internal class PortfolioStockListViewControllerShowDataChartViewController1(
    private val stockComparison: StockComparison
) : FunctionReferenceImpl(
    2,
    Intrinsics.Kotlin::class.java,
    "loadChartDataListBlock",
    "showDataChartViewController\$loadChartDataListBlock(Lcom/velrivo/money/StockComparison;Lcom/velrivo/money/StockChartRangeType;Lkotlin/jvm/functions/Function1;)V",
    0
),
    Function2<StockChartRangeType, Function1<List<ChartData>, Unit>, Any?> {
    override fun invoke(
        chartRangeType: StockChartRangeType,
        completionBlock: Function1<List<ChartData>, Unit>
    ) {
        // The stored comparison is passed first, so only the range and callback vary between
        // calls; results come back through completionBlock, not a return value.
        StockComparison.buildStockComparisonChartDataList(
            stockComparison,
            chartRangeType,
            completionBlock
        )
    }
}
