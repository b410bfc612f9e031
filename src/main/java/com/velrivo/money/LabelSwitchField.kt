/*
 * Lays out a label and a switch side by side in one row: 1 from the top, 8 from each side edge, 2
 * between them, with the switch fixed at 56 by 18.
 */
package com.velrivo.money

import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class LabelSwitchField : LayoutView() {
    val label = UiUtil.labelView
    val switchField = UiUtil.switch

    init {
        subviews(label, switchField)
        layout(
            1,
            I - 8 - label - 2 - switchField - 8 - I
        )
        label.height(18)
        switchField.width(56)
        switchField.height(18)

        label.setFontSize(14.0)
        label.gravity = Gravity.CENTER_VERTICAL
    }
}
