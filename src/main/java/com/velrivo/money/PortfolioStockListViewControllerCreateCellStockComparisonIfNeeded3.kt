/*
 * A singleton callback with no state that stores the value of a chosen StockChartRangeType in
 * Setting as the comparison portfolio range id.
 */
package com.velrivo.money

import kotlin.jvm.internal.Lambda

internal object PortfolioStockListViewControllerCreateCellStockComparisonIfNeeded3 : Lambda<Unit>(1), Function1<StockChartRangeType, Unit> {
    override fun invoke(updatedChartRange: StockChartRangeType) {
        Setting.getInstance().setComparisonPortfolioRangeId(updatedChartRange.value)
    }
}
