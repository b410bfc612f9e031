/*
 * Builds a view that stacks an exchange row above a date navigation strip, both 42 high and
 * stretched across the width. A tap on the row is forwarded to exchangeClickedBlock. labelExchange
 * points at the row's right label, so callers show the chosen exchange by setting its text. The
 * date field starts at today's date.
 */
package com.velrivo.money

import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * LayoutView - exchange selection cell above a date navigation view
 */
public class ExchangeDateNaviView: LayoutView() {
    /**
     * UI Elements
     */
    val cellLeftRight = CellLeftRight()
    val dateNaviView = DateNaviView()
    /**
     * Has no initializer, so it must be assigned in init. It aliases the row's right label, not a
     * separate view.
     */
    var labelExchange: LabelView
    
    /**
     * Called when the exchange cell is clicked
     */
    var exchangeClickedBlock: (() -> Unit)? = null
    
    /**
     * Date
     */
    var date = Util.dateToday()

    /**
     * Layout
     */
    init {
        // Add subviews
        subviews (
            cellLeftRight, dateNaviView
        )

        // Layout
        layout (
            0,
            I - cellLeftRight - I,
            I - dateNaviView - I,
            0
        )

        // Height
        cellLeftRight.height(42)
        // Layout uses 0 top and bottom margins, so the view's content height is 84 in total.
        dateNaviView.height(42)

        cellLeftRight.accessoryViewType = AccessoryViewType.Disclosure
        cellLeftRight.alignment = LeftRightAlignment.LongRight
        cellLeftRight.labelLeft.text = "Exchange"

        // exchangeClickedBlock is read only when the row is tapped, so a block assigned after
        // construction still fires; a null block makes the tap do nothing.
        cellLeftRight.cellSelectedBlock = {
            exchangeClickedBlock?.invoke()
        }

        labelExchange = cellLeftRight.labelRight

    }
}
