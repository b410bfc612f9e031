package com.velrivo.money

import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * One button of the bottom toolbar: a drawable icon and the action a tap runs. BottomToolbar lays
 * out button (the tap target, all buttons equally wide) and iconLabel (the icon on it). Screens keep
 * items in fields and hand the same instances to each rebuilt toolbar.
 */
class ToolbarItem(val icon: Int, val callback: () -> Unit) {

    /**
     * The same item for callers that name the action onClick. The last parameter only tells this
     * constructor apart from the primary one; it is never passed.
     */
    constructor(icon: Int, onClick: () -> Unit, @Suppress("UNUSED_PARAMETER") unused: Unit = Unit) : this(icon, onClick)

    /**
     * The tap target. It starts with a width of 0 (match constraints), so the toolbar's chain
     * shares the width equally, and draws nothing itself: the icon behind it shows through.
     */
    val button: Button = Button(UiUtil.ctx).apply {
        background = null
        minWidth = 0
        minimumWidth = 0
        minHeight = 0
        minimumHeight = 0
        layoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        setOnClickListener { callback() }
    }

    /** The icon shown on the button. */
    val iconLabel: ImageView = ImageView(UiUtil.ctx).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(icon)
    }
}
