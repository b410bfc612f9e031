/*
 * Stacks two centred gray labels, a larger title over a small caption, filling the view with no
 * top or bottom margin.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews

class LabelTopBottomView : LayoutView() {
    val labelTop = UiUtil.labelView
    val labelBottom = UiUtil.labelView

    init {
        subviews(labelTop, labelBottom)
        layout(
            0,
            I - labelTop - I,
            I - labelBottom - I,
            0
        )
        // Only the bottom label gets a fixed height, so in this vertical chain the top label takes
        // all the remaining height.
        labelBottom.height(11)

        labelTop.fillHorizontally()
        labelBottom.fillHorizontally()

        labelTop.setFontSize(18.0)
        labelTop.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelTop.gravity = Gravity.CENTER_VERTICAL
        labelTop.setTextColor(Color.gray)

        labelBottom.setFontSize(8.0)
        labelBottom.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelBottom.gravity = Gravity.CENTER_VERTICAL
        labelBottom.setTextColor(Color.gray)
    }
}
