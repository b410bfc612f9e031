/*
 * A table cell hosting a comparison board chart that starts collapsed at zero height and toggles
 * to the board's fixed height. The comparison, range and chart visibility are kept on the cell and
 * pushed to the board on every layout pass. reloadWithStockComparison pushes the comparison and
 * range at once and also reloads the board's data.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellStockComparison(var chartRange: StockChartRangeType,
                          var isChartVisible:Boolean = true,
                          var chartRangeList: List<StockChartRangeType> = CHARTRANGELIST_STOCKQUOTE) : BaseTableViewCell(){
    /**
     * Renames the generated setter so it does not clash on the JVM with the explicit
     * setStockComparison below.
     */
    @set:JvmName("stockComparisonValue")
    var stockComparison = StockComparison()
    /**
     * chartRangeList reaches the board only here, unlike chartRange, which is pushed again later.
     */
    val stockComparisonBoardChartView = StockComparisonBoardChartView(chartRange,chartRangeList)
    var expanded = false

    init {
        actionWidth = 4
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        // Collapsed cells have no height until toggled open
        cellHeight = if(expanded) StockComparisonBoardChartView.height else 0
        contentView.subviews(stockComparisonBoardChartView)
        layout(
            0,
            I - stockComparisonBoardChartView - I,
            0
        )
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        stockComparisonBoardChartView.stockComparison = stockComparison
        stockComparisonBoardChartView.chartRange = chartRange
        stockComparisonBoardChartView.getStockComparisonTabChartView().isChartVisible = isChartVisible
    }

    fun reloadWithStockComparison(newStockComparison:StockComparison){
        stockComparison = newStockComparison
        stockComparisonBoardChartView.stockComparison = stockComparison
        stockComparisonBoardChartView.chartRange = chartRange
        stockComparisonBoardChartView.reloadData()
    }

    fun toggleExpanded(){
        expanded = !expanded
        cellHeight = if(expanded) StockComparisonBoardChartView.height else 0
        // Without a new layout pass the changed height would not take effect.
        requestLayout()
    }

    /**
     * Holds the comparison; the board takes it at the next layout or reload.
     */
    fun setStockComparison(newStockComparison: StockComparison) {
        stockComparison = newStockComparison
    }

    fun free(){
        stockComparisonBoardChartView.free()
    }
}
