package com.velrivo.money

import android.view.View
import java.util.Date

/**
 * Trading hours of the exchanges the stock server knows (stock/tradingHourList): each row shows
 * the exchange, its local session times and zone, and whether it trades now or when it opens
 * next, in the user's own time.
 */
class TradingHourViewController : TableViewController() {

    /** One dictionary per exchange: exchange, suffix, timezone, open, close, tradingStartAt, tradingEndAt. */
    val tradingHourList: MutableList<Any> = mutableListOf()

    override fun viewDidLoad() {
        super.viewDidLoad()
        loadTradingHourList()
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockTradingHours, Language.stockMarket)
    }

    fun loadTradingHourList() {
        val request = mapOf("controller" to "stock", "action" to "tradingHourList", "params" to mapOf<String, Any?>())
        HttpStock.apiDictionaryRequest(request) { response ->
            tradingHourList.clear()
            tradingHourList.addAll(Util.dictionaryDictionaryList(response, "tradingHourList"))
            buildReloadTable()
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(tradingHourList)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return CellTopBottomLeftRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val tradingHour = item as? Map<*, *> ?: return
        val cell = viewHolder.view as CellTopBottomLeftRight
        cell.accessoryViewType = AccessoryViewType.None
        cell.labelTop.text = Util.dictionaryString(tradingHour, "exchange")
        cell.labelBottomLeft.text = Util.dictionaryString(tradingHour, "open") + " - " + Util.dictionaryString(tradingHour, "close") + "  " + Util.dictionaryString(tradingHour, "timezone")
        cell.labelBottomRight.text = tradingStatusText(tradingHour, Date())
    }

    companion object {
        /**
         * Whether the session trades at the given time ("Open now, until" its close) or, if not,
         * when it opens next, both in the device's time zone.
         */
        fun tradingStatusText(tradingHour: Map<*, *>, date: Date): String {
            val start = Util.dictionaryLong(tradingHour, "tradingStartAt")
            val end = Util.dictionaryLong(tradingHour, "tradingEndAt")
            val now = date.time / 1000
            return if (now in start until end) {
                String.format(Language.stockTradingOpenNow, localTimeText(end, "HH:mm"))
            } else {
                String.format(Language.stockTradingOpensAt, localTimeText(start, "EEE HH:mm"))
            }
        }

        private fun localTimeText(timestamp: Long, format: String): String {
            return Util.dateFormat(Util.dateFromTimestamp(timestamp), format)
        }
    }
}
