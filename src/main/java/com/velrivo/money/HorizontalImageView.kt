/*
 * Builds a row of round image buttons, one per entry of imageItemList, and ties them left to right
 * across the full width of this view. Callers fill imageItemList, set the sizes and
 * imageItemClicked, then call updateView. A tap on any circle reports its item and its view
 * through imageItemClicked.
 */
package com.velrivo.money

import android.graphics.PorterDuff
import yummypets.com.stevia.constrainLeftToRightOf
import yummypets.com.stevia.constrainRightToLeftOf
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.left
import yummypets.com.stevia.right
import yummypets.com.stevia.subviews

class HorizontalImageView : LayoutView() {

    var imageItemList = mutableListOf<ImageItem>()
    val floatCircleImageViews = mutableListOf<FloatCircleImageView>()
    /**
     * circleLength and imageMargin are read only inside updateView, so a change here reaches only
     * circles built by a later call.
     */
    var circleLength = 18
    var imageMargin = 5

    var imageItemClicked : ((ImageItem, FloatCircleImageView) -> Unit)? = null

    fun updateView() {
        imageItemList.forEach { imageItem ->
            val circleImageView = FloatCircleImageView()
            circleImageView.circleView.lineWidth = 2.0
            circleImageView.contentLength = circleLength
            circleImageView.imageMargin = imageMargin
            circleImageView.imageView.setColorFilter(colorTint, PorterDuff.Mode.SRC_IN)
            circleImageView.imageView.setImage(imageItem.imageId)
            // The tag holds the item's id, so the circle can be found again by that id.
            circleImageView.tag = imageItem.id
            UiUtil.adaptDarkMode(circleImageView.imageView)
            circleImageView.setOnClickListener {
                this.imageItemClicked?.invoke(imageItem, circleImageView)
            }
            floatCircleImageViews.add(circleImageView)
        }

        subviews(*floatCircleImageViews.toTypedArray())
        // With no items nothing is tied. With one item, the same view is both first and last and
        // is pinned to both edges.
        val firstView = floatCircleImageViews.firstOrNull() ?: return
        val lastView = floatCircleImageViews.lastOrNull() ?: return
        firstView.left(0)
        if (floatCircleImageViews.size > 1) {
            var previousView = firstView
            for (i in 1 until floatCircleImageViews.size) {
                val currentView = floatCircleImageViews[i]
                currentView.constrainLeftToRightOf(previousView, 0)
                previousView.constrainRightToLeftOf(currentView, 0)
                previousView = currentView
            }
        }
        lastView.right(0)

        floatCircleImageViews.forEach {
            it.fillVertically()
            it.layoutParams.width = firstView.layoutParams.width
        }
    }
}
