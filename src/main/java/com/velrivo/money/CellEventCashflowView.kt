/*
 * Hosts one EventCashflowView in a 120-high cell with no accessory, stretched edge to edge and
 * from top to bottom by the layout rule.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellEventCashflowView: BaseTableViewCell() {
    var eventCashflowView = EventCashflowView()
    
    init {
        setCellHeight(120)
        setAccessoryViewType(AccessoryViewType.None)
        
        contentView.subviews(eventCashflowView)
        
        layout(
            0, I - eventCashflowView - I,
            0
        )
    }
}
