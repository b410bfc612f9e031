/*
 * Lays out two lines of three columns once in init and refills the labels on each updateView call.
 * The quantity is chosen by transaction type and tab, and it feeds both the cost on the right and
 * the "qty @ price" text in the middle. Both type branches set the font, weight and colour of
 * labelValue. This matters because a Sell row's bold coloured gain must not carry over to a Buy
 * row that reuses the cell.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * One transaction of a holding: type and date on the left, shares at the trade price in the
 * middle, and on the right the cost of a Buy or SellShort or the coloured realized gain of a Sell
 * or BuyToCover. Under the Closed or Open tab a Buy or SellShort counts only its matched or its
 * still open shares.
 */
class CellStockTransaction : BaseTableViewCell() {
    val labelType = UiUtil.labelView
    val labelDate = UiUtil.labelView
    val labelQuantityPrice = UiUtil.labelView
    val labelNote = UiUtil.labelView
    val labelValue = UiUtil.labelView
    val labelValueTitle = UiUtil.labelView

    init {
        cellHeight = 50
        accessoryViewType = AccessoryViewType.None

        contentView.subviews(labelType, labelDate, labelQuantityPrice, labelNote, labelValue, labelValueTitle)
        // The top line starts 5 from the top: type at 23%, quantity and price at 45%, and the
        // value taking the rest at 22 high. After a 1-point gap, the date, note and value caption
        // sit under the same columns at 16 high.
        layout(
            5,
            I - labelType.percentWidth(0.23).height(22) - labelQuantityPrice.percentWidth(0.45).height(22) - labelValue.height(22) - I,
            1,
            I - labelDate.percentWidth(0.23).height(16) - labelNote.percentWidth(0.45).height(16) - labelValueTitle.height(16) - I
        )
        labelType.setFontSize(15.0)
        labelDate.setFontSize(11.0)
        labelDate.textColor = Color.gray
        labelQuantityPrice.setFontSize(14.0)
        labelQuantityPrice.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelNote.setFontSize(11.0)
        labelNote.textColor = Color.gray
        labelNote.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelValueTitle.setFontSize(11.0)
        labelValueTitle.textColor = Color.gray
        labelValueTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    fun updateView(stockTransaction: StockTransaction, positionType: StockTransactionPositionType) {
        labelType.text = StockTransaction.getTransactionTypeText(stockTransaction.transactionTypeId)
        // An empty transaction date shows no text rather than a formatted placeholder.
        labelDate.text = if (Util.isDateEmpty(stockTransaction.transactionDate)) stringEmpty else dateFormatterByFormat("yyyy-MM-dd").format(stockTransaction.transactionDate)
        labelNote.text = stockTransaction.note
        // Starts as the full quantity, which Sell and BuyToCover rows keep. Only the opening types
        // below narrow it by tab.
        var quantity = stockTransaction.quantity
        when (stockTransaction.transactionTypeId) {
            StockTransactionType.Buy, StockTransactionType.SellShort -> {
                quantity = when (positionType) {
                    StockTransactionPositionType.All -> stockTransaction.quantity
                    // Example: 100 shares bought, 40 of them matched by later sells, show 40 under
                    // Closed and 60 under Open. At a 12.5 trade price, the cost then reads 500 and
                    // 750.
                    StockTransactionPositionType.Closed -> stockTransaction.realizedQuantity
                    StockTransactionPositionType.Open -> stockTransaction.quantity - stockTransaction.realizedQuantity
                }
                labelValue.text = Util.groupingNumberFormat(stockTransaction.tradePrice * quantity)
                labelValueTitle.text = Language.stockCosts
                labelValue.setFontSize(17.0)
                labelValue.isTextBold = false
                labelValue.textColor = Color.black
            }
            StockTransactionType.Sell, StockTransactionType.BuyToCover -> {
                labelValue.text = Util.groupingNumberFormat(stockTransaction.realizedGain)
                labelValueTitle.text = Language.stockRealizedGain
                labelValue.setFontSize(17.0)
                labelValue.isTextBold = true
                // A gain of exactly zero counts as up and takes the up colour.
                labelValue.textColor = if (stockTransaction.realizedGain >= 0.0) StockUtil.stockUpColor else StockUtil.stockDownColor
            }
        }
        // Uses the quantity narrowed above, so the middle text agrees with the cost on the right,
        // e.g. 60 shares under the Open tab.
        labelQuantityPrice.text = "%s @ %s".format(Util.trimmedNumberFormat(quantity), Util.groupingNumberFormat(stockTransaction.tradePrice))
    }
}
