/*
 * Lays out tappable date and time labels side by side, with a small gray subtitle strip across the
 * top. Taps go to the optional labelDateClicked and labelTimeClicked callbacks, which the owner
 * assigns after construction. While a callback is null, a tap on its label does nothing. The class
 * is open, so subclasses can build on this layout.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

open class CellDateTime : BaseTableViewCell() {
    var labelDateClicked: (() -> Unit)? = null
    var labelTimeClicked: (() -> Unit)? = null
    val labelDate = UiUtil.labelView
    val labelTime = UiUtil.labelView
    val labelSubtitle = UiUtil.labelView

    init {
        contentView.subviews(labelDate, labelTime, labelSubtitle)

        // Date and time touch with no gap between them and keep a margin of 6 at each outer edge.
        layout(I - 6 - labelDate - 0 - labelTime - 6 - I)
        layout(11, labelDate, 11)
        layout(11, labelTime, 11)
        // The subtitle spans the full width at the top edge and is 13 high. Both main labels are
        // inset 11 from top and bottom.
        layout(0, I - labelSubtitle - I)
        labelSubtitle.height(13)

        labelSubtitle.setFontSize(11.0)
        labelSubtitle.textColor = Color.gray
        labelSubtitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelSubtitle.gravity = Gravity.CENTER_VERTICAL

        labelDate.layoutParams.width = labelTime.layoutParams.width
        labelDate.setFontSize(17.0)
        labelDate.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelDate.textColor = colorAction
        labelDate.gravity = Gravity.CENTER_VERTICAL

        labelTime.setFontSize(17.0)
        labelTime.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelTime.textColor = colorAction
        labelTime.gravity = Gravity.CENTER_VERTICAL
        // The time label's left-edge separator marks the divide from the date label, since the two
        // labels have no gap between them.
        labelTime.background = DrawableUtil.leftSeparator()

        labelDate.setOnClickListener { labelDateClicked?.invoke() }
        labelTime.setOnClickListener { labelTimeClicked?.invoke() }
    }
}
