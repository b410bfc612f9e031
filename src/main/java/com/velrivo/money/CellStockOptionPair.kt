/*
 * Shows one option strike as a table cell, with the call's figures on the left, the put's on the
 * right and the strike price in the middle, plus one checkbox on each side. The init block adds
 * every view, places them in Stevia rows at fixed top offsets, styles them and wires the two
 * checkbox clicks. updateByStockOptipnPair stores the pair, turns each figure into text, using
 * "N/A" for zero or empty values, and then redraws the checkboxes. A checkbox click flips the
 * matching flag on the stored pair, redraws both images and then passes that same pair object to
 * the matching callback.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width
import kotlin.math.abs

class CellStockOptionPair : BaseTableViewCell() {
    /**
     * Left-hand labels are filled from stockOptionCall and right-hand labels from stockOptionPut
     * in updateByStockOptipnPair.
     */
    val labelStrikePrice = UiUtil.labelView
    val labelSymbolLeft = UiUtil.labelView
    val labelSymbolRight = UiUtil.labelView
    val labelLeftPrice = UiUtil.labelView
    val labelRightPrice = UiUtil.labelView
    val labelLeftOpenInterestVolume = UiUtil.labelView
    val labelRightOpenInterestVolume = UiUtil.labelView
    val labelLeftBidAsk = UiUtil.labelView
    val labelLeftChange = UiUtil.labelView
    val labelRightBidAsk = UiUtil.labelView
    val labelRightChange = UiUtil.labelView

    /**
     * The left box toggles callSelected and the right box toggles putSelected on the stored pair.
     */
    val buttonLeftCheckbox = FloatImageView()
    val buttonRightCheckbox = FloatImageView()

    /**
     * Holds a default pair until updateByStockOptipnPair runs, so a click before then flips flags
     * on this default object.
     */
    var stockOptionPair = StockOptionPair()
    /**
     * The setter gets its own JVM name because the explicit setToggleStockOptionCallSelected
     * function below would otherwise have the same JVM signature as the generated property setter.
     */
    @set:JvmName("toggleStockOptionCallSelectedValue")
    var toggleStockOptionCallSelected: ((stockOptionPair: StockOptionPair) -> Unit)? = null
    @set:JvmName("toggleStockOptionPutSelectedValue")
    var toggleStockOptionPutSelected: ((stockOptionPair: StockOptionPair) -> Unit)? = null

    /**
     * Lets callers pass a trailing lambda. The lambda receives the pair after its callSelected
     * flag has already been flipped.
     */
    fun setToggleStockOptionCallSelected(block: (stockOptionPair: StockOptionPair) -> Unit) {
        toggleStockOptionCallSelected = block
    }

    /**
     * Same as the call version, but it fires after putSelected has been flipped.
     */
    fun setToggleStockOptionPutSelected(block: (stockOptionPair: StockOptionPair) -> Unit) {
        toggleStockOptionPutSelected = block
    }

    init {
        cellHeight = 68
        accessoryViewType = AccessoryViewType.None

        contentView.subviews(
            labelStrikePrice,
            labelSymbolLeft,
            labelSymbolRight,
            labelLeftPrice,
            labelRightPrice,
            labelLeftOpenInterestVolume,
            labelRightOpenInterestVolume,
            labelLeftBidAsk,
            labelLeftChange,
            labelRightBidAsk,
            labelRightChange,
            buttonLeftCheckbox,
            buttonRightCheckbox
        )

        // The strike label spans the cell from top to bottom, with an 80 margin on each side, and
        // sits between the two columns of figures.
        layout(
            0,
            (I - 80) - labelStrikePrice - 80 - I,
            0
        )

        // Each checkbox is pinned to the top, against its own side edge, and sized 32 by 50
        // further down.
        layout(
            0,
            (I - buttonLeftCheckbox)
        )
        layout(
            0,
            (buttonRightCheckbox - I)
        )
        // Top offsets of the rows run as follows: price at 0 (height 23), change at 21 (13), open
        // interest/volume/IV at 32 (12), bid/ask at 44 (16) and symbol at 56 (15). The first three
        // rows keep a 40 margin on each side, which is wider than the 32-wide checkboxes.
        layout(
            0,
            (I - 40) - labelLeftPrice - 1 - labelRightPrice - 40 - I
        )
        layout(
            21,
            (I - 40) - labelLeftChange - 1 - labelRightChange - 40 - I
        )
        layout(
            32,
            (I - 40) - labelLeftOpenInterestVolume - 1 - labelRightOpenInterestVolume - 40 - I
        )
        // The bid/ask row and the symbol row use no side margins, so their two labels span the
        // full cell width.
        layout(
            44,
            (I - labelLeftBidAsk - labelRightBidAsk - I )
        )
        layout(
            56,
            (I - labelSymbolLeft - labelSymbolRight - I )
        )
        buttonLeftCheckbox.width(32)
        buttonLeftCheckbox.height(50)
        buttonRightCheckbox.width(32)
        buttonRightCheckbox.height(50)
        labelLeftPrice.height(23)
        labelRightPrice.height(23)
        labelLeftChange.height(13)
        labelRightChange.height(13)
        labelLeftOpenInterestVolume.height(12)
        labelRightOpenInterestVolume.height(12)
        labelLeftBidAsk.height(16)
        labelRightBidAsk.height(16)
        labelLeftBidAsk.layoutParams.width = labelRightBidAsk.layoutParams.width
        labelSymbolLeft.height(15)
        labelSymbolRight.height(15)
        labelSymbolLeft.layoutParams.width = labelSymbolRight.layoutParams.width

        // Labels on the left align to the text start and labels on the right align to the text
        // end, so each side lines up with its own edge. Secondary rows use dark gray and a smaller
        // font.
        labelStrikePrice.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelStrikePrice.gravity = Gravity.CENTER_VERTICAL
        labelStrikePrice.fontSize = 23.0
        labelStrikePrice.textBold = true
        labelLeftPrice.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLeftPrice.fontSize = 21.0
        labelLeftPrice.textBold = true
        labelRightPrice.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelRightPrice.fontSize = 21.0
        labelRightPrice.textBold = true
        labelLeftChange.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLeftChange.fontSize = 12.0
        labelLeftChange.textFit = true
        labelLeftChange.textColor = Color.darkGray
        labelRightChange.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelRightChange.fontSize = 12.0
        labelRightChange.textFit = true
        labelRightChange.textColor = Color.darkGray
        labelLeftBidAsk.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLeftBidAsk.fontSize = 11.0
        labelLeftBidAsk.textFit = true
        labelLeftBidAsk.textColor = Color.darkGray
        labelRightBidAsk.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelRightBidAsk.fontSize = 11.0
        labelRightBidAsk.textFit = true
        labelRightBidAsk.textColor = Color.darkGray
        labelLeftOpenInterestVolume.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLeftOpenInterestVolume.textColor = Color.darkGray
        labelLeftOpenInterestVolume.fontSize = 11.0
        labelRightOpenInterestVolume.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelRightOpenInterestVolume.textColor = Color.darkGray
        labelRightOpenInterestVolume.fontSize = 11.0
        labelSymbolLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelSymbolLeft.fontSize = 9.0
        labelSymbolLeft.textFit = true
        labelSymbolLeft.textColor = Color.darkGray
        labelSymbolRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelSymbolRight.fontSize = 9.0
        labelSymbolRight.textFit = true
        labelSymbolRight.textColor = Color.darkGray

        // Both boxes start with the unchecked image. updateStockOptionSelected swaps in the
        // checked image once a flag is true.
        buttonLeftCheckbox.length = 36f
        buttonLeftCheckbox.imageView.setImage(R.drawable.misc_checkbox)
        buttonRightCheckbox.length = 36f
        buttonRightCheckbox.imageView.setImage(R.drawable.misc_checkbox)

        // The order matters: flip the flag, redraw, then notify. That way the callback sees the
        // new flag and the checkbox image already matches it.
        buttonLeftCheckbox.setOnClickListener {
            stockOptionPair.callSelected = !stockOptionPair.callSelected
            updateStockOptionSelected()

            toggleStockOptionCallSelected?.invoke(stockOptionPair)
        }

        buttonRightCheckbox.setOnClickListener {
            stockOptionPair.putSelected = !stockOptionPair.putSelected
            updateStockOptionSelected()

            toggleStockOptionPutSelected?.invoke(stockOptionPair)
        }
    }

    /**
     * Keeps a reference to the given pair, so later clicks change that caller's object. Each
     * figure equal to zero shows as "N/A", so a true zero cannot be told apart from missing data.
     * For example, lastTrade 1.5 gives "1.50". String.format uses the default locale, so the
     * decimal separator can differ between devices.
     */
    fun updateByStockOptipnPair(selectedStockOptionPair: StockOptionPair){
        stockOptionPair = selectedStockOptionPair

        var lastTradeCallValue = if (stockOptionPair.stockOptionCall.lastTrade == 0.0)
            "N/A"
        else
            String.format("%.2f", stockOptionPair.stockOptionCall.lastTrade)
        var lastTradePutValue = if (stockOptionPair.stockOptionPut.lastTrade == 0.0)
            "N/A"
        else
            String.format("%.2f", stockOptionPair.stockOptionPut.lastTrade)
        var openInterestCallValue = if (stockOptionPair.stockOptionCall.openInterest == 0)
            "N/A"
        else
            String.format("%d", stockOptionPair.stockOptionCall.openInterest)
        // Volume is printed with no decimals, so 1234.0 shows as "1234".
        var volumeCallValue = if (stockOptionPair.stockOptionCall.volume == 0.0)
            "N/A"
        else
            String.format("%.0f", stockOptionPair.stockOptionCall.volume)
        var openInterestPutValue = if (stockOptionPair.stockOptionPut.openInterest == 0)
            "N/A"
        else
            String.format("%d", stockOptionPair.stockOptionPut.openInterest)
        var volumePutValue = if (stockOptionPair.stockOptionPut.volume == 0.0)
            "N/A"
        else
            String.format("%.0f", stockOptionPair.stockOptionPut.volume)
        var bidCallValue = if (stockOptionPair.stockOptionCall.bid == 0.0)
            "N/A"
        else
            String.format("%.2f", stockOptionPair.stockOptionCall.bid)
        var askCallValue = if (stockOptionPair.stockOptionCall.ask == 0.0)
            "N/A"
        else
            String.format("%.2f", stockOptionPair.stockOptionCall.ask)
        var bidPutValue = if (stockOptionPair.stockOptionPut.bid == 0.0)
            "N/A"
        else
            String.format("%.2f", stockOptionPair.stockOptionPut.bid)
        var askPutValue = if (stockOptionPair.stockOptionPut.ask == 0.0)
            "N/A"
        else
            String.format("%.2f", stockOptionPair.stockOptionPut.ask)
        // Here "N/A" depends on an empty optionSymbol rather than on a zero value. The sign is
        // written separately and both numbers are printed as absolute values: change -0.35 with
        // changeInPercent -4.2 gives "- 0.35 (4.20%)". A zero change on a listed option gives "+
        // 0.00 (0.00%)".
        var changeCallValue = if (stockOptionPair.stockOptionCall.optionSymbol.isEmpty())
            "N/A"
        else if (stockOptionPair.stockOptionCall.change >=0)
            String.format(
                "+ %.2f (%.2f%%)",
                abs(stockOptionPair.stockOptionCall.change),
                abs(stockOptionPair.stockOptionCall.changeInPercent)
            )
        else
            String.format(
                "- %.2f (%.2f%%)",
                abs(stockOptionPair.stockOptionCall.change),
                abs(stockOptionPair.stockOptionCall.changeInPercent)
            )
        var changePutValue = if (stockOptionPair.stockOptionPut.optionSymbol.isEmpty())
            "N/A"
        else if (stockOptionPair.stockOptionPut.change >=0)
            String.format(
                "+ %.2f (%.2f%%)",
                abs(stockOptionPair.stockOptionPut.change),
                abs(stockOptionPair.stockOptionPut.changeInPercent)
            )
        else
            String.format(
                "- %.2f (%.2f%%)",
                abs(stockOptionPair.stockOptionPut.change),
                abs(stockOptionPair.stockOptionPut.changeInPercent)
            )
        // Implied volatility is printed as stored, followed by a percent sign, with no scaling, so
        // 35.5 shows as "35.50%".
        var impliedVolatilityCallValue = if (stockOptionPair.stockOptionCall.impliedVolatility == 0.0)
            "N/A"
        else
            String.format("%.2f%%", stockOptionPair.stockOptionCall.impliedVolatility)
        var impliedVolatilityPutValue = if (stockOptionPair.stockOptionPut.impliedVolatility == 0.0)
            "N/A"
        else
            String.format("%.2f%%", stockOptionPair.stockOptionPut.impliedVolatility)

        labelStrikePrice.text = String.format("%.2f", stockOptionPair.strikePrice)
        labelSymbolLeft.text = stockOptionPair.stockOptionCall.optionSymbol
        labelSymbolRight.text = stockOptionPair.stockOptionPut.optionSymbol
        labelLeftChange.text = changeCallValue
        labelRightChange.text = changePutValue
        // Bid and ask share one label as "bid / ask", and either side can be "N/A", for example
        // "1.20 / N/A".
        labelLeftBidAsk.text = String.format("%s / %s", bidCallValue, askCallValue)
        labelRightBidAsk.text = String.format("%s / %s", bidPutValue, askPutValue)
        labelLeftPrice.text = lastTradeCallValue
        labelRightPrice.text = lastTradePutValue
        // The result reads as open interest / volume | implied volatility, for example "150 / 32 |
        // 35.50%".
        labelLeftOpenInterestVolume.text = String.format("%s / %s | %s", openInterestCallValue, volumeCallValue, impliedVolatilityCallValue)
        labelRightOpenInterestVolume.text = String.format("%s / %s | %s", openInterestPutValue, volumePutValue, impliedVolatilityPutValue)

        // The color comes from the change value even when the text is "N/A" because the symbol is
        // empty. A zero change counts as up.
        if (stockOptionPair.stockOptionCall.change >=0)
            labelLeftChange.textColor = StockUtil.stockUpColor
        else
            labelLeftChange.textColor = StockUtil.stockDownColor

        if (stockOptionPair.stockOptionPut.change >=0)
            labelRightChange.textColor = StockUtil.stockUpColor
        else
            labelRightChange.textColor = StockUtil.stockDownColor

        // Redraws the boxes from the newly assigned pair's flags, so the images do not keep the
        // state of whatever pair was shown before.
        updateStockOptionSelected()
    }

    /**
     * Sets each box's image from its own flag, independently of the other. Called from both click
     * handlers and from updateByStockOptipnPair.
     */
    fun updateStockOptionSelected(){
        if (stockOptionPair.callSelected)
            buttonLeftCheckbox.imageView.setImage(R.drawable.misc_checked)
        else
            buttonLeftCheckbox.imageView.setImage(R.drawable.misc_checkbox)
        if (stockOptionPair.putSelected)
            buttonRightCheckbox.imageView.setImage(R.drawable.misc_checked)
        else
            buttonRightCheckbox.imageView.setImage(R.drawable.misc_checkbox)
    }
}
