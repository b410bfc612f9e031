package com.velrivo.money

import android.view.View

/**
 * The event categories: every root followed by its subcategories, or, when eventCategory is set
 * (the income root for income events), that category and its subcategories. With
 * eventCategorySelectedBlock set a tap picks the category and closes the screen; otherwise the
 * list can be reordered and categories deleted in edit mode.
 */
class CategoryListViewController : TableViewController() {
    /** Limits the list to this category and its subcategories; an empty category means all. */
    var eventCategory: EventCategory? = null

    /** Called with the tapped category; when set the screen is in selection mode. */
    var eventCategorySelectedBlock: ((EventCategory) -> Unit)? = null

    var categoryList: MutableList<EventCategory> = arrayListOf()

    /**
     * Kept in a field so that the instance registered in viewDidLoad is the one removed in
     * viewDidUnload.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { notification -> downSyncUpdated(notification) }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.categories, Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        NotificationCenter.addObserver("downSyncUpdated", notificationObserver)

        if (!isSelectionMode()) {
            tableFooterView.createButton(TextUtil.textPrefixEdit(Language.category)) {
                toggleTableEditing()
            }
        }
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        NotificationCenter.removeObserver("downSyncUpdated", notificationObserver)
        notificationObserver = null
    }

    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    fun isSelectionMode(): Boolean {
        return eventCategorySelectedBlock != null
    }

    fun reloadData() {
        val rootCategory = eventCategory
        categoryList = if (rootCategory == null || rootCategory.eventCategoryId.isEmpty()) {
            EventCategory.getFlatCategoryList().toMutableList()
        } else {
            (listOf(rootCategory) + rootCategory.subCategoryList).toMutableList()
        }
        buildReloadTable()
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(categoryList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellEventCategory()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val category = section.list[row] as? EventCategory ?: return
        val cell = viewHolder.view as CellEventCategory
        // A subcategory names its parent; a root counts its subcategories.
        cell.updateView(category, !category.isRoot)
        // The app has no category editor, so the row's edit action stays hidden.
        cell.labelEdit.setHidden(true)
        cell.cellSelectedBlock = {
            if (isSelectionMode()) {
                eventCategorySelectedBlock?.invoke(category)
                popViewController()
            }
        }
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val category = item as? EventCategory ?: return
        EventCategory.delete(category)
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String {
        return Language.confirmRemoveRecord
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        EventCategory.exchangeSequenceWith(categoryList[rowFrom], categoryList[rowTo])
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return !isSelectionMode()
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return !isSelectionMode()
    }
}
