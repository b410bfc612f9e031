/*
 * Shows a quote's last trade, change and percent change as three bold labels inside a bordered box
 * with rounded corners. updateByStockQuote keeps no cached key, so each call colours the change
 * pair and rewrites all three texts. The box, layout and fonts are built once in init.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.minus
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.layout
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews

class StockQuoteMiniView : LayoutView() {
    val labelLastTrade = UiUtil.getLabelView()
    val labelChange = UiUtil.getLabelView()
    val labelChangeInPercent = UiUtil.getLabelView()

    fun updateByStockQuote(stockQuote: StockQuote) {
        // Zero change counts as up; both change labels share one colour chosen by the sign of
        // change.
        if (stockQuote.change >= 0) {
            labelChange.setTextColor(StockUtil.getStockUpColor())
            labelChangeInPercent.setTextColor(StockUtil.getStockUpColor())
        } else {
            labelChange.setTextColor(StockUtil.getStockDownColor())
            labelChangeInPercent.setTextColor(StockUtil.getStockDownColor())
        }
        labelLastTrade.setText(Util.trimmedNumberFormat(stockQuote.lastTrade))
        labelChange.setText(Util.trimmedNumberFormat(stockQuote.change))
        // Percent is fixed at two decimals with a literal percent sign, while price and change go
        // through trimmedNumberFormat.
        labelChangeInPercent.setText(String.format("%.2f%%", stockQuote.changeInPercent))
    }

    init {
        subviews(labelLastTrade, labelChange, labelChangeInPercent)
        // 5-unit margins at both edges and 1-unit gaps between the labels.
        layout(I - 5 - labelLastTrade - 1 - labelChange - 1 - labelChangeInPercent - 5 - I)
        labelLastTrade.fillVertically()
        labelChange.fillVertically()
        labelChangeInPercent.fillVertically()
        labelLastTrade.layoutParams.width = labelChange.layoutParams.width
        labelLastTrade.layoutParams.width = labelChangeInPercent.layoutParams.width

        // Rounded rectangle with a 1 px light grey stroke, set as this view's background; no fill
        // colour is set here.
        val shapeDrawable = GradientDrawable()
        shapeDrawable.setCornerRadius(UiUtil.toPixelFloat(3))
        shapeDrawable.setStroke(1, Color.getLightGray())
        setBackground(shapeDrawable)

        // Alignment runs start, centre, end across the three labels, all bold at font size 17.
        labelLastTrade.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
        labelLastTrade.setGravity(Gravity.CENTER_VERTICAL)
        labelLastTrade.setFontSize(17.0);
        labelLastTrade.setTextBold(true)
        labelChange.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        labelChange.setGravity(Gravity.CENTER_VERTICAL)
        labelChange.setFontSize(17.0)
        labelChange.setTextBold(true)
        labelChangeInPercent.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
        labelChangeInPercent.setGravity(Gravity.CENTER_VERTICAL)
        labelChangeInPercent.setFontSize(17.0)
        labelChangeInPercent.setTextBold(true)
    }
}
