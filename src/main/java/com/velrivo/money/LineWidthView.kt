/*
 * Holds a WidthSelectView in a rounded panel whose white background is drawn at the floating-view
 * alpha.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The pop-up line width selector shown beside the shape toolbar's line width button.
 */
class LineWidthView : LayoutView() {

    val widthSelectView = WidthSelectView()

    init {
        subviews(widthSelectView)
        // The selector fills the panel's height and keeps a margin of 4 on each side.
        layout(0, I - 4 - widthSelectView - 4 - I, 0)

        val background = GradientDrawable()
        background.cornerRadius = UiUtil.toPixelFloat(6.0)
        background.setColor(UiUtil.colorWithAlpha(Color.whiteColor, FLOATING_VIEW_BACKGROUND_ALPHA.toDouble()))
        this.background = background
    }
}
