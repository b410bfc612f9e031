package com.velrivo.money

import android.view.View
import java.util.Date

/**
 * The user's unlisted symbols (Setting.unlistedSymboldList), whose prices the user enters and
 * which StockSnapshotUtil merges over every snapshot. Add asks for a symbol and then its price;
 * tapping a row asks for a new price; rows delete and move.
 */
class UnlistedSymbolListViewController : TableViewController() {

    /** The entries as quotes, in stored order; every change is written back through saveUnlistedSymbolList. */
    val unlistedStockQuoteList: MutableList<StockQuote> = UnlistedSymbol.sharedUnlistedSymbolStockQuoteDictionary.values.toMutableList()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockUnlistedSymbols, Language.settings)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(unlistedStockQuoteList as MutableList<Any>)
    }

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() },
            ToolbarItem(R.drawable.icon_gray_add) { showNewUnlistedSymbolAlert() }
        )
        buildBottomToolbar(toolbarItemList)
    }

    fun showNewUnlistedSymbolAlert() {
        showTextFieldAlertMessage(Language.stockUnlistedSymbols, Language.stockSymbol) { text ->
            val symbol = text.trim().uppercase()
            // An empty symbol is refused before anything is added; a symbol already in the list is
            // priced again rather than added twice.
            if (symbol.isNotEmpty()) {
                val stockQuote = unlistedStockQuoteList.firstOrNull { it.symbol == symbol }
                    ?: StockQuote.create(symbol).also {
                        it.name = symbol
                    }
                showPriceAlert(stockQuote)
            }
        }
    }

    fun showPriceAlert(stockQuote: StockQuote) {
        val priceText = if (stockQuote.lastTrade > 0.0) stockQuote.lastTrade.toString() else stringEmpty
        showTextFieldAlertMessage(stockQuote.symbol, Language.stockTradePrice, priceText, stringEmpty) { text ->
            if (unlistedStockQuoteList.none { it === stockQuote }) unlistedStockQuoteList.add(stockQuote)
            updatePrice(stockQuote, TextUtil.doubleValue(text), Date())
            saveUnlistedSymbolList()
            buildReloadTable()
        }
    }

    /**
     * Stores the list as the setting's entries (symbol, name, currency, lastTrade, previousClose,
     * lastTradeTime), the form UnlistedSymbol reads.
     */
    fun saveUnlistedSymbolList() {
        val entryList = unlistedStockQuoteList.map { stockQuote ->
            mapOf(
                "symbol" to stockQuote.symbol,
                "name" to stockQuote.name,
                "currency" to stockQuote.currency,
                "lastTrade" to stockQuote.lastTrade,
                "previousClose" to stockQuote.previousClose,
                "lastTradeTime" to stockQuote.lastTradeTime.time / 1000
            )
        }
        Setting.instance.unlistedSymboldList = Util.jsonEncode(entryList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellTopBottomLeftRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val stockQuote = item as? StockQuote ?: return
        val cell = viewHolder.view as CellTopBottomLeftRight
        cell.labelTop.text = stockQuote.symbol
        cell.labelBottomLeft.text = StockUtil.floatValueText(stockQuote.lastTrade) + " " + stockQuote.currency
        cell.labelBottomRight.text = if (stockQuote.previousClose > 0.0) StockUtil.percentageText(stockQuote.changeInPercent) else stringEmpty
        cell.cellSelectedBlock = { showPriceAlert(stockQuote) }
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        saveUnlistedSymbolList()
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        saveUnlistedSymbolList()
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean = true

    override fun canMoveRow(section: TableSection, row: Int): Boolean = true

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean = true

    companion object {
        /**
         * A newly entered price: the price it replaces becomes the previous close (so the row
         * shows the change between the two entries), and the entry is dated now.
         */
        fun updatePrice(stockQuote: StockQuote, price: Double, date: Date) {
            if (stockQuote.lastTrade > 0.0) {
                stockQuote.previousClose = stockQuote.lastTrade
            }
            stockQuote.lastTrade = price
            stockQuote.lastTradeTime = date
            // A quote's previous close starts unset (StockQuote's starting value): only a set one gives a change.
            if (stockQuote.previousClose > 0.0) {
                stockQuote.change = stockQuote.lastTrade - stockQuote.previousClose
                stockQuote.changeInPercent = stockQuote.change / stockQuote.previousClose * 100.0
            }
        }
    }
}
