package com.velrivo.money

import android.widget.ImageView
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * A floating image button: an image of side length, centred in the view, which takes the taps.
 */
class FloatImageView : LayoutView() {
    val imageView: ImageView = UiUtil.imageView

    /**
     * Side of the image inside the view; assigning it resizes the image.
     */
    var length: Float = 24f
        set(value) {
            field = value
            imageView.width(value.toDouble()).height(value.toDouble())
        }

    init {
        subviews(imageView)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.width(length.toDouble()).height(length.toDouble()).centerVertically().centerHorizontally()
        isClickable = true
    }
}
