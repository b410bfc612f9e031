/*
 * Lays out one gray circle icon per popup item in a single horizontal row and reports the tapped
 * item through popupItemClicked.
 */
package com.velrivo.money

import yummypets.com.stevia.constrainLeftToRightOf
import yummypets.com.stevia.constrainRightToLeftOf
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.left
import yummypets.com.stevia.right
import yummypets.com.stevia.subviews

class HorizontalCircleImageView() : LayoutView() {

    var popupItemClicked: ((popupItem: PopupItem) -> Unit)? = null

    var popupItemList: List<PopupItem> = mutableListOf()

    val floatCircleIconViews = mutableListOf<FloatCircleIconView>()

    override fun layoutSubviews() {
        // The icons are made and tied once; later passes (each new size) keep them.
        if (floatCircleIconViews.isNotEmpty()) return

        // If popupItemList is empty, nothing is built and the early return below fires, so a later
        // layout pass can still build the row once items are set.
        for (popupItem in popupItemList) {

            val floatCircleIconView = FloatCircleIconView()
            floatCircleIconView.circleView.setColor(Color.gray)
            floatCircleIconView.iconLabel.updateByImageId(popupItem.icon)
            floatCircleIconView.setOnClickListener {
                popupItemClicked?.invoke(popupItem)
            }
            floatCircleIconViews.add(floatCircleIconView)
        }

        subviews(*floatCircleIconViews.toTypedArray())
        val firstView = floatCircleIconViews.firstOrNull() ?: return
        val lastView = floatCircleIconViews.lastOrNull() ?: return

        // Chains the icons edge to edge: the first is pinned to the left, each next one is tied
        // both ways to its neighbour, and the last is pinned to the right. A single icon is pinned
        // to both sides.
        firstView.left(0)
        if (floatCircleIconViews.size > 1) {
            var previousView = firstView
            for (view in floatCircleIconViews.subList(1, floatCircleIconViews.size)) {
                view.constrainLeftToRightOf(previousView, 0)
                previousView.constrainRightToLeftOf(view, 0)
                previousView = view
            }
        }
        lastView.right(0)

        for (view in floatCircleIconViews) {
            view.fillVertically()
            // Each icon copies the first icon's layout width, so all are equally wide.
            view.layoutParams.width = firstView.layoutParams.width
        }
    }
}
