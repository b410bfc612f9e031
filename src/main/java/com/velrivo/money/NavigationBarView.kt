package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.left
import yummypets.com.stevia.right
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top
import yummypets.com.stevia.width

/**
 * The bar at the top of every screen: a title with a subtitle under it, a left button (back, or
 * the root menu on the first screen) and an optional right button. Screens read and write the two
 * labels directly and may add their own subviews to it.
 */
class NavigationBarView : LayoutView() {
    val labelTitle = TextView(UiUtil.ctx)
    val labelSubtitle = TextView(UiUtil.ctx)
    val imageViewLeft = ImageView(UiUtil.ctx)
    val imageViewRight = ImageView(UiUtil.ctx)

    init {
        subviews(labelTitle, labelSubtitle, imageViewLeft, imageViewRight)

        labelTitle.top(6).height(22).fillHorizontally(52)
        labelTitle.gravity = Gravity.CENTER
        labelTitle.maxLines = 1
        labelTitle.textSize = 16f

        labelSubtitle.top(28).height(16).fillHorizontally(52)
        labelSubtitle.gravity = Gravity.CENTER
        labelSubtitle.maxLines = 1
        labelSubtitle.textSize = 11f

        imageViewLeft.width(44).height(44).left(4).centerVertically()
        imageViewLeft.setPadding(12, 12, 12, 12)

        // The right button shows only once a screen sets it.
        imageViewRight.width(44).height(44).right(4).centerVertically()
        imageViewRight.setPadding(12, 12, 12, 12)
        imageViewRight.visibility = View.GONE
    }
}
