package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * A selectable row with a separate "Edit" text at its right end: a tap on the row selects, a tap
 * on the text edits.
 */
class CellLabelSelectionEdit : BaseTableViewCell() {
    val label: LabelView = UiUtil.labelView
    val labelIconSelected = IconLabelView()
    val labelEdit: LabelView = UiUtil.labelView

    /**
     * Read when the edit text is tapped, so a block set later takes effect; null does nothing.
     */
    var editClickedBlock: (() -> Unit)? = null

    init {
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(label, labelIconSelected, labelEdit)
        layout(I - label - 6 - labelIconSelected - 6 - labelEdit - I)
        label.fillVertically()
        labelEdit.fillVertically()
        label.setFontSize(17.0)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        labelIconSelected.width(23).height(23).centerVertically()
        labelIconSelected.iconSizeFactor = 0.8
        labelIconSelected.textColor = Color.parseColor("#64DD17")
        labelEdit.width(50)
        labelEdit.gravity = Gravity.CENTER
        labelEdit.textColor = colorAction
        labelEdit.fontSize = 14.0
        labelEdit.text = Language.edit
        labelEdit.setOnClickListener { editClickedBlock?.invoke() }
    }

    /**
     * Shows the text, and the mark when selected; a reused row loses an old mark.
     */
    fun updateView(text: String, selected: Boolean) {
        label.text = text
        labelIconSelected.text = if (selected) "\ued72" else stringEmpty
    }
}
