/*
 * Shows the S&P 500 sector ETF group as a tile map in a cell of height 40 and keeps it live. The
 * constructor starts a snapshot load. When the load returns, the cell sets up the realtime
 * handler, starts the observer and builds the whole map from sector names, weights and percent
 * changes. Later quotes update single tiles instead of rebuilding the group. free() passes
 * teardown to the realtime util.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellSectorMap: BaseTableViewCell() {
    val stockRealtimeUtil = StockRealtimeUtil()
    var stockQuoteGroup = StockQuoteGroup()
    val visualItemGroupView = VisualItemGroupView()

    init {
        actionWidth = 1
        cellHeight = 40
        accessoryViewType = AccessoryViewType.None
        isClickable = false

        contentView.subviews(visualItemGroupView)
        layout(0, I - visualItemGroupView - I, 0)

        startLoadDelayedStockData()
    }

    companion object {
        /**
         * Static copy of the cellHeight set in init; keep the two values equal.
         */
        fun getCellHeight(): Int {
            return 40
        }
    }

    /**
     * Only this method stops anything here; the observer started after the snapshot load is not
     * stopped elsewhere in this class.
     */
    fun free() {
        stockRealtimeUtil.free()
    }

    fun startLoadDelayedStockData() {
        stockQuoteGroup = StockMapping.sp500SectorEtfStockQuoteGroup

        // The receive block is set before the observer starts, so quotes always have a handler,
        // and the first full build runs after both.
        StockSnapshotUtil.loadStockQuoteList(stockQuoteGroup.stockQuoteList) {
            createRealTimeStockQuoteObserver()
            startRealTimeStockQuoteObserver()
            updateView()
        }
    }

    fun updateView() {
        visualItemGroupView.visualItemSelectedBlock = visualItemSelectedBlock
        // Before layout the group view has zero width, so the build is retried every 100 ms until
        // it has been measured, with no retry limit.
        if (visualItemGroupView.frame.size.width == 0.0) {
            UiUtil.delay(100, {updateView()})
            return
        }

        val nameMap = StockMapping.spSectorNameMapping
        val weightMap = StockMapping.spSectorWeightMapping

        val visualItemGroup = VisualItemGroup()
        for (stockQuote in stockQuoteGroup.stockQuoteList) {
            val visualItem = VisualItem()
            // A symbol missing from the maps gets an empty label and weight 0.0 but still stays in
            // the list.
            visualItem.text = nameMap.getOrElse(stockQuote.symbol, {stringEmpty})
            visualItem.valueVisual = weightMap.getOrElse(stockQuote.symbol, {0.0})
            visualItem.percentage = stockQuote.changeInPercent
            visualItemGroup.visualItemList.add(visualItem)
        }

        visualItemGroupView.visualItemGroup = visualItemGroup
        visualItemGroupView.frameRect = visualItemGroupView.bounds
        visualItemGroupView.updateView()
    }


    /**
     * The JvmName keeps the generated setter from clashing on the JVM with
     * setVisualItemSelectedBlock below, since both take one function.
     */
    @set:JvmName("setVisualItemSelectedBlockProperty")
    var visualItemSelectedBlock: ((visualItem: VisualItem) -> Unit)? = null

    /** The block a tapped sector tile is passed to; updateView hands it to the group view. */
    fun setVisualItemSelectedBlock(block: ((VisualItem) -> Unit)?) {
        visualItemSelectedBlock = block
    }

    /**
     * real-time price
     */
    fun createRealTimeStockQuoteObserver() {
        stockRealtimeUtil.stockQuoteReceviedBlock = {receivedStockQuote: StockQuote ->
            updateRealtimeRegularTrade(receivedStockQuote)
        }
    }

    fun startRealTimeStockQuoteObserver() {
        stockRealtimeUtil.stockQuoteList = stockQuoteGroup.stockQuoteList
        stockRealtimeUtil.startRealTimeStockQuoteObserver()
    }

    fun updateRealtimeRegularTrade(updatedStockQuote: StockQuote) {
        // The quote is turned into one MarketCap VisualItem, which updates its tile in place.
        visualItemGroupView.updateViewByVisualItem(updatedStockQuote.toVisualItem(StockQuoteVisualItemType.MarketCap))
    }
}
