/*
 * Renders a 60-high summary row for an AccountGroup with a disclosure accessory. On the left sits
 * a 40×40 round icon. To its right is a two-row text block: name and currency on top, balance and
 * type below. updateView copies the group's fields into these views and colors the balance through
 * ValueUpDownColor.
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

class CellGenericAccount : BaseTableViewCell() {
    /**
     * Read when the cell is built, so the row shows the group that was current then, unless it is
     * reassigned before updateView.
     */
    var accountGroup: AccountGroup = AccountGroup.getCurrentAccountGroup()
    lateinit var account: Account

    val containerRightView = UiUtil.view
    val circleFontIconView = CircleFontIconView()
    val labelName = UiUtil.labelView
    val labelBalance = UiUtil.labelView
    val labelCurrency = UiUtil.labelView
    val labelType = UiUtil.labelView

    init {
        cellHeight = 60
        accessoryViewType = AccessoryViewType.Disclosure
        contentView.subviews(circleFontIconView, containerRightView.subviews(labelName, labelBalance, labelCurrency, labelType))
        // The icon sits at the leading edge, 3 units before the text block, and the block stops 20
        // units short of the trailing edge.
        layout(
            0,
            I - circleFontIconView - 3 - containerRightView - 20 - I,
            0
        )
        // The top row is 30 high and the bottom row fills what is left. Currency (50) and type
        // (100) have fixed widths on the right, so name and balance stretch to fill the remaining
        // space.
        layout(
            2,
            I - labelName - 2 - labelCurrency - I,
            1,
            I - labelBalance - 2 - labelType - I,
            2
        )
        containerRightView.fillVertically()
        circleFontIconView.width(40)
        circleFontIconView.height(40)
        circleFontIconView.centerVertically()
        labelName.height(30)
        labelCurrency.height(30)
        labelCurrency.width(50)
        labelType.width(100)
        labelName.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelName.gravity = Gravity.CENTER_VERTICAL
        labelName.setFontSize(18.0)
        labelName.setTextBold(true)
        labelBalance.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelBalance.gravity = Gravity.CENTER_VERTICAL
        labelBalance.setFontSize(20.0)
        labelBalance.setTextBold(true)
        // This gray shows only until updateView replaces it with the balance-based color.
        labelBalance.textColor = Color.gray
        labelCurrency.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelCurrency.gravity = Gravity.CENTER_VERTICAL
        labelCurrency.setFontSize(18.0)
        labelCurrency.textColor = Color.gray
        labelType.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelType.gravity = Gravity.CENTER_VERTICAL
        labelType.setFontSize(18.0)
        labelType.textColor = Color.gray
    }

    fun updateView() {
        // Nothing is cached; each call re-reads accountGroup, so assign a new group and call this
        // again to refresh the row.
        circleFontIconView.updateView(accountGroup.iconText, accountGroup.iconColor)
        labelName.text = accountGroup.genericName
        labelBalance.text = Currency.currencyText(accountGroup.currentBalance, accountGroup.getCurrency())
        labelCurrency.text = accountGroup.getGenericCurrency()
        labelType.text = accountGroup.getGenericType()

        labelBalance.textColor = ValueUpDownColor.colorOfValue(accountGroup.currentBalance)
    }
}
