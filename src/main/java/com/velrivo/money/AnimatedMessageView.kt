/*
 * Shows a short text message on a rounded, stroked background. It fades in, and the one-shot
 * variant fades out and then removes itself from its parent. show and hide only toggle visibility
 * through UiUtil, while showAnimatedMessage chains delayed steps so the view cleans itself up.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class AnimatedMessageView : LayoutView() {
    //
    // MARK: - Member Variables And Properties
    val labelText = UiUtil.labelView

    //
    // MARK: - Constructor And Configure
    init {
        subviews(labelText)

        val drawable = GradientDrawable()
        drawable.cornerRadius = UiUtil.toPixelFloat(5)
        drawable.setColor(Color.cellHeader)
        // At 238 of 255, the background stays almost opaque.
        drawable.alpha = 238
        drawable.setStroke(1, Color.darkGray)
        background = drawable
        labelText.fillHorizontally()
        labelText.fillVertically()
        labelText.fontSize = 13.0
        labelText.textColor = Color.gray
        labelText.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelText.gravity = Gravity.CENTER_VERTICAL
    }

    //
    // MARK: - Methods
    fun show(text: String) {
        labelText.text = text
        // Moves this view to the front so the message draws above its siblings in the same parent.
        bringToFront()
        UiUtil.showAnimatedView(this, 300)
    }

    fun hide() {
        UiUtil.hideAnimatedView(this, 3000)
    }

    /**
     * Timeline: a 300 ms fade-in, a 2000 ms fade-out starting at 1800 ms, then removal at 4100 ms
     * (1800 + 2300). The removal comes after the fade has finished.
     */
    fun showAnimatedMessage(text: String) {
        show(text)
        UiUtil.delay(1800) {
            UiUtil.hideAnimatedView(this, 2000)
            UiUtil.delay(2300) {
                (parent as? ViewGroup)?.let { it.removeView(this) }
            }
        }
    }
}
