package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * An icon-font glyph inside a stroked circle, as on the rows of the popup menu. The caller gives
 * the circle and the glyph their colours.
 */
class CircleIconView : LayoutView() {

    val circleView = CircleView()
    val iconLabel = IconLabelView()

    init {
        subviews(
            circleView,
            iconLabel
        )

        // The circle fills the view; the glyph sits inside the stroke with a small gap.
        layout(0, I - circleView - I, 0)
        layout(5, I - 5 - iconLabel - 5 - I, 5)
        circleView.lineWidth = 2.0
    }
}
