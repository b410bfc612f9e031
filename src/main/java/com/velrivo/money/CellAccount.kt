/*
 * Draws one account as a table row: a round icon on the left, a name over its balance, a small
 * selection mark and an Edit label on the right. The init block creates and lays out the views
 * once with Stevia. updateView fills them for a given account and can be called again each time
 * the cell is reused. Taps on the Edit label reach the owner through editClickedBlock.
 */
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

class CellAccount: BaseTableViewCell() {

    // MARK: - Publicly Accessible Variables

    var editClickedBlock: (()->Unit)? = null

    // MARK: - The UI elements
    
    val circleFontIconView = CircleFontIconView()
    val viewContainerLeft = UiUtil.view
    val labelName = UiUtil.labelView
    val labelBalance = UiUtil.labelView
    val labelEdit = UiUtil.labelView
    val labelIconSelected = UiUtil.iconLabelView

    // MARK: - Lifecycle

    init {
        cellHeight = 60
        accessoryViewType = AccessoryViewType.None

        contentView.subviews(circleFontIconView,
                            viewContainerLeft.subviews(labelName, labelBalance),
                            labelEdit,
                            labelIconSelected)

        // The text block ends 55 points from the right edge, which leaves room for the 50-wide
        // Edit label plus a 5-point gap.
        layout(
                I - circleFontIconView - 5 - viewContainerLeft - 55 - I
        )

        // Pins the icon 2 points from the top and bottom, and the explicit 40×40 size and
        // centering below also apply to it.
        layout(
                2,
                circleFontIconView,
                2
        )

        layout(0,
                viewContainerLeft,
                0
        )

        // The name is fixed at 30 points, and the balance takes whatever height is left after the
        // name and the 5 points of spacing.
        layout(
                2,
                I - labelName - I,
                1,
                I - labelBalance - I,
                2
        )

        // The Edit label hugs the right edge, inset 10 points top and bottom, so it is shorter
        // than the row.
        layout(
                10,
                labelEdit - I,
                10
        )

        // Its right edge is also 55 points from the cell edge, so it lines up with the end of the
        // text block, just left of the Edit label.
        layout(
                labelIconSelected - 55 - I
        )

        circleFontIconView.width(40).height(40)
        circleFontIconView.centerVertically()

        viewContainerLeft.fillVertically()

        labelName.height(30)

        labelEdit.width(50)

        labelIconSelected.width(18).height(18)
        labelIconSelected.centerVertically()

        labelName.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelName.fontSize = 18.0

        labelBalance.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBalance.fontSize = 20.0
        
        labelIconSelected.iconSizeFactor = 0.8
        labelIconSelected.textColor = Color.parseColor("#64DD17")
        
        labelEdit.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelEdit.textColor = colorAction
        labelEdit.fontSize = 14.0
        labelEdit.gravity = Gravity.CENTER_VERTICAL

        labelEdit.background = DrawableUtil.leftSeparator()
        labelEdit.text = Language.edit

        // Does nothing when no block has been assigned.
        labelEdit.setOnClickListener {
            editClickedBlock?.invoke()
        }
    }

    // MARK: - UpdateView
    
    fun updateView(account: Account, isSelected: Boolean, showBox: Boolean = false) {
        // Every label is rewritten on each call, so a reused cell shows none of the previous
        // account's text.
        circleFontIconView.updateView(account.iconText, account.iconColor)

        labelName.text = account.name
        labelBalance.text = Currency.currencyText(account.currentBalance, account.currency)
        labelBalance.textColor = ValueUpDownColor.colorOfValue(account.currentBalance)

        // An empty string clears the glyph on cells that were selected before reuse.
        labelIconSelected.text = if (isSelected) "\ued72" else ""
        
        // The border is added only when showBox is true.
        if (showBox) {
            labelIconSelected.background = DrawableUtil.roundBorder(Color.lightGray, 0, 2)
        }
    }

}
