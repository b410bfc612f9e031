/*
 * Table row that shows one labelled quantity: a text label plus count, percentage and value
 * columns on one line, and under them an orange bar whose width is proportional to the value. The
 * init block builds the layout once. Callers set the label texts directly and call updateIndicator
 * to size the bar, which waits until the row has been measured.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.bottom
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setBackgroundColor
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class CellItemIndicator : BaseTableViewCell() {

    val viewIndicatorContainer = UiUtil.getView()
    val viewIndicator = UiUtil.getView()
    val labelText = UiUtil.getLabelView()
    val labelCount = UiUtil.getLabelView()
    val labelValue = UiUtil.getLabelView()
    val labelPercentage = UiUtil.getLabelView()

    init {
        accessoryViewType = AccessoryViewType.None
        cellHeight = 40

        contentView.subviews(
            labelText, labelCount, labelValue, labelPercentage,
            viewIndicatorContainer.subviews(viewIndicator)
        )

        // Count, percentage and value get fixed widths below, so the text label takes whatever
        // width remains; the bar container spans the full width between the margins.
        layout(
            I - labelText - 1 - labelCount - 1 - labelPercentage - 1 - labelValue - I,
            I - viewIndicatorContainer - I
        )
        layout(
            0,
            labelText,
            viewIndicatorContainer,
            1
        )
        // The bar starts at the container's left margin and fills its height; only updateIndicator
        // sets its width.
        layout(
            0,
            I - viewIndicator,
            0
        )

        labelCount   width 50
        labelPercentage   width 60
        labelValue   width 70
        labelCount   height 18
        labelPercentage   height 18
        labelValue   height 18
        viewIndicatorContainer height 15 bottom 3

        labelText. textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelText.setFontSize(15.0)

        labelCount. textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelCount.setFontSize(15.0)
        labelCount.setTextColor(Color.gray)

        labelPercentage. textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelPercentage.setFontSize(15.0)
        labelPercentage.setTextColor(Color.gray)

        labelValue. textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelValue.setFontSize(15.0)

        viewIndicator.setBackgroundColor(colorOrange)
    }

    /**
     * The bar width is value / max of the bar container's width in points. For example, 30 / 120 × 200 =
     * 50. max must be above zero, or the ratio is infinite or NaN.
     */
    fun updateIndicator(value: Double, max: Double) {
        if (viewIndicatorContainer.width > 0) {
            viewIndicator width (value / max * UiUtil.toPoint(viewIndicatorContainer.width))
            viewIndicator.requestLayout()
        } else {
            // Not measured yet; retry once the view has been laid out
            post {
                // If the container still has zero width, this call posts again, so it repeats
                // until layout gives the container a width.
                updateIndicator(value, max)
            }
        }
    }
}
