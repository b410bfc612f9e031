package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * A round badge in an entity's colour with its icon-font glyph in white (accounts, groups,
 * categories, events). An entity without a colour (0) gets a light gray badge.
 */
class CircleFontIconView : LayoutView() {
    val iconLabel = IconLabelView()

    private val circle = GradientDrawable()

    init {
        circle.shape = GradientDrawable.OVAL
        circle.setColor(Color.lightGray)
        background = circle
        subviews(iconLabel)
        layout(
            0,
            I - iconLabel - I,
            0
        )
        iconLabel.iconSizeFactor = 0.6
        iconLabel.textColor = android.graphics.Color.WHITE
    }

    fun updateView(iconText: String, color: Int) {
        iconLabel.text = iconText
        circle.setColor(if (color != 0) color else Color.lightGray)
        invalidate()
    }
}
