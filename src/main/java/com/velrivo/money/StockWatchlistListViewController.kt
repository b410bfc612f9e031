/*
 * Shows the saved stock watchlists as one table section and lets the user add, delete, reorder and
 * open them. When a caller sets watchlistSelectedBlock, the screen acts as a picker: the title
 * changes, and tapping a row hands that watchlist to the block and pops back. Otherwise a tap
 * pushes StockWatchlistStockListViewController for the watchlist. A new watchlist goes through a
 * name prompt and a trim and uniqueness check, then is added to the list from
 * StockWatchlist.getInstanceAll, saved, and the table is rebuilt. Deletes and moves also save as
 * soon as the table reports them.
 */
package com.velrivo.money

import android.view.View

class StockWatchlistListViewController : TableViewController() {
    /**
     * The caller sets this before the screen is shown; whether it is set is all that switches the
     * title and what a row tap does.
     */
    var watchlistSelectedBlock: ((StockWatchlist) -> Unit)? = null

    val isSelectionMode: Boolean
        get() = watchlistSelectedBlock != null

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        if (isSelectionMode) {
            setNavigationTitle(Language.selectStockWatchlist, Language.stockMenuStockWatchlists)
        } else {
            setNavigationTitle(Language.stockAllWatchlist, Language.stockMenuStockWatchlists)
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // Rows come from StockWatchlist.getInstanceAll, the same call createNewWatchlist adds to
        // before saving.
        val watchlistList = StockWatchlist.getInstanceAll()
        buildSingleSection(watchlistList as MutableList<Any>)
    }

    fun showStockGroupListViewController(watchlist: StockWatchlist) {
        val nextController = StockWatchlistStockListViewController()
        nextController.stockWatchlist = watchlist
        pushViewController(nextController)
    }

    /**
     * The action menu and the bottom toolbar offer the same two commands, add and edit, wired to
     * the same methods.
     */
    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create(Language.addFavoriteAction, R.drawable.icon_gray_add) {
                showNewWatchlistNameAlert()
            },
            ActionItem.create(Language.editFavoriteActions, R.drawable.icon_gray_remove) {
                toggleTableEditing()
            }
        )
    }

    override fun initBottomToolbar() {
        val itemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) {
                toggleTableEditing()
            },

            ToolbarItem(R.drawable.icon_gray_add) {
                showNewWatchlistNameAlert()
            }
        )

        buildBottomToolbar(itemList)
    }

    fun showNewWatchlistNameAlert() {
        showTextFieldAlertMessage(title, Language.stockNewWatchlistName) { text ->
            createNewWatchlist(text)
        }
    }

    fun createNewWatchlist(name: String) {
        // Trimming first means "  Tech " is checked and stored as "Tech", and a name of only
        // spaces becomes empty and is rejected.
        val usedName = name.trim()
        if (usedName.length == 0) {
            showSimpleAlertMessage(Language.stockMessageNameEmpty)
            return
        } else if (!StockWatchlist.isIdentifierUniqueInStorage(usedName)) {
            showSimpleAlertMessage(Language.stockMessageNameUsed)
            return
        }

        val watchlist = StockWatchlist()
        // A new watchlist starts with an empty symbol list; the reload afterwards makes its row
        // appear.
        watchlist.symbolList = arrayListOf()
        watchlist.name = usedName
        StockWatchlist.getInstanceAll().add(watchlist)
        StockWatchlist.saveInstanceAll()
        buildReloadTable()
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val watchlist = item as? StockWatchlist
        if (watchlist == null) {
            return
        }

        val cell = viewHolder.view as CellLabel
        cell.accessoryViewType = AccessoryViewType.Disclosure
        cell.label.text = watchlist.name

        cell.setOnClickListener {
            // Only the first four watchlists open here; the rest point to the stock app
            if (row >= 4) {
                showDownloadStockAppAlert()
                return@setOnClickListener
            }

            // In picker mode the block receives the watchlist before the screen closes itself.
            if (isSelectionMode) {
                watchlistSelectedBlock?.invoke(watchlist)
                popViewController()
            } else {
                showStockGroupListViewController(watchlist)
            }
        }
    }

    /**
     * Saving here and in rowMoved keeps storage in step with the order and contents shown after an
     * edit.
     */
    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        StockWatchlist.saveInstanceAll()
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        StockWatchlist.saveInstanceAll()
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return true
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return true
    }
}
