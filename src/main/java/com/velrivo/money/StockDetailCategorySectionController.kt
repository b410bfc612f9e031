package com.velrivo.money

import android.view.View

/**
 * Customizes the sections of the stock detail screen: each tab category is a section of the table
 * and its detail sections are the rows, checked while shown. A tap shows or hides the section;
 * the choice is saved at once (StockDetailSectionCategory.saveUserStockDetailSectionCategoryList)
 * and sectionListChangedBlock tells the detail screen to rebuild. Sections the app always decides
 * itself (hideSetting) are not listed.
 */
class StockDetailCategorySectionController : TableViewController() {
    /** Runs after every change. */
    var sectionListChangedBlock: (() -> Unit)? = null

    /** The user's categories, edited in place and saved whole. */
    val stockDetailSectionCategoryList = StockDetailSectionCategory.userStockDetailSectionCategoryList()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.stockActionCustomizeSections)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        for ((index, category) in stockDetailSectionCategoryList.withIndex()) {
            val sectionList = category.sectionList.filter { !it.hideSetting }
            if (sectionList.isEmpty()) continue
            addListSection(index, category.title, sectionList.toMutableList<Any>())
        }
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val stockDetailSection = item as? StockDetailSection ?: return
        val cell = viewHolder.view as CellLabel
        cell.label.text = if (stockDetailSection.name.isNotEmpty()) stockDetailSection.name else stockDetailSection.title
        cell.accessoryViewType = if (stockDetailSection.hidden) AccessoryViewType.None else AccessoryViewType.CheckBox
        cell.updateAccessoryView()
        cell.cellSelectedBlock = {
            toggleStockDetailSection(stockDetailSection)
        }
    }

    /** Shows a hidden section or hides a shown one, saves the categories and tells the screen. */
    fun toggleStockDetailSection(stockDetailSection: StockDetailSection) {
        stockDetailSection.hidden = !stockDetailSection.hidden
        StockDetailSectionCategory.saveUserStockDetailSectionCategoryList(stockDetailSectionCategoryList)
        reloadTable()
        sectionListChangedBlock?.invoke()
    }
}
