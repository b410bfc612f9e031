package com.velrivo.money

import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * One tile of the colour picker: a label filling the tile, painted with its colour by its row.
 */
class FloatColor : LayoutView() {
    val labelColor: LabelView = UiUtil.labelView

    init {
        subviews(labelColor)
        layout(
            0,
            I - labelColor - I,
            0
        )
        labelColor.gravity = Gravity.CENTER
    }
}
