package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews

/**
 * CellLeftRight with a small line under the two labels (the app-version row).
 */
class CellLeftRightExtraBottom : BaseTableViewCell() {
    val labelLeft: LabelView = UiUtil.labelView
    val labelRight: LabelView = UiUtil.labelView
    val labelBottom: LabelView = UiUtil.labelView

    /**
     * How the width is split between the two labels; read on every layout pass.
     */
    var alignment: LeftRightAlignment = LeftRightAlignment.Even

    init {
        contentView.subviews(labelLeft, labelRight, labelBottom)
        labelLeft.setFontSize(17.0)
        labelLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLeft.gravity = Gravity.CENTER_VERTICAL
        labelRight.setFontSize(17.0)
        labelRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelRight.gravity = Gravity.CENTER_VERTICAL
        labelBottom.setFontSize(11.0)
        labelBottom.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBottom.gravity = Gravity.CENTER_VERTICAL
        labelBottom.maxLines = 1
    }

    /**
     * The labels take the height the 13-high bottom line leaves; the right ends follow the
     * accessory and the split follows alignment.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()
        layout(I - labelLeft - 8 - labelRight)
        layout(I - labelBottom)
        layout(0, labelLeft, labelBottom, 0)
        layout(0, labelRight, labelBottom, 0)
        if (accessoryViewType == AccessoryViewType.None) {
            layout(labelRight - I)
            layout(labelBottom - I)
        } else {
            layout(labelRight - 5 - accessory)
            layout(labelBottom - 5 - accessory)
        }
        labelBottom.height(13)
        val leftRatio = when (alignment) {
            LeftRightAlignment.Even -> 0.5
            LeftRightAlignment.LongLeft -> 5.0 / 7.0
            LeftRightAlignment.LongRight -> 2.0 / 7.0
        }
        labelLeft.percentWidth(leftRatio)
    }
}
