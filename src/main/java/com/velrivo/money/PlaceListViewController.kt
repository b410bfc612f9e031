/*
 * Shows the stored places as a single-section table that either lets the user pick one place or
 * manage the list. Setting placeSelectedBlock switches to selection mode, where a tapped row is
 * passed to the block and the screen pops; otherwise a tap opens PlaceEditViewController for that
 * place. placeList is refilled from Place.placeList on load, on resume, on each "downSyncUpdated"
 * notification and after each edit, and the table is rebuilt from it. Deleting and moving rows
 * write straight to Place.
 */
package com.velrivo.money

import android.view.View

class PlaceListViewController : TableViewController() {
    /**
     * Only used to mark the row whose placeId equals its placeId as selected.
     */
    var selectedPlace: Place? = null
    var placeSelectedBlock: ((Place) -> Unit)? = null
    /**
     * Called after an edit screen reports a change, once this list has reloaded, so callers get
     * the updated place and the edit type.
     */
    var placeUpdatedBlock: ((Place, EditType) -> Unit)? = null

    /**
     * Kept in a field so that the same instance can be removed in viewDidUnload, where it is then
     * set to null.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { notification -> downSyncUpdated(notification) }
    var placeList: List<Place> = ArrayList()

    override fun viewDidLoad() {
        super.viewDidLoad()
        // Paired with the removal in viewDidUnload, which uses the same notification name and
        // observer.
        NotificationCenter.addObserver("downSyncUpdated", notificationObserver)
        createButtonInTableFooterView()
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        NotificationCenter.removeObserver("downSyncUpdated", notificationObserver)
        notificationObserver = null
    }

    override fun viewDidResume() {
        super.viewDidResume()
        // Reloads each time the screen comes back, so changes made elsewhere, such as on the edit
        // screen, show up.
        reloadData()
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.moneyPlaces, Language.settings)
    }

    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    fun createButtonInTableFooterView() {
        // The left button toggles table editing; the right button opens the edit screen with no
        // place passed.
        tableFooterView.createLeftRightButton(TextUtil.textPrefixEdit(Language.moneyPlace), this::toggleTableEditing, TextUtil.textPrefixAdd(Language.moneyPlace), this::showPlaceEditViewController)
    }

    fun reloadData() {
        // Takes a fresh reference from Place each time, then rebuilds the table from this list.
        placeList = Place.placeList
        buildReloadTable()
    }

    /**
     * With null, vc.place is left as the edit screen sets it by default.
     */
    fun showPlaceEditViewController(place: Place? = null) {
        val vc = PlaceEditViewController()
        if(place != null) {
            vc.place = place
        }
        // Reloads first, so this table shows the change before the outer placeUpdatedBlock runs.
        vc.placeUpdatedBlock = { updated, type ->
            reloadData()
            placeUpdatedBlock?.invoke(updated, type)
        }
        pushViewController(vc)
    }

    /**
     * True whenever a caller has set placeSelectedBlock; this decides both the accessory type and
     * what a tap does.
     */
    val isSelectionMode get() = placeSelectedBlock != null

    override fun buildSectionList() {
        super.buildSectionList()
        // The table works on mutable lists of any item type
        buildSingleSection(placeList as MutableList<Any>)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
                ActionItem.create(TextUtil.textPrefixAdd(Language.moneyPlace), R.drawable.icon_gray_add) {
                    showPlaceEditViewController()
                },
                ActionItem.create(TextUtil.textPrefixEdit(Language.moneyPlace), R.drawable.icon_gray_remove) {
                    toggleTableEditing()
                },
        )
    }

    override fun initBottomToolbar() {
        val itemList = arrayListOf(
                ToolbarItem(R.drawable.icon_gray_remove) {
                    toggleTableEditing()
                },
                ToolbarItem(R.drawable.icon_gray_add) {
                    showPlaceEditViewController()
                },
        )
        buildBottomToolbar(itemList)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabelSelection()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Rows that do not hold a Place are left unbound.
        val place = (section.list[row] as? Place) ?: return
        val cell = viewHolder.view as CellLabelSelection
        // Selection mode hides the disclosure arrow because a tap picks the place instead of
        // opening it.
        cell.accessoryViewType = if (isSelectionMode) AccessoryViewType.None else AccessoryViewType.Disclosure
        // The row is shown as selected when its placeId equals the placeId of selectedPlace.
        cell.updateView(place.name, place.placeId == (selectedPlace?.placeId))
        cell.cellSelectedBlock = {
            if (isSelectionMode) {
                placeSelectedBlock?.invoke(place)
                popViewController()
            } else {
                showPlaceEditViewController(place)
            }
        }
    }

    /**
     * Dragging is allowed only while the table is in editing mode.
     */
    override fun canDrag(): Boolean {
        return isTableEditing
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val place = (item as? Place) ?: return
        // The removal goes straight to Place; the confirmation text comes from rowDeleteMessage.
        Place.delete(place)
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String? {
        return Language.confirmRemoveRecord
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        // Both places are looked up in placeList by row and passed to Place.exchangeSequenceWith;
        // for example, moving row 0 to row 2 passes the places at rows 0 and 2.
        val src = placeList[rowFrom]
        val dest = placeList[rowTo]
        Place.exchangeSequenceWith(src, dest)
    }

    /**
     * Every row can be deleted and moved to any position.
     */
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
