/*
 * Builds a 60-high row for picking an account: a round icon, the name above the formatted balance,
 * and a bordered selection box at the right. Unlike the group row, it has no callbacks and no edit
 * link. The caller decides which row is selected and passes that flag to updateView on each bind.
 */
package com.velrivo.money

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

class CellAccountSelection : BaseTableViewCell() {
    
    // subviews
    val circleFontIconView = CircleFontIconView()
    val viewContainerLeft = UiUtil.view
    val labelName = UiUtil.labelView
    val labelBalance = UiUtil.labelView
    val labelIconSelected = UiUtil.iconLabelView
    
    init {
        // fixed layout
        cellHeight = 60
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(circleFontIconView, viewContainerLeft.subviews(labelName, labelBalance), labelIconSelected)
        // A single horizontal chain places all three parts: the name column ends 6 before the box,
        // and the box sits 1 from the right edge.
        layout(I.minus(circleFontIconView).minus(5).minus(viewContainerLeft).minus(6).minus(labelIconSelected).minus(1).minus(I))
        layout(2, circleFontIconView, 2)
        layout(0, viewContainerLeft, 0)
        layout(2, I.minus(labelName).minus(I), 1, I.minus(labelBalance).minus(I), 2)
        
        // fixed style
        circleFontIconView.width(40).height(40).centerVertically()
        viewContainerLeft.fillVertically()
        labelName.height(30)
        labelName.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
        labelName.setFontSize(18.0)
        labelBalance.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
        labelBalance.setFontSize(20.0)
        labelIconSelected.width(23).height(23).centerVertically()
        labelIconSelected.setIconSizeFactor(0.8)
        // The border is set here for every row, so an unselected row still shows an empty box.
        labelIconSelected.setBackground(DrawableUtil.roundBorder(Color.lightGray, 0, 2))
        labelIconSelected.textColor = Color.parseColor("#64DD17")
    }

    fun updateView(account: Account, isSelected: Boolean) {
        circleFontIconView.updateView(account.iconText, account.iconColor)
        labelName.setText(account.name)
        labelBalance.setText(Currency.currencyText(account.currentBalance, account.currency))
        labelBalance.textColor = ValueUpDownColor.colorOfValue(account.currentBalance)
        // A selected row shows the icon glyph inside the box; an unselected row clears the text
        // and leaves only the border.
        labelIconSelected.setText(if (isSelected) "\ued72" else "")
    }
}
