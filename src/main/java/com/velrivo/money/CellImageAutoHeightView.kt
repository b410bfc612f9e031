package com.velrivo.money

import android.view.View
import android.widget.ImageView
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * An attached photo at the row's full width; the row's height follows the image, and with no
 * photo the row collapses.
 */
class CellImageAutoHeightView : BaseTableAdaptiveCell() {
    val imageView: ImageView = UiUtil.imageView

    init {
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(imageView)
        // Pinned at the top and sides only, so the image's own height sets the row's.
        layout(
            0,
            I - imageView - I
        )
        imageView.adjustViewBounds = true
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    /**
     * Loads the photo at url; an empty url hides the image, so the row takes no height.
     */
    fun updateView(url: String) {
        if (url.isEmpty()) {
            imageView.setImageDrawable(null)
            imageView.visibility = View.GONE
            return
        }
        imageView.visibility = View.VISIBLE
        imageView.loadImage(url)
    }
}
