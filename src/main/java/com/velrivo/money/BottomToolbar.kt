/*
 * Lays out a row of toolbar items across the bar. Each item's button is chained edge to edge from
 * the bar's left side to its right side. Each item's 20x20 icon label is centred vertically on its
 * button. clearSubviews removes every child view that loadView added.
 */
package com.velrivo.money

import android.view.View
import android.widget.Button
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.constrainCenterXToCenterXOf
import yummypets.com.stevia.constrainCenterYToCenterYOf
import yummypets.com.stevia.constrainLeftToRightOf
import yummypets.com.stevia.constrainRightToLeftOf
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.left
import yummypets.com.stevia.right
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class BottomToolbar : LayoutView() {

    init {
        // Dark mode uses Color.lightGray; otherwise the background is a fixed colour literal.
        backgroundColor = if (Color.isDarkMode) Color.lightGray else 0xFFEEEEEE.toInt()
    }

    fun loadView(items: List<ToolbarItem>) {
        // An empty list returns before any view is added. With one item, item0 and item1 are the
        // same item, so its button is pinned to both sides.
        val item0 = items.firstOrNull() ?: return
        val item1 = items.lastOrNull() ?: return


        val views = mutableListOf<View>()
        for (item in items) {
            views.add(item.iconLabel)
            views.add(item.button)
        }
        subviews(*views.toTypedArray())


        item0.button.left(0)
        var btnPrev: Button = item0.button
        // With a single item this range is 1..0, so the loop body never runs.
        for (i in 1..items.count()-1) {
            val item = items[i]
            item.button.constrainLeftToRightOf(btnPrev, 0)
            btnPrev.constrainRightToLeftOf(item.button, 0)
            btnPrev = item.button
        }

        item1.button.right(0)


        items.forEach { item ->
            item.button.apply {
                fillVertically()
                // Every button copies the first button's width setting, so all buttons share one
                // width rule.
                layoutParams.width = item0.button.layoutParams.width
            }

            item.iconLabel.apply {
                width(20).height(20)
                constrainCenterYToCenterYOf(item.button)
            }

            // The first icon sits 10 in from the left edge, the last sits 10 in from the right,
            // and middle icons centre on their buttons; a lone item takes this first branch.
            if (item == item0) {
                item.iconLabel.left(10)
            } else if (item == item1) {
                item.iconLabel.right(10)
            } else {
                item.iconLabel.constrainCenterXToCenterXOf(item.button)
            }
        }
    }


    fun clearSubviews() {
        removeAllViews()
    }
}
