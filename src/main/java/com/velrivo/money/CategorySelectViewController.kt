package com.velrivo.money

import android.view.View

/**
 * Picks any number of event categories (for a budget or a filter): every root followed by its
 * subcategories, indented; a tap on a row or its mark adds or removes that category, and each
 * change is handed to categorySelectionUpdatedBlock at once.
 */
class CategorySelectViewController : TableViewController() {
    /** The categories chosen when the screen opens; the screen keeps its own copy. */
    var selectedCategoryList: List<EventCategory> = listOf()

    /** Called with the whole selection after every toggle. */
    var categorySelectionUpdatedBlock: ((MutableList<EventCategory>) -> Unit)? = null

    var categoryList: MutableList<EventCategory> = arrayListOf()
    private var selectionList: MutableList<EventCategory> = mutableListOf()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(TextUtil.textPrefixSelect(Language.categories), Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        selectionList = selectedCategoryList.toMutableList()
        reloadData()
    }

    fun reloadData() {
        categoryList = EventCategory.getFlatCategoryList().toMutableList()
        buildReloadTable()
    }

    /** Adds the category when it is not chosen yet, otherwise removes it, and reports the selection. */
    fun toggleCategory(category: EventCategory) {
        if (selectionList.contains(category)) {
            selectionList.remove(category)
        } else {
            selectionList.add(category)
        }
        categorySelectionUpdatedBlock?.invoke(selectionList.toMutableList())
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(categoryList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellEventCategorySelection()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val category = section.list[row] as? EventCategory ?: return
        val cell = viewHolder.view as CellEventCategorySelection
        cell.updateView(category, selectionList)
        cell.categorySelectionUpdatedBlock = { tappedCategory ->
            toggleCategory(tappedCategory)
            cell.updateView(tappedCategory, selectionList)
        }
        cell.cellSelectedBlock = {
            toggleCategory(category)
            cell.updateView(category, selectionList)
        }
    }
}
