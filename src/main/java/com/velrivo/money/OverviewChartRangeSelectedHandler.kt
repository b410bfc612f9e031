/*
 * Stores the chosen chart range's value as the overview's saved chart range setting.
 */
package com.velrivo.money

object OverviewChartRangeSelectedHandler : (StockChartRangeType) -> Unit {
    override fun invoke(selectedChartRange: StockChartRangeType) {
        Setting.instance.overviewStockChartRangeId = selectedChartRange.value
    }
}
