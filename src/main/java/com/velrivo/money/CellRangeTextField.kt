package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.constrainLeftToRightOf
import yummypets.com.stevia.constrainRightToLeftOf
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * A "from – to" form row: a caption on the left, then two text fields for the lower and upper
 * bound with a dash between them.
 */
class CellRangeTextField : BaseTableViewCell() {
    val label = UiUtil.labelView
    val textFieldFrom = UiUtil.textField
    val textFieldTo = UiUtil.textField
    val labelDash = UiUtil.labelView

    init {
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(label, textFieldFrom, labelDash, textFieldTo)
        // Caption 40% at the left, upper bound 27% at the right, the dash just before it and
        // the lower bound in what is left between.
        layout(I - label)
        label.percentWidth(0.4)
        layout(textFieldTo - I)
        textFieldTo.percentWidth(0.27)
        labelDash.width(16).constrainRightToLeftOf(textFieldTo)
        textFieldFrom.constrainLeftToRightOf(label, 8).constrainRightToLeftOf(labelDash).width(0)
        for (view in listOf(label, textFieldFrom, labelDash, textFieldTo)) {
            view.fillVertically()
        }
        label.setFontSize(17.0)
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        labelDash.text = "-"
        labelDash.setFontSize(17.0)
        labelDash.textColor = Color.gray
        labelDash.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelDash.gravity = Gravity.CENTER
        for (textField in listOf(textFieldFrom, textFieldTo)) {
            textField.setFontSize(17.0)
            textField.textAlignment = View.TEXT_ALIGNMENT_CENTER
            textField.gravity = Gravity.CENTER
            textField.backgroundColor = 0
        }
    }
}
