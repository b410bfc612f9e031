package com.velrivo.money

import android.view.View
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.left
import yummypets.com.stevia.right
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * A bar behind a sector-summary row: the down share grows leftwards from the middle in the down
 * colour, the up share rightwards in the up colour, each against its own maximum.
 */
class UpDownBarView : LayoutView() {
    val viewDown: LayoutView = UiUtil.view
    val viewUp: LayoutView = UiUtil.view

    init {
        subviews(viewDown, viewUp)
        viewDown.fillVertically()
        viewUp.fillVertically()
        viewDown.backgroundColor = ValueUpDownColor.colorOfValue(-1.0)
        viewUp.backgroundColor = ValueUpDownColor.colorOfValue(1.0)
    }

    /**
     * Each half of the width is a share's scale: down / maxDown of the left half, up / maxUp of
     * the right half. A maximum of 0 leaves its side empty. Until the view is laid out it retries
     * after layout.
     */
    fun updateView(down: Double, up: Double, maxUp: Double, maxDown: Double) {
        if (width <= 0) {
            // Once, at the next layout pass, rather than re-posting until a width comes.
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    removeOnLayoutChangeListener(this)
                    updateView(down, up, maxUp, maxDown)
                }
            })
            return
        }
        val half = UiUtil.toPoint(width) / 2.0
        val downLength = if (maxDown != 0.0) Math.abs(down / maxDown) * half else 0.0
        val upLength = if (maxUp != 0.0) Math.abs(up / maxUp) * half else 0.0
        viewDown.width(downLength)
        viewDown.right((half).toInt())
        viewUp.width(upLength)
        viewUp.left((half).toInt())
        requestLayout()
    }
}
