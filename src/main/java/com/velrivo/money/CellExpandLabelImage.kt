/*
 * Builds an expandable row with a label and a 48×30 image side by side in contentViewTop. Callers
 * set the image either from a resource id or from a URL, and both setters ignore a zero or empty
 * input.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class CellExpandLabelImage : CellExpandBase() {
    val label = UiUtil.labelView
    val imageView = UiUtil.imageView

    init {
        contentViewTop.subviews(label, imageView)
        // The label gets no width of its own, so it takes whatever width the fixed 48-wide image
        // leaves in the row.
        layout(
            I - label - imageView - I
        )
        layout(
            0, label, 0
        )
        layout(
            4, imageView
        )
        imageView.width(48)
        imageView.height(30)
        label.setFontSize(17.0)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    fun updateImage(image: Int) {
        // A zero id is taken as "no image", and the image shown before stays in place.
        if (image == 0) return
        imageView.setImage(image, 2.0)
    }

    fun updateImageUrl(url: String) {
        if (url.isEmpty()) return
        imageView.loadImage(url, 2.0 )
    }
}
