package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * An amount row: a caption, the amount field and, at the right, the currency unit, which opens a
 * currency choice when tapped.
 */
class CellAmountUnit : BaseTableViewCell() {
    val label: LabelView = UiUtil.labelView
    val textField: TextField = UiUtil.textField
    val labelUnit: LabelView = UiUtil.labelView

    /**
     * Read when the unit is tapped, so a block set later takes effect; null does nothing.
     */
    var labelUnitClickedBlock: (() -> Unit)? = null

    init {
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(label, textField, labelUnit)
        layout(I - label - 8 - textField - 8 - labelUnit - I)
        label.fillVertically()
        textField.fillVertically()
        labelUnit.fillVertically()
        label.width(90)
        labelUnit.width(60)
        label.setFontSize(17.0)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        textField.setFontSize(17.0)
        textField.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        textField.gravity = Gravity.CENTER_VERTICAL
        // A zero color is fully transparent, so the field shows no background of its own.
        textField.backgroundColor = 0
        labelUnit.setFontSize(17.0)
        labelUnit.gravity = Gravity.CENTER
        // The app's action blue: the unit is tappable.
        labelUnit.textColor = colorAction
        labelUnit.setOnClickListener { labelUnitClickedBlock?.invoke() }
    }
}
