package com.velrivo.money

import android.widget.ImageView
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * An image button of the interactive chart's top bar. A disabled button is dimmed and takes no
 * taps; a selected one (a toggle that is on) gets a light background.
 */
class ChartTopButton : LayoutView() {
    val imageView: ImageView = UiUtil.imageView

    @get:JvmName("enabledValue") @set:JvmName("enabledValue")
    var enabled: Boolean
        get() = isEnabled
        set(value) {
            isEnabled = value
            alpha = if (value) 1.0f else 0.35f
        }

    init {
        subviews(imageView)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.width(20).height(20).centerVertically().centerHorizontally()
        isClickable = true
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setBackgroundColor(if (selected) Color.lightGray else 0)
    }
}
