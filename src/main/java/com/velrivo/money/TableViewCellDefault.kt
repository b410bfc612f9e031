package com.velrivo.money

/**
 * Shared style values of the table cells.
 */
class TableViewCellDefault {
    companion object {
        /** Text colour of section header rows. */
        val sectionTextColor: Int
            get() = Color.cellHeaderText
    }
}
