/*
 * Shows one stock quote as a compact tile with three rows inside a rounded, colored container: the
 * symbol, the price, and the absolute change next to the percent change. layoutSubviews builds the
 * rows, heights and fonts from viewType, and updateByStockQuote fills in the text and colors the
 * container by the sign of the change. In heatmap mode the container is then recolored with the up
 * or down color at an opacity scaled by the size of the move, over a white or dark gray tile.
 * currentStockQuote keeps the last quote shown, and both taps and updateByCurrentStockQuote reuse
 * it.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import kotlin.math.abs

class StockBoardCompactView: LayoutView() {
    val containerView: LayoutView = UiUtil.view
    val labelSymbol: LabelView = UiUtil.labelView
    val labelPrice: LabelView = UiUtil.labelView
    val labelChange: LabelView = UiUtil.labelView
    val labelChangeInPercent: LabelView = UiUtil.labelView

    /**
     * Picks the row heights and font sizes in layoutSubviews and in updateHeatmapByStockQuote.
     */
    var viewType = StockBoardCompactViewType.Standard
    var chartRange = StockChartRangeType.OneDay

    /**
     * When true, labels use black text and updateByStockQuote goes on to apply the translucent
     * heatmap coloring.
     */
    var isHeatmap = false
    var chartLoaded = false
    /**
     * Called on tap with the quote shown, but only when both this block and currentStockQuote are
     * set.
     */
    var stockQuoteSelectedBlock: ((stockQuote: StockQuote) -> Unit)? = null

    var currentStockQuote: StockQuote? = null

    /**
     * These flags record the last solid container color applied, so setColor runs only when the
     * sign of the change flips.
     */
    var isColorUp = false
    var isColorDown = false

    /**
     * The outer drawable sits behind the whole tile and the container drawable behind the labels;
     * both get 3-unit rounded corners in layoutSubviews.
     */
    val viewBackgroudDrawable: GradientDrawable = GradientDrawable()
    val containerBackgroudDrawable: GradientDrawable = GradientDrawable()

    override fun layoutSubviews() {
        subviews(containerView.subviews(labelSymbol, labelPrice, labelChange, labelChangeInPercent))

        val labelHeight: Int
        val priceLabelHeight: Int

        val changeLabelHeight: Int
        // Each row's top offset below is the sum of the heights above it; for Standard the price
        // row starts at 18 and the change row at 18 + 21 = 39.
        when (this.viewType) {
            StockBoardCompactViewType.Standard -> {
                labelHeight = 18
                priceLabelHeight = 21
                changeLabelHeight = 13
            }
            StockBoardCompactViewType.Small -> {
                labelHeight = 14
                priceLabelHeight = 15
                changeLabelHeight = 10
            }
        }

        layout(0, I - this.containerView - I, 0)

        layout(2, I - this.labelSymbol - I)
        layout(labelHeight, I - labelPrice - I)
        layout(labelHeight + priceLabelHeight, I - labelChange - labelChangeInPercent - I)

        // labelChange and labelChangeInPercent share one row, so each is laid out against the
        // other.
        layout(I - 1 - labelChange, 1)
        layout(labelChangeInPercent - 1 - I, 1)

        this.labelSymbol.height(labelHeight)
        labelPrice.height(priceLabelHeight)
        labelChange.height(changeLabelHeight)
        labelChangeInPercent.height(changeLabelHeight)

        this.viewBackgroudDrawable.cornerRadius = UiUtil.toPixelFloat(3)
        this.background = viewBackgroudDrawable

        this.containerBackgroudDrawable.cornerRadius = UiUtil.toPixelFloat(3)
        this.containerView.background = containerBackgroudDrawable

        var labelSymbolFontSize: Double
        var labelPriceFontSize: Double
        var labelChangeFontSize: Double
        // UiUtil.deviceWidthSpecificInt picks one of three sizes per label;
        // updateHeatmapByStockQuote repeats this table, except that the first Standard price value
        // is 20 there.
        when (this.viewType) {
            StockBoardCompactViewType.Standard -> {
                labelSymbolFontSize = UiUtil.deviceWidthSpecificInt(16,15,13).toDouble()
                labelPriceFontSize = UiUtil.deviceWidthSpecificInt(19,19,16).toDouble()
                labelChangeFontSize = UiUtil.deviceWidthSpecificInt(12,11, 10).toDouble()
            }
            StockBoardCompactViewType.Small -> {
                labelSymbolFontSize = UiUtil.deviceWidthSpecificInt(12,12,11).toDouble()
                labelPriceFontSize = UiUtil.deviceWidthSpecificInt(13,12,11).toDouble()
                labelChangeFontSize = UiUtil.deviceWidthSpecificInt(9,8,7).toDouble()
            }
        }

        this.labelSymbol.textAlignment = View.TEXT_ALIGNMENT_CENTER
        this.labelSymbol.fontSize = labelSymbolFontSize
        this.labelSymbol.textColor = Color.whiteColor
        this.labelSymbol.gravity = Gravity.CENTER_VERTICAL
        this.labelSymbol.textFit = true

        this.labelPrice.textAlignment = View.TEXT_ALIGNMENT_CENTER
        this.labelPrice.fontSize = labelPriceFontSize
        this.labelPrice.textColor = Color.whiteColor
        this.labelPrice.gravity = Gravity.CENTER_VERTICAL
        this.labelPrice.textFit = true

        this.labelChange.fontSize = labelChangeFontSize
        this.labelChange.textColor = Color.whiteColor
        // In the shared row the change is aligned to the start and the percent to the end.
        this.labelChange.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        this.labelChange.gravity = Gravity.CENTER_VERTICAL
        this.labelChange.textFit = true

        this.labelChangeInPercent.fontSize = labelChangeFontSize
        this.labelChangeInPercent.textColor = Color.whiteColor
        this.labelChangeInPercent.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        this.labelChangeInPercent.gravity = Gravity.CENTER_VERTICAL
        this.labelChangeInPercent.textFit = true

        // A tap before any quote has been shown does nothing.
        setOnClickListener {
            this.currentStockQuote?.let { stockQuote ->
                this.stockQuoteSelectedBlock?.invoke(stockQuote)
            }
        }
    }

    override fun viewDidLoad() {
        // Heatmap tiles switch to black text; other tiles make every label bold instead.
        if (this.isHeatmap) {
            this.labelSymbol.textColor = Color.blackColor
            this.labelPrice.textColor = Color.blackColor

            this.labelChange.textColor = Color.blackColor
            this.labelChangeInPercent.textColor = Color.blackColor
        }
        else {
            this.labelSymbol.textBold = true
            this.labelPrice.textBold = true

            this.labelChange.textBold = true
            this.labelChangeInPercent.textBold = true
        }
    }

    /**
     * Redraws the stored quote, for example after isHeatmap or the theme changes; does nothing
     * while currentStockQuote is null.
     */
    fun updateByCurrentStockQuote() {
        this.currentStockQuote?.let { stockQuote ->
            updateByStockQuote(stockQuote)
        }
    }

    fun updateByStockQuote(stockQuote: StockQuote) {
        this.currentStockQuote = stockQuote

        this.labelSymbol.text = StockUtil.stockQuoteDisplayName(stockQuote)

        // A zero change counts as up. The flags skip repeated setColor calls in the same
        // direction.
        if (stockQuote.change >= 0) {
            if (!isColorUp) {
                this.containerBackgroudDrawable.setColor(StockUtil.stockUpColor)

                this.isColorUp = true
                this.isColorDown = false
            }
        }
        else {
            if (!isColorDown) {
                this.containerBackgroudDrawable.setColor(StockUtil.stockDownColor)

                this.isColorUp = false
                this.isColorDown = true
            }
        }

        val format = stockQuote.decimalFormat

        this.labelPrice.text = String.format(format, stockQuote.lastTrade)

        // Signs are added by hand to the absolute values, so a zero change shows "+"; the percent
        // takes its sign from change, not from changeInPercent. Example: change -1.5 with format
        // "%.2f" gives "-1.50", and changeInPercent -0.734 gives "-0.73%".
        val changeWithoutSign = String.format(format, abs(stockQuote.change))
        val changeInPercentWithoutSign = String.format("%.2f%%", abs(stockQuote.changeInPercent))

        var changeString: String
        var changeInPercentString: String
        if (stockQuote.change >= 0) {
            changeString = String.format("+%s", changeWithoutSign)
            changeInPercentString = String.format("+%s", changeInPercentWithoutSign)
        }
        else {
            changeString = String.format("-%s", changeWithoutSign)
            changeInPercentString = String.format("-%s", changeInPercentWithoutSign)
        }

        this.labelChange.text = changeString
        this.labelChangeInPercent.text = changeInPercentString

        // This runs after the solid color above, so in heatmap mode the translucent color replaces
        // it.
        if (this.isHeatmap) {
            updateHeatmapByStockQuote(stockQuote)
        }
    }

    /**
     * Resets fonts and black text, and then rebuilds the container color with an alpha taken from
     * the percent move.
     */
    fun updateHeatmapByStockQuote(stockQuote: StockQuote) {
        var labelSymbolFontSize: Double
        var labelPriceFontSize: Double
        var labelChangeFontSize: Double

        when (this.viewType) {
            StockBoardCompactViewType.Standard -> {
                labelSymbolFontSize = UiUtil.deviceWidthSpecificInt(16,15,13).toDouble()
                labelPriceFontSize = UiUtil.deviceWidthSpecificInt(20,19,16).toDouble()
                labelChangeFontSize = UiUtil.deviceWidthSpecificInt(12,11, 10).toDouble()
            }
            StockBoardCompactViewType.Small -> {
                labelSymbolFontSize = UiUtil.deviceWidthSpecificInt(12,12,11).toDouble()
                labelPriceFontSize = UiUtil.deviceWidthSpecificInt(13,12,11).toDouble()
                labelChangeFontSize = UiUtil.deviceWidthSpecificInt(9,8,7).toDouble()
            }
        }

        this.labelSymbol.fontSize = labelSymbolFontSize
        this.labelPrice.fontSize = labelPriceFontSize

        this.labelChange.fontSize = labelChangeFontSize
        this.labelChangeInPercent.fontSize = labelChangeFontSize

        this.labelSymbol.textColor = Color.blackColor
        this.labelPrice.textColor = Color.blackColor

        this.labelChange.textColor = Color.blackColor
        this.labelChangeInPercent.textColor = Color.blackColor

        val changePercent = abs(stockQuote.changeInPercent);

        // Opacity grows with the size of the move, fully opaque beyond 8%
        var percent: Double
        // Alpha scales linearly from 0.08 at no move to 1.0 at 8%: a 4% move gives 4 / 8 * 0.92 +
        // 0.08 = 0.54, so alpha = (0.54 * 255).toInt() = 137; a 0% move gives alpha 20.
        if (changePercent > 8) {
            percent = 1.0;
        } else {
            percent = changePercent / 8 * 0.92 + 0.08
        }

        val themeColor: Int
        if (stockQuote.change >= 0) {
            themeColor = StockUtil.stockUpColor
        }
        else {
            themeColor = StockUtil.stockDownColor
        }

        // Keeps the RGB channels of the theme color and replaces its own alpha with the computed
        // one.
        val red = (themeColor shr 16) and 0xff
        val green = (themeColor shr 8) and 0xff
        val blue = themeColor and 0xff
        val alpha = (percent * 255).toInt()
        this.containerBackgroudDrawable.setColor(((alpha and 0xff) shl 24) or ((red and 0xff) shl 16) or ((green and 0xff) shl 8) or (blue and 0xff))

        // The outer tile behind the translucent container follows the dark-mode flag.
        if (Color.isDarkMode) {
            this.viewBackgroudDrawable.setColor(Color.darkGray)
        }
        else {
            this.viewBackgroudDrawable.setColor(Color.whiteColor)
        }
    }

    fun updateByRealtimeRegularTrade(stockQuote: StockQuote) {
        // Ignores trades with a price of 0 or below. Otherwise it redraws only inside the daily
        // trading window, or when the price label still reads as 0.0 through TextUtil.doubleValue.
        if (stockQuote.lastTrade > 0) {
            if (StockUtil.isInDailyTradingWindow(stockQuote) || TextUtil.doubleValue(this.labelPrice.text.toString()) == 0.0) {
                updateByStockQuote(stockQuote)
            }
        }
    }
}
