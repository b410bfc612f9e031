package com.velrivo.money

import yummypets.com.stevia.width

/**
 * Base for stock quote cells. The update hooks do nothing here and are meant to be overridden by
 * subclasses.
 */
open class BaseCellStockQuote(var chartRange: StockChartRangeType = StockChartRangeType.OneDay,
                         val chartViewMode: ChartViewMode = ChartViewMode.Compact) : BaseTableViewCell()
{
    var chartLoaded = false

    @set:JvmName("setShowStockQuoteBlockProperty")
    var showStockQuoteBlock: ((StockQuote) -> Unit)? = null
    var showStockChartBlock: ((StockQuote) -> Unit)? = null
    var currentStockQuote: StockQuote? = null

    /**
     * The cell's top on the screen in points; the quote list places its tag picker just above
     * the tapped cell.
     */
    val offsetY: Int
        get() {
            val location = IntArray(2)
            getLocationOnScreen(location)
            return UiUtil.toPoint(location[1]).toInt()
        }


    init
    {
        // setActionWidth(4) runs first; leftActionWidth and rightActionWidth are read after it to
        // size the action views.
        setActionWidth(4)
        leftActionView.width(leftActionWidth)
        rightActionView.width(rightActionWidth)
    }

    /** The block a tap on a quote of the cell opens the quote with. */
    fun setShowStockQuoteBlock(block: ((StockQuote) -> Unit)?) {
        showStockQuoteBlock = block
    }

    open fun updateByStockQuote(stockQuote: StockQuote)
    {
    }

    open fun resetChartView()
    {
    }

    open fun updateLabelLastRealtimeDate(stockQuote: StockQuote)
    {
    }

    open fun updateByRealtimeQuote(stockQuote: StockQuote)
    {
    }

    open fun updateByRealtimeExtendedTrade(stockQuote: StockQuote)
    {
    }

    open fun updateByRealtimeRegularTrade(stockQuote: StockQuote)
    {
    }
}
