package com.velrivo.money

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/**
 * Symbol search: a text field over the symbols the stock server knows (stock/symbolLookup, by
 * symbol or name). Picking a row hands its quote to the caller and, unless
 * restrainPopViewController is set, closes the screen.
 */
class SymbolLookupViewController : TableViewController() {

    /** Called with the picked quote; the watchlist, index, comparison and mapping lists add it. */
    var stockQuoteSelected: ((StockQuote) -> Unit)? = null

    /** Also called with the picked quote, after stockQuoteSelected; the option watchlist pushes the quote's options from it. */
    var stockSymbolAddedBlock: ((StockQuote) -> Unit)? = null

    /** True when the caller moves on from the pick itself (it pushes the next screen), so this screen stays. */
    var restrainPopViewController: Boolean = false

    /** The quotes the last lookup found, in the server's order (with the typed symbol first when missing). */
    val stockQuoteList: MutableList<StockQuote> = mutableListOf()

    val cellTextField = CellTextField()

    override fun viewDidLoad() {
        super.viewDidLoad()

        cellTextField.textField.hint = Language.stockSymbol
        cellTextField.textField.setSingleLine(true)
        cellTextField.textField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                lookupSymbol(s?.toString() ?: stringEmpty)
            }
        })
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockSymbolLookup, Language.search)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        addSingleCellSection(cellTextField)
        addListSection(stockQuoteList as MutableList<Any>)
    }

    /**
     * Asks the server for the symbols matching the text; an answer is shown only while the field
     * still holds the text it was asked for, so a slow answer never replaces a newer one.
     */
    fun lookupSymbol(text: String) {
        if (text.isBlank()) {
            stockQuoteList.clear()
            buildReloadTable()
            return
        }
        val request = mapOf("controller" to "stock", "action" to "symbolLookup", "params" to mapOf("text" to text))
        HttpStock.apiDictionaryRequest(request, CryptoLookupProcessing(text) { foundStockQuoteList ->
            if (cellTextField.textField.text.toString() == text) {
                stockQuoteList.clear()
                stockQuoteList.addAll(foundStockQuoteList)
                buildReloadTable()
            }
        })
    }

    override fun viewForItemInSection(section: TableSection): View? {
        if (section.list === stockQuoteList) {
            return CellTopBottomLeftRight()
        }
        return super.viewForItemInSection(section)
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val stockQuote = item as? StockQuote ?: return
        val cell = viewHolder.view as CellTopBottomLeftRight
        cell.labelTop.text = StockUtil.symbolDisplayText(stockQuote.symbol)
        cell.labelBottomLeft.text = stockQuote.name
        cell.labelBottomRight.text = stockQuote.exchange
        cell.cellSelectedBlock = { selectStockQuote(stockQuote) }
    }

    /** Hands the pick to the caller's blocks, then closes the screen unless the caller keeps it. */
    fun selectStockQuote(stockQuote: StockQuote) {
        stockQuoteSelected?.invoke(stockQuote)
        stockSymbolAddedBlock?.invoke(stockQuote)
        if (!restrainPopViewController) {
            popViewController()
        }
    }
}
