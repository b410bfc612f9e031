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
 * One open (unfilled) virtual-trading order: symbol, order type and price type on the left, the
 * shares and the order's price on the right, with the quote's last trade below. A tap on the
 * symbol runs stockQuoteSelectedBlock; a tap on the row edits the order.
 */
class CellUnfilledStockOrder : BaseTableViewCell() {
    val labelSymbol = UiUtil.labelView
    val labelOrderType = UiUtil.labelView
    val labelQuantityPrice = UiUtil.labelView
    val labelLastTrade = UiUtil.labelView

    var stockOrder: StockOrder? = null
    var stockQuoteSelectedBlock: (() -> Unit)? = null

    init {
        cellHeight = 50

        contentView.subviews(labelSymbol, labelOrderType, labelQuantityPrice, labelLastTrade)
        layout(
            4,
            I - labelSymbol.height(24) - 4 - labelQuantityPrice.width(160).height(24) - I,
            0,
            I - labelOrderType.height(16) - 4 - labelLastTrade.width(160).height(16) - I
        )
        labelSymbol.setFontSize(17.0)
        labelSymbol.isTextBold = true
        labelSymbol.textColor = colorAction
        labelOrderType.setFontSize(11.0)
        labelOrderType.textColor = Color.gray
        labelQuantityPrice.setFontSize(15.0)
        labelQuantityPrice.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelLastTrade.setFontSize(11.0)
        labelLastTrade.textColor = Color.gray
        labelLastTrade.textAlignment = View.TEXT_ALIGNMENT_TEXT_END

        labelSymbol.setOnClickListener { stockQuoteSelectedBlock?.invoke() }
    }

    /**
     * Shows stockOrder; a market order shows no price of its own, a limit order its limit price,
     * a stop order its stop price.
     */
    fun updateView() {
        val order = stockOrder ?: return
        labelSymbol.text = StockUtil.symbolDisplayText(order.symbol)
        labelOrderType.text = "%s · %s".format(order.orderTypeText, order.orderPriceTypeText)
        val orderPrice = when (order.orderPriceType) {
            OrderPriceType.Market -> 0.0
            OrderPriceType.Limit, OrderPriceType.StopLimit -> order.limitPrice
            else -> order.stopPrice
        }
        labelQuantityPrice.text = if (orderPrice > 0.0) {
            "%s @ %s".format(Util.trimmedNumberFormat(order.quantity), Util.groupingNumberFormat(orderPrice))
        } else {
            Util.trimmedNumberFormat(order.quantity)
        }
        val lastTrade = order.stockQuote.lastTrade
        labelLastTrade.text = if (lastTrade > 0.0) Util.groupingNumberFormat(lastTrade) else stringEmpty
    }
}
