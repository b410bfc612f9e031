/*
 * Builds a fixed header for an option table, with a centred strike-price title between a left call
 * column and a right put column. Everything happens once in init: the labels are added, placed in
 * three stacked rows, sized, styled and given static heading text. Labels on the left are
 * start-aligned and labels on the right are end-aligned, so each side reads from its outer edge.
 * No method changes the header after construction.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews

class StockOptionHeaderView:  LayoutView() {

    val labelStrikePrice = UiUtil.getLabelView()

    val labelSymbolLeft = UiUtil.getLabelView()
    val labelSymbolRight = UiUtil.getLabelView()

    val labelLeftPrice = UiUtil.getLabelView()
    val labelRightPrice = UiUtil.getLabelView()

    val labelLeftBidAsk = UiUtil.getLabelView()
    val labelLeftChange = UiUtil.getLabelView()

    val labelRightBidAsk = UiUtil.getLabelView()
    val labelRightChange = UiUtil.getLabelView()

    init {

        // Sets the header background to a drawable built from the two shown colours, giving a
        // separator along the bottom edge.
        background = DrawableUtil.bottomSeparator(Color.lightGray, Color.cellHeader)

        // The layout calls below position labels inside this view, so the labels are added as
        // subviews first.
        subviews(labelStrikePrice, labelSymbolLeft, labelSymbolRight, labelLeftPrice, labelRightPrice,
                labelLeftBidAsk, labelLeftChange, labelRightChange)

        //layout
        layout(0, I - 80 - labelStrikePrice - 80 - I, 0)
        // The strike title spans the full height with 80 of inset on each side, between the call
        // and put columns. Each side row starts at its own top offset: prices at 0 with height 23
        // end at 23, changes at 21 end at 34, and symbols at 32 end at 47. Each row overlaps the
        // one above it by 2.
        layout(0, I - 2 - labelLeftPrice - 1 - labelRightPrice - 2 - I)
        layout(21, I - 2 - labelLeftChange - 1 - labelRightChange - 2 - I)
        layout(32, I - 2 - labelSymbolLeft - labelSymbolRight - 2 - I)

        labelLeftPrice.height(23)

        labelRightPrice.height(23)
        // Copies the right label's current width setting to the left label, so both halves of a
        // row use the same width rule; the same pairing is repeated for the next two rows.
        labelLeftPrice.layoutParams.width = labelRightPrice.layoutParams.width

        labelLeftChange.height(13)
        labelRightChange.height(13)
        labelLeftChange.layoutParams.width = labelRightChange.layoutParams.width

        labelSymbolLeft.height(15)
        labelSymbolRight.height(15)
        labelSymbolLeft.layoutParams.width = labelSymbolRight.layoutParams.width

        //styling
        labelStrikePrice.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelStrikePrice.gravity = Gravity.CENTER_VERTICAL
        // At 23, the strike title is the largest text, ahead of the 21 used for the call and put
        // headings.
        labelStrikePrice.setFontSize(23.0)
        labelStrikePrice.setTextColor(Color.darkGray)

        labelLeftPrice.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLeftPrice.setFontSize(21.0)
        labelLeftPrice.setTextColor(Color.darkGray)

        labelRightPrice.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelRightPrice.setFontSize(21.0)
        labelRightPrice.setTextColor(Color.darkGray)

        labelLeftChange.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLeftChange.setFontSize(12.0)
        // The labels sized at 12 and below enable textFit, while the two price labels do not.
        labelLeftChange.textFit = true
        labelLeftChange.setTextColor(Color.darkGray)

        labelRightChange.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelRightChange.setFontSize(12.0)
        labelRightChange.textFit = true
        labelRightChange.setTextColor(Color.darkGray)

        labelLeftBidAsk.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLeftBidAsk.setFontSize(11.0)
        labelLeftBidAsk.textFit = true
        labelLeftBidAsk.setTextColor(Color.darkGray)

        labelRightBidAsk.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelRightBidAsk.setFontSize(11.0)
        labelRightBidAsk.textFit = true
        labelRightBidAsk.setTextColor(Color.darkGray)

        labelSymbolLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelSymbolLeft.setFontSize(9.0)
        labelSymbolLeft.textFit = true
        labelSymbolLeft.setTextColor(Color.darkGray)

        labelSymbolRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelSymbolRight.setFontSize(9.0)
        labelSymbolRight.textFit = true
        labelSymbolRight.setTextColor(Color.darkGray)

        labelStrikePrice.setText("Strike Price")
        labelLeftPrice.setText("Call")
        labelRightPrice.setText("Put")
        // The change labels carry the bid/ask heading, and the symbol labels below carry the
        // longest headings at the smallest size, 9.
        labelLeftChange.setText("Bid / Ask")
        labelRightChange.setText("Bid / Ask")
        labelSymbolLeft.setText("Open Int / Vol | Implied Volatility")
        labelSymbolRight.setText("Open Int / Vol | Implied Volatility")

    }
}
