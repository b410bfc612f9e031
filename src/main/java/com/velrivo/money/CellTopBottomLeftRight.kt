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
 * Two lines: a title on top, and a small gray caption at each end of the line below.
 */
class CellTopBottomLeftRight : BaseTableViewCell() {
    val labelTop: LabelView = UiUtil.labelView
    val labelBottomLeft: LabelView = UiUtil.labelView
    val labelBottomRight: LabelView = UiUtil.labelView

    init {
        contentView.subviews(labelTop, labelBottomLeft, labelBottomRight)
        // Only the title may wrap to two lines.
        labelTop.maxLines = 2
        labelTop.setFontSize(17.0)
        labelTop.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTop.gravity = Gravity.CENTER_VERTICAL
        for (label in listOf(labelBottomLeft, labelBottomRight)) {
            label.setFontSize(11.0)
            label.gravity = Gravity.CENTER_VERTICAL
            label.maxLines = 1
        }
        labelBottomLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBottomRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    /**
     * The title takes the height the 13-high bottom line leaves; the right ends follow the
     * accessory. Colours are set here so they follow the current light or dark mode.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()
        layout(I - labelTop)
        layout(I - labelBottomLeft - 8 - labelBottomRight)
        layout(0, labelTop, labelBottomLeft, 0)
        layout(0, labelTop, labelBottomRight, 0)
        if (accessoryViewType == AccessoryViewType.None) {
            layout(labelTop - I)
            layout(labelBottomRight - I)
        } else {
            layout(labelTop - 5 - accessory)
            layout(labelBottomRight - 5 - accessory)
        }
        labelBottomLeft.height(13)
        labelBottomRight.height(13)
        labelBottomLeft.percentWidth(0.5)
        labelBottomLeft.textColor = Color.gray
        labelBottomRight.textColor = Color.gray
    }
}
