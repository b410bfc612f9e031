/*
 * Stateless singleton that writes the updated chart range's value into
 * Setting.instance.comparisonPortfolioRangeId.
 */
package com.velrivo.money

private object PortfolioListViewControllerCreateCellStockComparisonIfNeeded3 : (StockChartRangeType) -> Unit {
    override fun invoke(updatedChartRange: StockChartRangeType) {
        Setting.instance.comparisonPortfolioRangeId = updatedChartRange.value
    }
}
