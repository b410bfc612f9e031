/*
 * Draws a two-state switch in which a white rounded knob slides across a colored track, carrying
 * an on label and an off label with it. A tap on the knob or on either label flips on, restyles
 * and moves the pieces, then reports the new state through toggleChanged. layoutSubviews applies
 * the label texts and snaps the switch to its current state without animation.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View

import yummypets.com.stevia.minus
import yummypets.com.stevia.layout
import yummypets.com.stevia.width
import yummypets.com.stevia.constrainRightToRightOf
import yummypets.com.stevia.constrainLeftToLeftOf
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews

class ToggleView : LayoutView() {
    val labelOn = UiUtil.getLabelView()
    val labelOff = UiUtil.getLabelView()
    val toggle = UiUtil.getView()
    /**
     * Initial state. Setting it directly does not redraw anything until updateView or a layout
     * pass runs.
     */
    var on = false
    var toggleChanged: ((Boolean) -> Unit)? = null
    var textOn  = stringEmpty
    var textOff = stringEmpty

    init {
        subviews(labelOn, labelOff, toggle)
        layout(
            0,
            labelOn - labelOff,
            0
        )
        layout(
            3,
            toggle,
            3
        )
        toggle.width(10.0)
        labelOn.constrainRightToRightOf(toggle, 3)
        labelOff.constrainLeftToLeftOf(toggle, 3)

        labelOn.setFontSize(13.0)
        labelOn.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelOn.gravity = Gravity.CENTER_VERTICAL
        labelOn.setTextColor(Color.white)

        labelOff.setFontSize(13.0)
        labelOff.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelOff.gravity = Gravity.CENTER_VERTICAL
        labelOff.setTextColor(Color.white)

        toggle.background = DrawableUtil.roundBackground(Color.white, 5)
        textOn = Language.simple
        textOff = Language.all

        toggle.setOnClickListener {
            toggleClicked()
        }
        labelOn.setOnClickListener{
            toggleClicked()
        }
        labelOff.setOnClickListener{
            toggleClicked()
        }
    }

    override fun layoutSubviews() {
        super.layoutSubviews()

        labelOn.text = textOn
        labelOff.text = textOff
        labelOn.layoutParams.width = layoutParams.width
        labelOff.layoutParams.width = layoutParams.width
        updateToggle(false)
    }

    fun toggleClicked() {
        // The state flips before the redraw, so both updateView and the callback see the new
        // value.
        on = !on
        updateView()
        toggleChanged?.invoke(on)
    }

    fun updateView() {
        updateToggle()
        labelOn.text = textOn
        labelOff.text = textOff
    }

    fun updateToggle(animation: Boolean = true) {
        // Not laid out yet: retry once the view has a width
        if (width == 0) {
            // Polls every 100 ms until the width is nonzero and keeps the requested animation flag
            // for the retry.
            UiUtil.delay(100) {
                updateToggle(animation)
            }
            return
        }

        // When off, the knob rests 10 from the left edge. When on, it moves so its right edge sits
        // 10 from the view's right: with width 100 and a knob 30 wide, the offset is 100 - 10 - 30
        // = 60.
        var translationX = 10f
        if (on) {
            translationX = width - 10f - toggle.width
            background = DrawableUtil.roundBackground(colorRoyalBlue, 5)
        }
        else {
            background = DrawableUtil.roundBackground(-14388204, 5)
        }

        // The knob and both labels get the same offset, so they either slide together over 300 ms
        // or jump at once.
        if (animation) {
            toggle
                .animate()
                .translationX(translationX)
                .setDuration(300)

            labelOn
                .animate()
                .translationX(translationX)
                .setDuration(300)

            labelOff
                .animate()
                .translationX(translationX)
                .setDuration(300)
        }
        else {
            toggle.translationX = translationX
            labelOn.translationX = translationX
            labelOff.translationX = translationX
        }
    }
}
