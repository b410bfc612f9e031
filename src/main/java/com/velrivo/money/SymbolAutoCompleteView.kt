package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The list of matching symbols laid over a form under its symbol field. Each edit of the field
 * asks the stock API's symbol lookup for the text; a tap on a row hands that quote to
 * stockQuoteSelectedBlock, which fills the form.
 */
class SymbolAutoCompleteView : LayoutView() {
    var stockQuoteSelectedBlock: ((StockQuote) -> Unit)? = null

    /** The matches of the last lookup, one row each. */
    var stockQuoteList: List<StockQuote> = ArrayList()

    /** The text of the latest edit; an answer for an older text is dropped. */
    var lookupText: String = stringEmpty

    val scrollView = ScrollView(context)
    val listView = LinearLayout(context)

    init {
        setBackgroundColor(Color.background)
        listView.orientation = LinearLayout.VERTICAL
        scrollView.addView(listView)
        subviews(scrollView)
        layout(0, I - scrollView - I, 0)
    }

    /**
     * Looks up the field's text; an empty text clears the list without a request.
     */
    fun symbolChanged(text: String) {
        lookupText = text
        if (text.isEmpty()) {
            updateStockQuoteList(ArrayList())
            return
        }
        val request = mapOf(
            "controller" to "stock",
            "action" to "symbolLookup",
            "params" to mapOf("text" to text)
        )
        HttpStock.apiDictionaryRequest(request, CryptoLookupProcessing(text) { stockQuoteList ->
            if (text == lookupText) {
                updateStockQuoteList(stockQuoteList)
            }
        })
    }

    /** Rebuilds the rows: symbol on the left, name on the right. */
    fun updateStockQuoteList(stockQuoteList: List<StockQuote>) {
        this.stockQuoteList = stockQuoteList
        listView.removeAllViews()
        for (stockQuote in stockQuoteList) {
            val row = LayoutView()
            val labelSymbol = UiUtil.labelView
            val labelName = UiUtil.labelView
            row.subviews(labelSymbol, labelName)
            layout(0, I - 12 - labelSymbol - 8 - labelName - 12 - I, 0)
            labelSymbol.text = StockUtil.symbolDisplayText(stockQuote.symbol)
            labelSymbol.fontSize = 17.0
            labelSymbol.textBold = true
            labelSymbol.gravity = Gravity.CENTER_VERTICAL
            labelName.text = stockQuote.name
            labelName.fontSize = 14.0
            labelName.maxLines = 1
            labelName.gravity = Gravity.CENTER_VERTICAL
            labelName.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            row.setOnClickListener {
                stockQuoteSelectedBlock?.invoke(stockQuote)
            }
            listView.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtil.toPixelInt(44)))
        }
    }
}
