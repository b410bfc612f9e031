/*
 * Section header with a title on the left and a 100-wide tappable action label on the right, whose
 * taps call actionLabelClicked. The cell itself is not clickable. Only the action label reacts,
 * and it does nothing if no callback is set.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

class CellSectionActionLabel : BaseTableViewCell() {
    val label = UiUtil.labelView
    val labelAction = UiUtil.labelView
    var actionLabelClicked: (() -> Unit)? = null

    init {
        cellHeight = 28
        actionWidth = 1
        isClickable = false
        contentView.subviews(label, labelAction)
        // Only the leading side is fixed here; the action label's trailing pin depends on the
        // accessory and is added in layoutSubviews.
        layout(I - 6 - label - labelAction)
        layout(2, label, 0)
        layout(2, labelAction, 0)
        labelAction.width(100)

        contentView.backgroundColor = Color.cellHeader
        label.fontSize = 16.8
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        label.textColor = TableViewCellDefault.sectionTextColor

        labelAction.fontSize = 16.8
        labelAction.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelAction.gravity = Gravity.CENTER_VERTICAL
        labelAction.textColor = colorAction
        labelAction.setOnClickListener {
            actionLabelClicked?.invoke()
        }
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        // Without an accessory the action label ends 5 before the trailing edge, otherwise 5
        // before the accessory.
        if (this.accessoryViewType == AccessoryViewType.None) {
            layout(labelAction - 5 - I)
        } else {
            layout(labelAction - 5 - accessory)
        }
    }
}
