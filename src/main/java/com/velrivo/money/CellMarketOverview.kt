package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The market indices of Market Overview: the first of the user's markets (MarketStock, e.g. the
 * U.S. indices) as a comparison board with range tabs, its chart and one tab per index. It loads
 * the charts itself when it is made; the screen wires the taps through marketStockChartView.
 */
class CellMarketOverview(var chartRange: StockChartRangeType) : BaseTableViewCell() {

    val marketStockChartView = StockComparisonBoardChartView(chartRange, CHARTRANGELIST_STOCKQUOTE)

    init {
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        cellHeight = StockComparisonBoardChartView.height
        contentView.subviews(marketStockChartView)
        layout(
            0,
            I - marketStockChartView - I,
            0
        )
        marketStockChartView.stockComparison = marketStockComparison()
        marketStockChartView.reloadData()
    }

    /**
     * The indices of the first market the user keeps, titled with the market's name.
     */
    fun marketStockComparison(): StockComparison {
        val stockComparison = StockComparison()
        MarketStock.instanceAll.firstOrNull()?.let { marketStock ->
            stockComparison.title = marketStock.title
            stockComparison.symbolList = marketStock.symbolList.toMutableList()
        }
        return stockComparison
    }

    fun free() {
        marketStockChartView.free()
    }
}

/**
 * Function form of chartRangeChangedBlock, as Market Overview sets it.
 */
fun StockComparisonBoardChartView.setChartRangeChangedBlock(block: (StockChartRangeType) -> Unit) {
    chartRangeChangedBlock = block
}
