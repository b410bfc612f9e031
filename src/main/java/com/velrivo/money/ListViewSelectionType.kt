package com.velrivo.money

/**
 * How a list lets its rows be picked: not at all (rows open their item), one row, or several.
 */
enum class ListViewSelectionType {
    None,
    Single,
    Multiple
}
