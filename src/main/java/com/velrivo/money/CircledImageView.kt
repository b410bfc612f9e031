/*
 * Places an image inside a gray ring: the ring is inset 3 units from every edge and the image 8,
 * so the image sits well inside the stroke.
 */
package com.velrivo.money

import yummypets.com.stevia.*

class CircledImageView: LayoutView() {

    val circleView = CircleView()
    val imageView = UiUtil.imageView

    init {

        subviews(
            circleView,
            imageView
        )

        circleView.fillVertically().fillHorizontally()
        layout(3, I - 3 - circleView - 3 - I, 3)
        layout(8, I - 8 - imageView - 8 - I, 8)

        circleView.color = Color.gray

        UiUtil.adaptDarkMode(imageView)
    }
}
