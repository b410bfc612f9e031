package com.velrivo.money

import android.widget.ImageView
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * An image inside a stroked circle, floating in the middle of its slot (the event-type filter
 * chips, the floating reply button). The circle is contentLength wide and the image sits
 * imageMargin inside it.
 */
class FloatCircleImageView : LayoutView() {
    val circleView = CircleView()
    @get:JvmName("imageViewValue")
    val imageView: ImageView = UiUtil.imageView

    /** The side of the circle in points; 0 lets the circle fill the view. */
    var contentLength = 0

    /** The gap between the circle and the image, in points. */
    var imageMargin = 8

    init {
        subviews(circleView, imageView)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    fun getImageView(): ImageView = imageView

    /** Centres the circle and the image in the view at the sizes set. */
    override fun layoutSubviews() {
        super.layoutSubviews()
        val circleLength = if (contentLength > 0) contentLength else UiUtil.toPointDouble(minOf(width, height)).toInt()
        for (view in listOf(circleView, imageView)) {
            view.centerVertically()
            view.centerHorizontally()
        }
        circleView.width(circleLength).height(circleLength)
        val imageLength = (circleLength - 2 * imageMargin).coerceAtLeast(0)
        imageView.width(imageLength).height(imageLength)
    }
}
