/*
 * Shows two centred, single-line, 15-size action texts side by side, each taking half the width
 * and the full height. Each label's tap runs its stored block. Explicit getter and setter methods
 * sit beside the properties, so the JVM getter and setter names of the properties are changed to
 * keep the two sets apart.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * Two tappable action texts side by side, each half the width (Remove | Replace, Cash
 * transactions | Add transaction).
 */
class LeftRightActionView : LayoutView() {
    /**
     * Without this JVM name, the property's getter and the explicit getLabelLeft() below would
     * compile to the same JVM signature and clash. The same holds for the other renamed accessors.
     */
    @get:JvmName("labelLeftValue")
    val labelLeft: LabelView = UiUtil.labelView
    @get:JvmName("labelRightValue")
    val labelRight: LabelView = UiUtil.labelView

    /**
     * Read when the left text is tapped, so a block set later takes effect; null does nothing.
     */
    @get:JvmName("actionLeftClickedBlockValue") @set:JvmName("actionLeftClickedBlockValue")
    var actionLeftClickedBlock: (() -> Unit)? = null

    @get:JvmName("actionRightClickedBlockValue") @set:JvmName("actionRightClickedBlockValue")
    var actionRightClickedBlock: (() -> Unit)? = null

    /**
     * Returns the same label as the property.
     */
    fun getLabelLeft(): LabelView = labelLeft

    fun getLabelRight(): LabelView = labelRight

    fun setActionLeftClickedBlock(block: (() -> Unit)?) {
        actionLeftClickedBlock = block
    }

    fun setActionRightClickedBlock(block: (() -> Unit)?) {
        actionRightClickedBlock = block
    }

    init {
        subviews(labelLeft, labelRight)
        layout(I - labelLeft - 0 - labelRight - I)
        layout(0, labelLeft, 0)
        layout(0, labelRight, 0)
        // Only labelLeft gets a percent width; labelRight fills the rest of the chain. For
        // example, a 320-wide view gives 160 to each.
        labelLeft.percentWidth(0.5)
        for (label in listOf(labelLeft, labelRight)) {
            label.setFontSize(15.0)
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
            label.gravity = Gravity.CENTER
            label.maxLines = 1
            label.textColor = colorAction
        }
        // The blocks are read at tap time, so the setters can be called at any point after
        // construction.
        labelLeft.setOnClickListener { actionLeftClickedBlock?.invoke() }
        labelRight.setOnClickListener { actionRightClickedBlock?.invoke() }
    }
}
