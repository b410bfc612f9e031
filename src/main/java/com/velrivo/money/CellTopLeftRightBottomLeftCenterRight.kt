package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.constrainLeftToRightOf
import yummypets.com.stevia.constrainRightToLeftOf
import yummypets.com.stevia.width
import yummypets.com.stevia.bottom
import yummypets.com.stevia.top
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * A title and a note on the top line (e.g. insider name | relation) over three small gray columns
 * (date | transaction | value), each a third wide.
 */
class CellTopLeftRightBottomLeftCenterRight : BaseTableViewCell() {
    val labelTopLeft: LabelView = UiUtil.labelView
    val labelTopRight: LabelView = UiUtil.labelView
    val labelBottomLeft: LabelView = UiUtil.labelView
    val labelBottomCenter: LabelView = UiUtil.labelView
    val labelBottomRight: LabelView = UiUtil.labelView

    init {
        contentView.subviews(labelTopLeft, labelTopRight, labelBottomLeft, labelBottomCenter, labelBottomRight)
        labelTopLeft.setFontSize(17.0)
        labelTopLeft.maxLines = 1
        labelTopLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTopLeft.gravity = Gravity.CENTER_VERTICAL
        labelTopRight.setFontSize(17.0)
        labelTopRight.maxLines = 1
        labelTopRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelTopRight.gravity = Gravity.CENTER_VERTICAL
        for (label in listOf(labelBottomLeft, labelBottomCenter, labelBottomRight)) {
            label.setFontSize(11.0)
            label.gravity = Gravity.CENTER_VERTICAL
            label.maxLines = 1
            label.textColor = Color.gray
        }
        labelBottomLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBottomCenter.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelBottomRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    /** The right-hand labels end on the accessory when one is shown, so they are pinned here. */
    override fun layoutSubviews() {
        super.layoutSubviews()
        layout(I - labelTopLeft)
        labelTopRight.constrainLeftToRightOf(labelTopLeft, 5).width(0)
        layout(I - labelBottomLeft)
        // The centre column takes the room between the left and right thirds.
        labelBottomCenter.constrainLeftToRightOf(labelBottomLeft).constrainRightToLeftOf(labelBottomRight).width(0)
        // The top line fills the row above the 13-high bottom line.
        for (label in listOf(labelTopLeft, labelTopRight)) {
            label.top(0)
            label.bottom(13)
            label.height(0)
        }
        for (label in listOf(labelBottomLeft, labelBottomCenter, labelBottomRight)) {
            label.bottom(0)
            label.height(13)
        }
        if (accessoryViewType == AccessoryViewType.None) {
            layout(labelTopRight - I)
            layout(labelBottomRight - I)
        } else {
            layout(labelTopRight - 5 - accessory)
            layout(labelBottomRight - 5 - accessory)
        }
        labelTopLeft.percentWidth(0.6)
        labelBottomLeft.percentWidth(1.0 / 3.0)
        labelBottomRight.percentWidth(1.0 / 3.0)
    }
}
