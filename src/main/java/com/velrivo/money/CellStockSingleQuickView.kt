package com.velrivo.money

import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * A strip of the quotes viewed most recently (the quote history, newest first, at most
 * itemCountLimit), each with its symbol and change in percent, kept current by realtime quotes.
 * A tap on one runs stockQuoteSelectedBlock with it; free() stops the realtime updates.
 */
class CellStockSingleQuickView : BaseTableViewCell() {
    val scrollView = HorizontalScrollView(UiUtil.ctx)
    val itemContainer = LinearLayout(UiUtil.ctx)
    val stockRealtimeUtil = StockRealtimeUtil()

    /** Runs with the tapped quote. */
    var stockQuoteSelectedBlock: ((StockQuote) -> Unit)? = null

    private var stockQuoteList: List<StockQuote> = listOf()
    private val labelDictionary = mutableMapOf<String, LabelView>()

    init {
        cellHeight = 44
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        itemContainer.orientation = LinearLayout.HORIZONTAL
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.addView(itemContainer)
        contentView.subviews(scrollView)
        layout(0, I - scrollView - I, 0)
        reloadData()
    }

    /**
     * Builds the strip from the quote history, loads the quotes' prices and starts their realtime
     * updates.
     */
    fun reloadData() {
        val symbolList = StockQuoteHistory.loadStockQuoteHistory()
            .flatMap { it.stockQuoteList }
            .map { it.symbol }
            .distinct()
            .take(itemCountLimit)
        stockQuoteList = StockUtil.symbolListToStockQuoteList(symbolList)
        itemContainer.removeAllViews()
        labelDictionary.clear()
        for (stockQuote in stockQuoteList) {
            val label = UiUtil.labelView
            label.setFontSize(13.0)
            label.gravity = Gravity.CENTER
            label.setPadding(UiUtil.toPixelInt(8), 0, UiUtil.toPixelInt(8), 0)
            label.setOnClickListener {
                stockQuoteSelectedBlock?.invoke(stockQuote)
            }
            itemContainer.addView(label, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
            labelDictionary[stockQuote.symbol] = label
            updateItem(stockQuote)
        }
        if (stockQuoteList.isNotEmpty()) {
            StockSnapshotUtil.loadStockQuoteList(stockQuoteList) {
                stockQuoteList.forEach { updateItem(it) }
                stockRealtimeUtil.stockQuoteList = stockQuoteList
                stockRealtimeUtil.stockQuoteReceviedBlock = { updateItem(it) }
                stockRealtimeUtil.startRealTimeStockQuoteObserver()
            }
        }
    }

    /** Shows the quote's symbol and change in percent, coloured up or down. */
    private fun updateItem(stockQuote: StockQuote) {
        val label = labelDictionary[stockQuote.symbol] ?: return
        if (stockQuote.lastTrade == 0.0) {
            label.text = stockQuote.symbol
            label.textColor = Color.darkGray
        } else {
            label.text = String.format("%s %+.2f%%", stockQuote.symbol, stockQuote.changeInPercent)
            label.textColor = if (stockQuote.change >= 0) StockUtil.stockUpColor else StockUtil.stockDownColor
        }
    }

    /** Stops the realtime updates of the strip's quotes. */
    fun free() {
        stockRealtimeUtil.free()
    }

    companion object {
        /** Most quotes the strip shows. */
        const val itemCountLimit = 10
    }
}
