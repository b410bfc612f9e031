package com.velrivo.money

import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * An icon-font glyph inside a stroked circle, floating in the middle of a wider slot: one shortcut
 * of the bottom popup's row. The circle keeps its size while the slot stretches.
 */
class FloatCircleIconView : LayoutView() {
    val circleView = CircleView()
    val iconLabel = IconLabelView()

    /** The side of the circle, in points. */
    var contentLength = 40

    init {
        subviews(circleView, iconLabel)
        circleView.lineWidth = 2.0
    }

    /** Centres the circle, contentLength wide, and the glyph inside its stroke. */
    override fun layoutSubviews() {
        super.layoutSubviews()
        for (view in listOf(circleView, iconLabel)) {
            view.centerVertically()
            view.centerHorizontally()
        }
        circleView.width(contentLength).height(contentLength)
        iconLabel.width(contentLength - 14).height(contentLength - 14)
    }
}
