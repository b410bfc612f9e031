/*
 * Lists stock comparison groups and lets the user create them. viewDidLoad copies the shared
 * StockComparison.instanceAll into the local list, then prompts for a new group name after 100 ms.
 * A new group is appended to both the shared and local lists, saved, and the table is rebuilt.
 * Both the action items and the bottom toolbar route to the same add prompt and edit toggle.
 */
package com.velrivo.money

class StockComparisonGroupListViewController: TableViewController() {
    val stockComparisonList = mutableListOf<StockComparison>()

    var actionCompletionBlock: (() -> Unit)? = null

    override fun viewDidLoad() {
        super.viewDidLoad()

        setNavigationTitle(Language.stockComparison, Language.settings)
        initStockComparisonList()

        UiUtil.delay(100) {
            showAddStockComparisonAlert()
        }
    }

    fun initStockComparisonList() {
        this.stockComparisonList.replaceWith(StockComparison.instanceAll)
    }

    override fun buildActionItemList(): MutableList<ActionItem> {
        val createItem = ActionItem.create(Language.addFavoriteAction, R.drawable.icon_gray_add) {
            showAddStockComparisonAlert()
        }

        val editItem = ActionItem.create(Language.editFavoriteActions, R.drawable.icon_gray_remove) {
            toggleTableEditing()
        }

        val refreshItem = ActionItem.create(Language.editFavoriteActions, R.drawable.icon_gray_refresh) {
            buildReloadTable()
        }

        return mutableListOf(createItem, editItem, refreshItem)
    }

    override fun initBottomToolbar() {
        val deleteItem = ToolbarItem(R.drawable.icon_gray_remove) {
            toggleTableEditing()
        }

        val addItem = ToolbarItem(R.drawable.icon_gray_add) {
            showAddStockComparisonAlert()
        }

        val itemList = arrayListOf(deleteItem, addItem)
        buildBottomToolbar(itemList)
    }

    fun showAddStockComparisonAlert() {
        showAddStockComparisonAlert(Language.stockNewComparisonGroup)
    }

    fun showAddStockComparisonAlert(message: String) {
        showTextFieldAlertMessage("", message, title, Language.stockComparison, { text: String ->
            val title = text.trim()
            if (title.isEmpty()) {
                showAddStockComparisonAlert(Language.stockMessageNameEmpty)
                return@showTextFieldAlertMessage
            }

            val stockComparison = StockComparison()
            stockComparison.title = title
            stockComparison.symbolList = mutableListOf()

            // The group is added to both the shared list and this controller's list so the table
            // matches the saved data, and then all groups are saved.
            StockComparison.instanceAll.add(stockComparison)
            stockComparisonList.add(stockComparison)
            StockComparison.saveInstanceAll()

            buildReloadTable()
        })
    }
}
