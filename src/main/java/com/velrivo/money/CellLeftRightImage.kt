package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * CellLeftRight with a small image (a country flag) just before the value.
 */
class CellLeftRightImage : BaseTableViewCell() {
    val labelLeft = UiUtil.labelView
    val labelRight = UiUtil.labelView
    val imageView = UiUtil.imageView

    /**
     * How the width is split between the caption and the value; read on every layout pass.
     */
    var alignment: LeftRightAlignment = LeftRightAlignment.Even

    init {
        contentView.subviews(labelLeft, imageView, labelRight)
        layout(I - labelLeft - 8 - imageView - 5 - labelRight)
        labelLeft.fillVertically()
        labelRight.fillVertically()
        imageView.width(24).height(16).centerVertically()
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        labelLeft.setFontSize(17.0)
        labelLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLeft.gravity = Gravity.CENTER_VERTICAL
        labelRight.setFontSize(17.0)
        labelRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelRight.gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * The right edge follows the current accessory; the caption takes half, 5/7 or 2/7 of the
     * width as alignment says.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()

        if (accessoryViewType == AccessoryViewType.None) {
            layout(labelRight - I)
        } else {
            layout(labelRight - 5 - accessory)
        }

        val leftRatio = when (alignment) {
            LeftRightAlignment.Even -> 0.5
            LeftRightAlignment.LongLeft -> 5.0 / 7.0
            LeftRightAlignment.LongRight -> 2.0 / 7.0
        }
        labelLeft.percentWidth(leftRatio)
    }
}
