/*
 * Builds a 60-high list row for an account group: a round icon, the group name above its formatted
 * balance, a selection mark and an edit link at the right edge. init fixes layout and style and
 * wires the edit link to editClickedBlock. updateView fills the row from an AccountGroup and a
 * selection flag on each bind. The top-level extension functions expose the edit label, the
 * selection label and the callback as getter and setter calls.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.minus
import yummypets.com.stevia.layout
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width
import yummypets.com.stevia.height
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.textColor

class CellAccountGroup : BaseTableViewCell() {
    
    // callbacks
    var editClickedBlock: (() -> Unit)? = null
    
    // subviews
    val circleFontIconView = CircleFontIconView()
    val viewContainerLeft = UiUtil.view
    val labelName = UiUtil.labelView
    val labelBalance = UiUtil.labelView
    val labelEdit = UiUtil.labelView
    val labelIconSelected = UiUtil.iconLabelView
    
    init {
        // fixed layout
        cellHeight = 60
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(circleFontIconView, viewContainerLeft.subviews(labelName, labelBalance), labelEdit, labelIconSelected)
        // The left container ends 55 from the right edge, which leaves that strip for the 50-wide
        // edit link pinned to the edge and the selection mark placed 55 from the edge.
        layout(I.minus(circleFontIconView).minus(5).minus(viewContainerLeft).minus(55).minus(I))
        layout(2, circleFontIconView, 2)
        layout(0, viewContainerLeft, 0)
        // Inside the container the name sits 2 from the top, the balance 1 below it, and 2 of
        // space is left above the bottom.
        layout(2, I.minus(labelName).minus(I), 1, I.minus(labelBalance).minus(I), 2)
        layout(10, labelEdit.minus(I), 10)
        layout(labelIconSelected.minus(55).minus(I))
        
        // fixed style
        circleFontIconView.width(40).height(40).centerVertically()
        viewContainerLeft.fillVertically()
        labelName.height(30)
        labelEdit.width(50)
        labelIconSelected.width(18).height(18).centerVertically()
        labelName.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
        labelName.setFontSize(18.0)
        labelBalance.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
        labelBalance.setFontSize(20.0)
        labelIconSelected.setIconSizeFactor(0.8)
        labelIconSelected.textColor = Color.parseColor("#64DD17")
        labelEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        labelEdit.textColor = colorAction
        labelEdit.setFontSize(14.0)
        labelEdit.setGravity(Gravity.CENTER_VERTICAL)
        labelEdit.setBackground(DrawableUtil.leftSeparator())
        labelEdit.setText(Language.edit)
        
        // click listeners
        labelEdit.setOnClickListener { editClickedBlock?.invoke() }
    }

    /**
     * The balance text comes from Currency.currencyText using the group's currency, and its colour
     * comes from ValueUpDownColor for that same balance. A selected group shows the icon glyph;
     * otherwise the mark gets an empty string.
     */
    fun updateView(accountGroup: AccountGroup, isSelected: Boolean, showBox: Boolean = false) {
        circleFontIconView.updateView(accountGroup.iconText, accountGroup.iconColor)
        labelName.setText(accountGroup.name)
        labelBalance.setText(Currency.currencyText(accountGroup.currentBalance, accountGroup.currency))
        labelBalance.textColor = ValueUpDownColor.colorOfValue(accountGroup.currentBalance)
        labelIconSelected.setText(if (isSelected) "\ued72" else "")
        // The border is added only when showBox is true; a false value leaves the current
        // background unchanged.
        if (showBox) {
            labelIconSelected.setBackground(DrawableUtil.roundBorder(Color.lightGray, 0, 2))
        }
    }
}

// Java-style forms that the account group list calls.
fun CellAccountGroup.getLabelEdit(): LabelView = labelEdit

fun CellAccountGroup.getLabelIconSelected(): IconLabelView = labelIconSelected

/**
 * Replaces the callback; passing null makes taps on the edit link do nothing.
 */
fun CellAccountGroup.setEditClickedBlock(value: (() -> Unit)?) {
    editClickedBlock = value
}
