/*
 * Sets up four single-line, centred labels in the action colour, side by side in one horizontal
 * chain with no gaps between them; the caller sets their texts.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * Four tappable action texts, each a quarter of the width.
 */
class FourColumnActionView : LayoutView() {
    val labelList: List<LabelView> = List(4) { UiUtil.labelView }

    init {
        subviews(*labelList.toTypedArray())
        layout(I - labelList[0] - 0 - labelList[1] - 0 - labelList[2] - 0 - labelList[3] - I)
        for (label in labelList) {
            // Each label fills the full height of the view.
            layout(0, label, 0)
            label.setFontSize(14.0)
            label.gravity = Gravity.CENTER
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
            label.maxLines = 1
            label.textColor = colorAction
        }
        // Only three labels get a fixed 25% width. The chain spans the whole width, so
        // labelList[2] takes the remaining quarter.
        labelList[0].percentWidth(0.25)
        labelList[1].percentWidth(0.25)
        labelList[3].percentWidth(0.25)
    }
}
