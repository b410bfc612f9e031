/*
 * Shows a fixed palette of 32 hex colors as rows of CellFloatColorRow.countPerLine swatches,
 * reports the chosen hex string to colorSelectedBlock, and then closes itself. The caller must set
 * colorSelectedBlock before the user taps, or the choice is dropped.
 */
package com.velrivo.money

import android.view.View

class ColorSelectViewController : TableViewController() {
    var colorSelectedBlock: ((String) -> Unit)? = null
    var itemListList: List<List<String>> = mutableListOf()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(TextUtil.textPrefixSelect(Language.color), Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // chunked makes the last row shorter when 32 is not a multiple of the row width; if the
        // width were 5, there would be 7 rows, the last with 2. Hex case is mixed and is passed
        // through unchanged.
        val hexes = arrayListOf(
            "#26c6da", "#0097a7", "#0d47a1", "#1565c0", "#039be5", "#64b5f6", "#ff6f00", "#ffa000", "#ffb300", "#ce9600",
            "#8d6e63", "#6d4c41", "#d32f2f", "#ff1744", "#f44336", "#ec407a", "#AD1457", "#6a1b9a", "#ab47bc", "#ba68c8",
            "#00695c", "#00897b", "#4db6ac", "#2e7d32", "#43a047", "#64dd17", "#212121", "#5f7c8a", "#b0bec5", "#455A64",
            "#607d8b", "#90a4ae"
        ).chunked(CellFloatColorRow.countPerLine)
        itemListList = hexes.toMutableList()

        addListSection(itemListList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return CellFloatColorRow()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        (item as? MutableList<String>)?.let { itemList ->
            val view = viewHolder.view as CellFloatColorRow
            view.itemList = itemList
            // The callback runs before popViewController, so the caller has already stored the
            // color when this screen is removed.
            view.colorSelectedBlock = { color ->
                colorSelectedBlock?.invoke(color)
                popViewController()
            }
            view.updateView()
        }
    }

}
