/*
 * Shows three centred, single-line, 14-size action texts in a row, each taking a third of the
 * view's width and its full height. Each label's tap runs the block the caller stored for it.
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
 * Three tappable action texts, each a third of the width (Transactions | Profits | Analysis).
 */
class LeftCenterRightActionView : LayoutView() {
    val labelLeft: LabelView = UiUtil.labelView
    val labelCenter: LabelView = UiUtil.labelView
    val labelRight: LabelView = UiUtil.labelView

    /**
     * Read when a text is tapped, so blocks set later take effect; null does nothing.
     */
    var buttonLeftClickedBlock: (() -> Unit)? = null
    var buttonCenterClickedBlock: (() -> Unit)? = null
    var buttonRightClickedBlock: (() -> Unit)? = null

    init {
        subviews(labelLeft, labelCenter, labelRight)
        // The chain pins labelLeft to the left edge and labelRight to the right edge, with
        // labelCenter between them and no gaps. labelCenter's width is therefore whatever the
        // outer two leave.
        layout(I - labelLeft - 0 - labelCenter - 0 - labelRight - I)
        for (label in listOf(labelLeft, labelCenter, labelRight)) {
            // Pins each label to the top and bottom with no margin, so all three fill the view's
            // height.
            layout(0, label, 0)
            label.setFontSize(14.0)
            label.gravity = Gravity.CENTER
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
            label.maxLines = 1
            label.textColor = colorAction
        }
        // Only the outer labels get a percent width; the centre takes what remains. For example, a
        // 300-wide view gives 100 to each label.
        labelLeft.percentWidth(1.0 / 3.0)
        labelRight.percentWidth(1.0 / 3.0)
        // Each block is read at tap time, not captured here.
        labelLeft.setOnClickListener { buttonLeftClickedBlock?.invoke() }
        labelCenter.setOnClickListener { buttonCenterClickedBlock?.invoke() }
        labelRight.setOnClickListener { buttonRightClickedBlock?.invoke() }
    }
}
