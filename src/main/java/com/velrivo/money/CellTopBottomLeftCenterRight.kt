/*
 * Styles the four labels once in init and redoes every constraint in layoutSubviews, so the right
 * edge follows whether an accessory is shown at that pass. The bottom labels sit side by side with
 * no gaps. Only the outer two get a fixed third, and the centre takes what is left.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * A title over three small gray columns (e.g. date | percent | value), each a third wide.
 */
class CellTopBottomLeftCenterRight : BaseTableViewCell() {
    val labelTop: LabelView = UiUtil.labelView
    val labelBottomLeft: LabelView = UiUtil.labelView
    val labelBottomCenter: LabelView = UiUtil.labelView
    val labelBottomRight: LabelView = UiUtil.labelView

    init {
        contentView.subviews(labelTop, labelBottomLeft, labelBottomCenter, labelBottomRight)
        labelTop.maxLines = 2
        labelTop.setFontSize(17.0)
        labelTop.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTop.gravity = Gravity.CENTER_VERTICAL
        for (label in listOf(labelBottomLeft, labelBottomCenter, labelBottomRight)) {
            label.setFontSize(11.0)
            label.gravity = Gravity.CENTER_VERTICAL
            label.maxLines = 1
        }
        labelBottomLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBottomCenter.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelBottomRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        layout(I - labelTop)
        layout(I - labelBottomLeft - 0 - labelBottomCenter - 0 - labelBottomRight)
        for (label in listOf(labelBottomLeft, labelBottomCenter, labelBottomRight)) {
            // labelTop runs from the top down to each 13-high bottom label, so the title takes the
            // height the bottom line leaves.
            layout(0, labelTop, label, 0)
            label.height(13)
            label.textColor = Color.gray
        }
        // With no accessory, the right ends meet the edge. Otherwise they stop 5 short of the
        // accessory, narrowing both the title and the right column.
        if (accessoryViewType == AccessoryViewType.None) {
            layout(labelTop - I)
            layout(labelBottomRight - I)
        } else {
            layout(labelTop - 5 - accessory)
            layout(labelBottomRight - 5 - accessory)
        }
        // Example: in a 300-wide row with no accessory, the left and right columns are 100 each,
        // leaving 100 for the centre.
        labelBottomLeft.percentWidth(1.0 / 3.0)
        labelBottomRight.percentWidth(1.0 / 3.0)
    }
}
