package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * view with a gradient background from colorDown to colorUp, both semi-transparent
 */
class ColorGradientView : View(UiUtil.ctx) {
    init {
        // Alpha 0xD0 is about 82% opacity. The RGB values match colorDown and colorUp.
        val colors = intArrayOf(0xD0B20000.toInt(), 0xD0247414.toInt())
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        gradientDrawable.cornerRadius = 0f
        background = gradientDrawable
    }
}
