package com.velrivo.money

import android.view.Gravity
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * One tile of the icon picker: a label filling the tile, given the icon font and a glyph by its
 * row.
 */
class FloatLabelIcon : LayoutView() {
    val labelIcon: LabelView = UiUtil.labelView

    init {
        subviews(labelIcon)
        layout(
            0,
            I - labelIcon - I,
            0
        )
        labelIcon.gravity = Gravity.CENTER
        labelIcon.setFontSize(24.0)
    }
}
