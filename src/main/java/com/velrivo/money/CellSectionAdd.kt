/*
 * Section header made clickable with an Add accessory; createWithAction routes cell selection to
 * the given action.
 */
package com.velrivo.money

open class CellSectionAdd : CellSection() {
    companion object {
        fun createWithAction(action: (() -> Unit)): CellSectionAdd {
            val cell = CellSectionAdd()
            cell.cellSelectedBlock = { action() }
            return cell
        }
    }

    init {
        isClickable = true
        accessoryViewType = AccessoryViewType.Add
    }
}
