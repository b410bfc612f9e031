package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * The index-futures strip of the home widget: the first quotes of the futures list as compact
 * tiles under a title row, kept current by the realtime feed. A tile reports its quote; the title
 * row asks for the whole futures list.
 */
class IndexFutureView : LayoutView() {
    val labelTitle: LabelView = UiUtil.labelView
    val imageViewMore = UiUtil.imageView
    val stockBoardCompactView0 = StockBoardCompactView()
    val stockBoardCompactView1 = StockBoardCompactView()
    val stockBoardCompactView2 = StockBoardCompactView()
    val stockBoardCompactView3 = StockBoardCompactView()
    val stockBoardCompactViewList = listOf(stockBoardCompactView0, stockBoardCompactView1, stockBoardCompactView2, stockBoardCompactView3)

    val stockRealtimeUtil = StockRealtimeUtil()

    var stockQuoteSelectedBlock: ((stockQuote: StockQuote) -> Unit)? = null
    var stockFutureSelectedBlock: (() -> Unit)? = null

    init {
        subviews(labelTitle, imageViewMore, stockBoardCompactView0, stockBoardCompactView1, stockBoardCompactView2, stockBoardCompactView3)

        layout(0, I - 8 - labelTitle - imageViewMore - 4 - I)
        layout(0, imageViewMore)
        layout(I - stockBoardCompactView0 - 2 - stockBoardCompactView1 - 2 - stockBoardCompactView2 - 2 - stockBoardCompactView3 - I)
        for (stockBoardCompactView in stockBoardCompactViewList) {
            layout(18, stockBoardCompactView, 0)
        }
        stockBoardCompactView0.layoutParams.width = stockBoardCompactView1.layoutParams.width
        stockBoardCompactView0.layoutParams.width = stockBoardCompactView2.layoutParams.width
        stockBoardCompactView0.layoutParams.width = stockBoardCompactView3.layoutParams.width

        labelTitle.height(16)
        labelTitle.fontSize = 12.0
        labelTitle.textColor = Color.grayColor
        labelTitle.text = Language.homeWidgetIndexFuture
        imageViewMore.width(16)
        imageViewMore.height(16)
        imageViewMore.setImage(R.drawable.icon_gray_ellipsis)

        // The block is read at the tap, so one set after construction still takes effect.
        for (stockBoardCompactView in stockBoardCompactViewList) {
            stockBoardCompactView.stockQuoteSelectedBlock = { stockQuote -> stockQuoteSelectedBlock?.invoke(stockQuote) }
        }
        labelTitle.setOnClickListener { stockFutureSelectedBlock?.invoke() }
        imageViewMore.setOnClickListener { stockFutureSelectedBlock?.invoke() }

        reloadData()
    }

    /**
     * Loads the futures list and shows the first group's first four quotes, then follows them in
     * real time. Tiles without a quote are hidden.
     */
    fun reloadData() {
        StockUtil.loadFutureStockQuoteGroupList { stockQuoteGroupList ->
            val stockQuoteList = stockQuoteGroupList.firstOrNull()?.stockQuoteList?.take(stockBoardCompactViewList.size) ?: listOf()
            stockBoardCompactViewList.forEachIndexed { index, stockBoardCompactView ->
                stockBoardCompactView.hidden = index >= stockQuoteList.size
                if (index < stockQuoteList.size) {
                    stockBoardCompactView.updateByStockQuote(stockQuoteList[index])
                }
            }

            stockRealtimeUtil.stockQuoteReceviedBlock = { receivedStockQuote: StockQuote ->
                updateRealtimeRegularTrade(receivedStockQuote)
            }
            stockRealtimeUtil.stockQuoteList = stockQuoteList
            stockRealtimeUtil.startRealTimeStockQuoteObserver()
        }
    }

    /** Only the tile showing the received symbol is refreshed. */
    fun updateRealtimeRegularTrade(receivedStockQuote: StockQuote) {
        for (stockBoardCompactView in stockBoardCompactViewList) {
            if (stockBoardCompactView.currentStockQuote?.symbol == receivedStockQuote.symbol) {
                stockBoardCompactView.updateByRealtimeRegularTrade(receivedStockQuote)
            }
        }
    }

    /** Stops the realtime feed, which otherwise keeps this view alive. */
    fun free() {
        stockRealtimeUtil.free()
    }
}
