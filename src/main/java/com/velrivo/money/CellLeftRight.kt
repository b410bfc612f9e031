package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews

/**
 * The standard form and settings row: a caption on the left and a value on the right, usually
 * with a disclosure arrow. It also serves as a plain child view outside a table.
 */
class CellLeftRight : BaseTableViewCell() {
    val labelLeft = UiUtil.labelView
    val labelRight = UiUtil.labelView

    /**
     * How the width is split between the two labels; read on every layout pass, so a change takes
     * effect at the next one.
     */
    var alignment: LeftRightAlignment = LeftRightAlignment.Even

    init {
        contentView.subviews(labelLeft, labelRight)
        layout(I - labelLeft - 8 - labelRight)
        labelLeft.fillVertically()
        labelRight.fillVertically()
        labelLeft.setFontSize(17.0)
        labelLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLeft.gravity = Gravity.CENTER_VERTICAL
        labelRight.setFontSize(17.0)
        labelRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelRight.gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * The right edge follows the current accessory, and the left label takes half, 5/7 or 2/7
     * of the width as alignment says.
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
