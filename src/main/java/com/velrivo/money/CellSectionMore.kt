package com.velrivo.money

/**
 * A section header with the "more" accessory that opens the section's full list; the table gives
 * it the section title like any CellSection.
 */
class CellSectionMore : CellSection() {
    companion object {
        /**
         * A header whose accessory and body both run action when tapped.
         */
        fun createWithAction(action: () -> Unit): CellSectionMore {
            val cell = CellSectionMore()
            cell.accessoryClickedBlock = action
            cell.cellSelectedBlock = action
            return cell
        }
    }

    init {
        isClickable = true
        accessoryViewType = AccessoryViewType.More
    }
}
