/*
 * Builds a translucent overlay in which a container holds a CalloutTopView arrow and a centred
 * white label, then starts a bobbing animation on that container from the constructor. No later
 * call is needed to start the motion.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.view.animation.CycleInterpolator

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class AnimatedArrowLabel : LayoutView() {
    //
    // MARK: - Member Variables And Properties
    val label = UiUtil.labelView
    val animatedArrowContainer = UiUtil.view
    val arrowView = CalloutTopView()

    //
    // MARK: - Constructor And Configure
    init {
        subviews(
            animatedArrowContainer.subviews(
                arrowView,
                label
            )
        )

        // Pins the container to both sides with a top margin of 10. The init block later fixes its
        // height at 45.
        layout(
            10,
            I - animatedArrowContainer - I
        )
        layout(
            10,
            I - label - I,
            0
        )
        layout(
            0,
            I - arrowView - I,
            0
        )
        // An alpha of 0.68 lets the content under the overlay show through.
        alpha = 0.68f
        animatedArrowContainer.height(45)

        label.fontSize = 14.0
        label.textAlignment = View.TEXT_ALIGNMENT_CENTER
        label.gravity = Gravity.CENTER_VERTICAL
        label.textColor = android.graphics.Color.WHITE

        val animation = animatedArrowContainer.animate()
        // 6000000 / 1500 gives 4000 sine cycles over the 6,000,000 ms duration, so each bob lasts
        // 1.5 s and the whole run lasts 100 minutes. CycleInterpolator swings y back and forth
        // around its start, toward the target 8 and past it.
        animation.setInterpolator(CycleInterpolator((6000000L / 1500).toFloat()))
        animation.setDuration(6000000L)
        animation.y(8f)
        animation.start()
    }
}
