/*
 * Shows two labels in contentViewTop: the left one aligned to the start and the right one to the
 * end. layoutSubviews ends the right label at the cell edge, or 5 before the accessory view. It
 * then gives the left label a fraction of the width taken from leftRightRatio or, when that is 0,
 * from the alignment.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews

enum class LeftRightAlignment {
    Even, LongLeft, LongRight
}


class CellExpandLeftRight : CellExpandBase() {
    val labelLeft = UiUtil.labelView
    val labelRight = UiUtil.labelView

    var alignment: LeftRightAlignment = LeftRightAlignment.Even
    /**
     * Fraction of the width given to the left label. At the default 1.0, the alignment is never
     * consulted; it must be set to 0 first.
     */
    var leftRightRatio = 1.0

    init {
        contentViewTop.subviews(labelLeft, labelRight)
        // The right label has no trailing constraint here; layoutSubviews adds it once the
        // accessory type is known.
        layout(
            I - labelLeft - 8 - labelRight
        )
        layout(
            0, labelRight, 0
        )
        layout(
            0, labelLeft, 0
        )
        labelLeft.setFontSize(17.0)
        labelLeft.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLeft.gravity = Gravity.CENTER_VERTICAL
        labelRight.setFontSize(17.0)
        labelRight.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelRight.gravity = Gravity.CENTER_VERTICAL
    }

    override fun layoutSubviews() {
        super.layoutSubviews()

        if (accessoryViewType == AccessoryViewType.None) {
            layout(
                labelRight - I
            )
        } else {
            layout(
                labelRight - 5 - accessory
            )
        }

        // A ratio of 0 means: derive it from the alignment
        if (leftRightRatio == 0.0) {
            // The derived ratio is written back into leftRightRatio, so later passes skip this
            // branch. A change to alignment has no effect unless the ratio is reset to 0. LongLeft
            // gives the left label about 71% of the width and LongRight about 29%.
            when (alignment) {
                LeftRightAlignment.Even -> {
                    leftRightRatio = 0.5
                }
                LeftRightAlignment.LongLeft -> {
                    leftRightRatio = 0.7142857142857143
                }
                LeftRightAlignment.LongRight -> {
                    leftRightRatio = 0.2857142857142857
                }
            }
        }
        labelLeft.percentWidth( leftRightRatio.toFloat() )
    }
}
