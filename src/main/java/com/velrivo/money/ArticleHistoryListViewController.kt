/*
 * Shows the stored article history as a table with one section, newest first. The list is loaded
 * once, when the controller is created. Clear History asks for confirmation, then empties both the
 * database table and the in-memory list and reloads the table. Deleting one row removes that
 * article's rows from the database. The action item and the bottom toolbar button both toggle
 * editing mode.
 */
package com.velrivo.money

import android.view.View

class ArticleHistoryListViewController : TableViewController() {

    /**
     * Loaded at construction and not refreshed later from the database.
     */
    val articleHistotyList: MutableList<ArticleHistory> = ArticleHistory.loadArticleHistory()

    override  fun updateNavigationTitle() {
        setNavigationTitle("Article History", Language.history)
    }

    override fun buildSectionList() {
        super.buildSectionList()
        // The same list object is handed to the table, so clearing it empties what the table
        // shows.
        buildSingleSection(articleHistotyList as MutableList<Any>)
    }

    override fun buildActionItemList(): MutableList<ActionItem>{
        return mutableListOf(
                ActionItem.create("Clear History", R.drawable.icon_gray_recycle_bin) { clearHistoryAlert() },
                ActionItem.create("Edit Article History", R.drawable.icon_gray_remove) { toggleTableEditing() }
        )
    }

    override  fun initBottomToolbar(){
        val toolbarItemList = mutableListOf<ToolbarItem>(
                ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() }
        )
        buildBottomToolbar(toolbarItemList)
    }

    fun clearHistoryAlert(){
        showConfirmAlertMessage("Are you sure to clear article history?") {
            ArticleHistory.deleteAll()
            // The list is cleared after the database delete so that the reload shows an empty
            // table.
            articleHistotyList.clear()
            bindReloadTable()
        }
    }

    override fun viewForItemInSection(section: TableSection): View {
        val view = CellTopBottomLeftRight()
        view.cellHeight = 56
        return view
    }

    override  fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int){
        // Items that are not ArticleHistory are left unbound.
        val articleHistory = item as? ArticleHistory ?: return
        val cell = viewHolder.view as CellTopBottomLeftRight

        cell.labelTop.text = articleHistory.title
        cell.labelBottomLeft.text = articleHistory.authorId
        cell.labelBottomRight.text = Util.smartDateText(articleHistory.addedDate)
    }

    override  fun canEditRow(section: TableSection, row: Int): Boolean  {
        return true
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any){
        val articleHistory =  item as? ArticleHistory ?: return
        // Removes every stored row with this ArticleId, including other days' entries for the same
        // article.
        ArticleHistory.delete(articleHistory)
    }


}
