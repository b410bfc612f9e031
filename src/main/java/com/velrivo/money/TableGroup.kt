package com.velrivo.money

/**
 * A titled group of TableItems that a screen shows as one list section.
 */
class TableGroup {
    var title: String = stringEmpty

    /** Screen-defined group kind; screens pass it as the section's typeId. */
    var tag: Int = 0

    /** Sort key: groups are ordered ascending by it. */
    var position: Int = 0

    /** Data the screen keeps with the group (the stock scan: its trend dictionary). */
    var item: Any? = null

    /** The rows; starts empty so items can be added without assigning a list first. */
    var itemList: MutableList<TableItem> = mutableListOf()
}
