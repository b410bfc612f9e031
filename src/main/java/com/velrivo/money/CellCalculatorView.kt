package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The only row of the calculator screen: a CalculatorView at its full 450-point height.
 */
class CellCalculatorView : BaseTableViewCell() {
    val calculatorView = CalculatorView()

    init {
        cellHeight = 460
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        separatorBottom.isHidden = true
        contentView.subviews(calculatorView)
        layout(
            5,
            I - calculatorView - I,
            5
        )
    }
}
