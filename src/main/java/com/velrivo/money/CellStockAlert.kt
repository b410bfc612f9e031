package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * One alert of the alert list: the symbol (tap opens the stock) with the quote's last price and
 * change, the alert's condition in short form, and its footer (triggered or created, repeat,
 * extended hours). A tap elsewhere edits the alert.
 */
class CellStockAlert : BaseTableViewCell() {
    val labelSymbol = UiUtil.labelView
    val labelPrice = UiUtil.labelView
    val labelChange = UiUtil.labelView
    val labelAlert = UiUtil.labelView
    val labelFooter = UiUtil.labelView

    /** Runs when the symbol is tapped. */
    var stockQuoteSelectedBlock: (() -> Unit)? = null

    init {
        cellHeight = 82
        contentView.subviews(labelSymbol, labelPrice, labelChange, labelAlert, labelFooter)
        layout(
            4,
            I - labelSymbol.height(24) - 4 - labelPrice.width(90).height(24) - 4 - labelChange.width(90).height(24) - I,
            4,
            I - labelAlert.height(26) - I,
            2,
            I - labelFooter.height(16) - I
        )
        labelSymbol.setFontSize(18.0)
        labelSymbol.setTextBold(true)
        labelPrice.setFontSize(16.0)
        labelPrice.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelChange.setFontSize(14.0)
        labelChange.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelAlert.setFontSize(15.0)
        labelAlert.maxLines = 1
        labelFooter.setFontSize(11.0)
        labelFooter.textColor = Color.gray

        labelSymbol.setOnClickListener {
            stockQuoteSelectedBlock?.invoke()
        }
    }

    /**
     * Shows the alert; the price and change come from the alert's quote, which realtime updates
     * refresh, and stay empty until it has one.
     */
    fun updateByStockAlert(stockAlert: StockAlert) {
        labelSymbol.text = stockAlert.symbol
        labelAlert.text = stockAlert.alertOutlineText
        labelFooter.text = stockAlert.alertFooterText
        val stockQuote = stockAlert.stockQuote
        if (stockQuote != null && stockQuote.lastTrade != 0.0) {
            labelPrice.text = Util.groupingNumberFormat(stockQuote.lastTrade)
            labelChange.text = StockUtil.percentageText(stockQuote.changeInPercent)
            labelChange.textColor = if (stockQuote.change >= 0) StockUtil.stockUpColor else StockUtil.stockDownColor
        } else {
            labelPrice.text = stringEmpty
            labelChange.text = stringEmpty
        }
    }
}
