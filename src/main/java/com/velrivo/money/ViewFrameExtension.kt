package com.velrivo.money

import android.view.View
import android.view.ViewGroup

/**
 * A view's position in its parent and its size, in points, as a UIKit frame. Setting it places
 * the view at that position (over whatever constraints it has) and gives it that size, as the
 * pop-up views do that sit beside the button that opened them.
 */
@set:JvmName("setFrameValue")
var View.frame: CGRect
    get() = CGRectMake(UiUtil.toPointDouble(x.toInt()), UiUtil.toPointDouble(y.toInt()), UiUtil.toPointDouble(width), UiUtil.toPointDouble(height))
    set(value) {
        val params = layoutParams ?: ViewGroup.LayoutParams(0, 0)
        params.width = UiUtil.toPixelFloat(value.size.width).toInt()
        params.height = UiUtil.toPixelFloat(value.size.height).toInt()
        layoutParams = params
        x = UiUtil.toPixelFloat(value.origin.x)
        y = UiUtil.toPixelFloat(value.origin.y)
    }

/**
 * The centre of the view's frame, in its parent's points.
 */
val View.center: CGPoint
    get() {
        val rect = frame
        return CGPointMake(rect.origin.x + rect.size.width / 2, rect.origin.y + rect.size.height / 2)
    }

/** Java-style setter form of frame, which the visual item views call. */
@JvmName("setFrameRect")
fun View.setFrame(rect: CGRect) {
    frame = rect
}

/**
 * The view's own rectangle in points: origin 0,0 and the view's size, as a UIKit bounds.
 */
val View.bounds: CGRect
    get() = CGRectMake(0.0, 0.0, UiUtil.toPointDouble(width), UiUtil.toPointDouble(height))
