package com.velrivo.money

/**
 * A generic table row: a title with two footer texts, a payload, a sort position and a tag that
 * screens use to pick the row's look or action.
 */
class TableItem {
    var title: String = stringEmpty
    var leftFooter: String = stringEmpty
    var rightFooter: String = stringEmpty

    /** The object the row stands for (a Portfolio, a group list, a key, a dictionary). */
    var item: Any? = null

    /** Sort key: lists of rows are ordered ascending by it. */
    var position: Int = 0

    /** Screen-defined row kind, e.g. 7 for an up row and 8 for a down row on the market screens. */
    var tag: Int = 0
}
