/*
 * Shows the stock quotes of one comparison in a table that opens in editing mode so they can be
 * reordered. After each move, the comparison's symbol list is rebuilt from stockQuoteList and all
 * stored comparisons are saved. The caller is then notified through stockQuoteListUpdatedBlock.
 */
package com.velrivo.money

import android.view.View

class StockComparisonSelectionViewController : TableViewController() {
    var stockComparison: StockComparison = StockComparison()
    var stockQuoteList: MutableList<StockQuote> = mutableListOf()
    var stockQuoteListUpdatedBlock: (() -> Unit)? = null

    override fun updateNavigationTitle() {
        val title = String.format("Change %s Order", Language.comparisons)
        setNavigationTitle(title, Language.comparisons)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // Editing is switched on at load, so the reorder handles show at once.
        toggleTableEditing()
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(stockQuoteList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellTopBottom()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Items that are not StockQuote leave the cell unbound instead of failing the cast.
        val stockQuote = item as? StockQuote ?: return
        val cellView = viewHolder.view as CellTopBottom
        cellView.labelTop.text = stockQuote.symbol
        cellView.labelBottom.text = stockQuote.name
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return true
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        // The symbol order comes from the whole stockQuoteList, not from rowFrom and rowTo, so it
        // follows whatever order that list holds when this runs.
        stockComparison.symbolList = StockUtil.stockQuoteListToSymbolList(stockQuoteList)
        StockComparison.saveInstanceAll()
        stockQuoteListUpdatedBlock?.invoke()
    }
}
