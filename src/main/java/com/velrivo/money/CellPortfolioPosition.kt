/*
 * Table cell for one portfolio position. The top row holds a bold symbol and value; beneath it, in
 * small gray text, are the market position and the percentage, with an orange bar under the market
 * position. The constructor builds the whole layout, and afterwards only updateIndicator changes
 * it, by setting the bar's length from a value against a maximum once the container has been
 * measured.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.bottom
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

class CellPortfolioPosition : BaseTableViewCell() {
    val viewIndicatorContainer = UiUtil.view
    val viewIndicator = UiUtil.view
    val labelSymbol = UiUtil.labelView
    val labelValue = UiUtil.labelView
    val labelMarketPosition = UiUtil.labelView
    val labelPercentage = UiUtil.labelView

    var alignment = LeftRightAlignment.Even
    var leftRightRatio: Double = 0.0

    init {
        accessoryViewType = AccessoryViewType.None

        contentView.subviews(
            labelSymbol,
            labelValue,
            labelMarketPosition,
            labelPercentage,
            viewIndicatorContainer.subviews(viewIndicator))

        // Two rows, each a left label and a right label between the side margins.
        layout(
            I - labelSymbol - labelValue - I,
            I - labelMarketPosition - labelPercentage - I)

        layout(
            I - viewIndicatorContainer - labelPercentage)

        // The left column stacks symbol, market position and the indicator container from the top
        // edge to the bottom edge.
        layout(
            0,
            labelSymbol,
            labelMarketPosition,
            viewIndicatorContainer,
            0)

        layout(
            0,
            labelValue,
            labelPercentage,
            0)

        // The bar fills the container's height and starts at its left margin; only its width
        // changes later.
        layout(
            0,
            I - viewIndicator,
            0)

        // Derive the left/right width ratio from the alignment unless it was set explicitly
        if (leftRightRatio == 0.0) {
            // Property initializers run before this init block, so here alignment is still Even
            // and the ratio always becomes 1.0; assigning alignment later does not recompute it.
            when (alignment) {
                LeftRightAlignment.Even -> leftRightRatio = 1.0
                LeftRightAlignment.LongLeft -> leftRightRatio = 2.5
                LeftRightAlignment.LongRight -> leftRightRatio = 0.39999999999999997
            }
        }

        // The fixed 120 for the percentage leaves the rest of its row to the market position label
        // and the indicator container.
        labelPercentage width 120

        labelMarketPosition height 13
        labelPercentage height 13
        viewIndicatorContainer height 8

        viewIndicatorContainer bottom 3 // extra padding

        labelSymbol.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelSymbol.textColor = colorAction
        labelSymbol.setFontSize(17.0)
        labelSymbol.isTextBold = true
        labelSymbol.maxLines = 2

        labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelValue.setFontSize(17.0)
        labelValue.isTextBold = true
        labelValue.maxLines = 2

        labelMarketPosition.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelMarketPosition.setFontSize(11.0)
        labelMarketPosition.textColor = Color.gray

        labelPercentage.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelPercentage.setFontSize(11.0)
        labelPercentage.textColor = Color.gray

        viewIndicator.backgroundColor = colorOrange
    }

    /**
     * Bar length is value/max of UiUtil.toPoint(viewIndicatorContainer.width): 25 of 100 at 400 gives 100. A max of 0
     * gives an infinite or NaN width.
     */
    fun updateIndicator(value: Double, max: Double) {
        // An unmeasured view reports a width of 0, which would give a zero-length bar.
        if (viewIndicatorContainer.width > 0) {
            val positionPoint = value / max * UiUtil.toPoint(viewIndicatorContainer.width)
            viewIndicator width positionPoint
            viewIndicator.requestLayout()
        } else {
            // Not measured yet; retry once the view has been laid out
            post {
                // The retry reuses the same value and max, and it posts again each time the width
                // is still 0.
                updateIndicator(value, max)
            }
        }
    }
}
