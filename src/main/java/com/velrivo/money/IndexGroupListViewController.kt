/*
 * Lets the user manage the index groups stored by MarketStock. Every stored group appears as a
 * titled row in one table section. New groups are added through a text-field alert, and deletions
 * and reorderings are persisted. On load the controller registers a cloud list-setting observer
 * and prompts at once for a new group name. The observer is removed on unload, so those two calls
 * must stay paired.
 */
package com.velrivo.money

import android.view.View

class IndexGroupListViewController : TableViewController() {

    var marketStockUpdatedBlock: ((String) -> Unit)? = null

    /**
     * Kept in a field so the exact instance passed to addObserver can also be passed to
     * removeObserver in viewDidUnload.
     */
    val notificationObserver: NotificationObserver = NotificationObserver { listSettingChangedInCloud(it) }

    override fun viewDidLoad() {
        super.viewDidLoad()

        setNavigationTitle("Manage", Language.stockMarketIndices)
        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)
        showAddMarketStockAlert()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
    }

    fun listSettingChangedInCloud(notification: Notification) {
        val key = notification.item as? String
        // Only the market stock list key triggers a rebuild; any other key, or a non-string item,
        // is ignored.
        if (key == "marketStockList") {
            buildReloadTable()
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()
        val list = MarketStock.instanceAll
        // The cast passes MarketStock.instanceAll as the section's rows. rowDeleted and rowMoved
        // only call saveInstanceAll and never edit that list themselves.
        buildSingleSection(list as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
                ActionItem.create(Language.addFavoriteAction, R.drawable.icon_gray_add, { showAddMarketStockAlert() }),
                ActionItem.create(Language.editFavoriteActions, R.drawable.icon_gray_remove, { toggleTableEditing() })
        )
    }

    override fun initBottomToolbar() {
        val list = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove, { toggleTableEditing() }),
            ToolbarItem(R.drawable.icon_gray_add, { showAddMarketStockAlert() })
        )
        buildBottomToolbar(list)
    }

    @JvmOverloads
    fun showAddMarketStockAlert(message: String = "Index Group Name") {
        showTextFieldAlertMessage("", message, { name ->
            if (name.isNotEmpty()) {
                val trimmedName = name.trim()
                if (trimmedName.isEmpty()) {
                    showAddMarketStockAlert(Language.stockMessageNameEmpty)
                }
                else {
                    val marketStock = MarketStock()
                    marketStock.title = trimmedName
                    MarketStock.save(marketStock)
                    buildReloadTable()
                }
            }
        })
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val marketStock = item as? MarketStock ?: return
        val itemView = viewHolder.view as CellLabel

        itemView.label.text = marketStock.title
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        MarketStock.saveInstanceAll()
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        MarketStock.saveInstanceAll()
    }

    override fun canEditRow(section: TableSection, row: Int) = true
    override fun canMoveRow(section: TableSection, row: Int) = true
    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) = true
}
