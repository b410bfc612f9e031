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
 * Two rows of three columns (e.g. type | qty @ price | cost over symbol | date | caption). leftRatio and rightRatio are the widths of the outer columns as fractions of the row; the centre takes the rest.
 */
class CellTopLeftCenterRightBottomLeftCenterRight : BaseTableViewCell() {
    val labelTopLeft: LabelView = UiUtil.labelView
    val labelTopCenter: LabelView = UiUtil.labelView
    val labelTopRight: LabelView = UiUtil.labelView
    val labelBottomLeft: LabelView = UiUtil.labelView
    val labelBottomCenter: LabelView = UiUtil.labelView
    val labelBottomRight: LabelView = UiUtil.labelView

    /**
     * Width of the left column as a fraction of the row; read on every layout pass.
     */
    var leftRatio: Double = 1.0 / 3.0

    /**
     * Width of the right column as a fraction of the row; read on every layout pass.
     */
    var rightRatio: Double = 1.0 / 3.0

    init {
        contentView.subviews(labelTopLeft, labelTopCenter, labelTopRight, labelBottomLeft, labelBottomCenter, labelBottomRight)
        for (label in listOf(labelTopLeft, labelTopCenter, labelTopRight)) {
            label.setFontSize(15.0)
            label.gravity = Gravity.CENTER_VERTICAL
            label.maxLines = 1
        }
        for (label in listOf(labelBottomLeft, labelBottomCenter, labelBottomRight)) {
            label.setFontSize(11.0)
            label.gravity = Gravity.CENTER_VERTICAL
            label.maxLines = 1
        }
        for (label in listOf(labelTopLeft, labelBottomLeft)) label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTopCenter.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelBottomCenter.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelTopRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelBottomRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        layout(I - labelTopLeft - 0 - labelTopCenter - 0 - labelTopRight)
        layout(I - labelBottomLeft - 0 - labelBottomCenter - 0 - labelBottomRight)
        // The top row takes the height the 13-high bottom line leaves.
        layout(0, labelTopLeft, labelBottomLeft, 0)
        layout(0, labelTopCenter, labelBottomCenter, 0)
        layout(0, labelTopRight, labelBottomRight, 0)
        if (accessoryViewType == AccessoryViewType.None) {
            layout(labelTopRight - I)
            layout(labelBottomRight - I)
        } else {
            layout(labelTopRight - 5 - accessory)
            layout(labelBottomRight - 5 - accessory)
        }
        for (label in listOf(labelBottomLeft, labelBottomCenter, labelBottomRight)) {
            label.height(13)
            label.textColor = Color.gray
        }
        labelTopLeft.percentWidth(leftRatio)
        labelBottomLeft.percentWidth(leftRatio)
        labelTopRight.percentWidth(rightRatio)
        labelBottomRight.percentWidth(rightRatio)
    }
}
