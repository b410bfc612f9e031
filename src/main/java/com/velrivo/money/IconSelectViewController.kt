package com.velrivo.money

import android.view.View

/**
 * A grid of the icon glyphs (CategoryUtil) for accounts and account groups, six to a row; a tap
 * hands the icon's name to iconSelectedBlock and closes the screen.
 */
class IconSelectViewController : TableViewController() {
    var iconSelectedBlock: ((String) -> Unit)? = null
    var itemListList: List<List<String>> = mutableListOf()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(TextUtil.textPrefixSelect(Language.icon), Language.settings)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // Each row holds the glyphs of up to countPerLine icons, in CategoryUtil's order.
        itemListList = CategoryUtil.iconNameList
            .map { CategoryUtil.iconUnicode(it) }
            .chunked(CellFloatLabelIconRow.countPerLine)
            .map { it.toMutableList() }
        addListSection(itemListList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return CellFloatLabelIconRow()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        (item as? MutableList<String>)?.let { itemList ->
            val view = viewHolder.view as CellFloatLabelIconRow
            view.itemList = itemList
            // The row turns the tapped glyph back into the icon name before calling this.
            view.iconSelectedBlock = { icon ->
                iconSelectedBlock?.invoke(icon)
                popViewController()
            }
            view.updateView()
        }
    }
}
