package com.velrivo.money

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import yummypets.com.stevia.bottom
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top

/**
 * A screen whose content is a table: sections of rows on a RecyclerView, built the way TableView
 * builds them. Subclasses add sections in buildSectionList and make and fill the rows through the
 * open hooks (viewForItemInSection, cellViewBindItem and the header pair); each section forwards to
 * these hooks. In editing mode rows can be deleted (swiped away) and reordered (dragged) where the
 * row hooks allow; the table changes the section's shared list and then tells the screen.
 */
open class TableViewController : BaseViewController() {

    /**
     * Lets `TableViewController.ItemViewHolder` name the row holder that every cellViewBindItem
     * receives.
     */
    typealias ItemViewHolder = com.velrivo.money.ItemViewHolder

    /**
     * Header, row and footer views are all provided by this controller's hooks, as in TableView.
     */
    val sectionParameters: SectionParameters = SectionParameters.builder()
        .itemViewWillBeProvided()
        .headerViewWillBeProvided()
        .footerViewWillBeProvided()
        .build()
    val recyclerView = RecyclerView(UiUtil.ctx)
    val sectionedAdapter = TableViewAdapter()

    @get:JvmName("sectionListValue")
    val sectionList = mutableListOf<TableSection>()
    fun getSectionList(): MutableList<TableSection> = sectionList

    /**
     * The area below the last section, shown as the table's last row.
     */
    @get:JvmName("tableFooterViewValue")
    val tableFooterView = TableFooterView()
    fun getTableFooterView(): TableFooterView = tableFooterView

    /**
     * The section that carries tableFooterView after the screen's own sections. It is not in
     * sectionList, so screens never see it.
     */
    private val footerSection: TableSection =
        TableSection.create(arrayListOf<Any>(tableFooterView), UiUtil.ctx, sectionParameters)

    private val itemTouchHelper = ItemTouchHelper(TableTouchCallback())

    @get:JvmName("isTableEditingValue") @set:JvmName("setIsTableEditingValue")
    var isTableEditing = false
    fun isTableEditing(): Boolean = isTableEditing

    /**
     * The same editing state; setting it shows or hides the row controls at once.
     */
    @get:JvmName("tableEditingValue") @set:JvmName("tableEditingValue")
    var tableEditing: Boolean
        get() = isTableEditing
        set(value) {
            isTableEditing = value
            reloadTable()
        }
    fun setTableEditing(value: Boolean) { tableEditing = value }

    /**
     * A third name some screens use for the editing state.
     */
    var isEditing: Boolean
        get() = tableEditing
        set(value) { tableEditing = value }

    init {
        // Function references dispatch to subclass overrides, so subclasses override the open
        // methods rather than set these blocks.
        sectionedAdapter.canMoveToBlock = ::canMoveRowTo
        sectionedAdapter.rowDeletedBlock = ::rowDeleted
        sectionedAdapter.rowMovedBlock = ::rowMoved

        recyclerView.layoutManager = LinearLayoutManager(UiUtil.ctx, RecyclerView.VERTICAL, false)
        recyclerView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        recyclerView.isVerticalScrollBarEnabled = true
        recyclerView.adapter = sectionedAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // RecyclerView also calls this without movement after a layout that changes the
                // rows shown. That is no scroll, and screens that remove a view on a scroll (the
                // tag picker) must not do so in the middle of their parent's layout pass.
                if (dx == 0 && dy == 0) return
                tableScrolled(recyclerView.computeVerticalScrollOffset(), dx, dy)
            }
        })
        itemTouchHelper.attachToRecyclerView(recyclerView)

        // No header of the screen's own kind: a day's card on the timeline showed there empty.
        footerSection.viewForHeaderInSection = { View(UiUtil.ctx) }
        footerSection.headerViewBindItem = { _, _ -> }
        footerSection.viewForFooterInSection = ::viewForFooterInSection
        footerSection.viewForItemInSection = { tableFooterView }
    }

    /**
     * Adds the table under the space topMargin keeps for the screen's header, then builds it once,
     * so sections exist by the time subclasses' viewDidLoad runs. The table goes beneath the views
     * a screen put on its content before (in viewDidCreate, as the stock detail's pinned tab bar),
     * so they show over the rows.
     */
    override fun loadView(): View {
        val root = super.loadView()
        recyclerView.id = View.generateViewId()
        contentView.addView(recyclerView, 0)
        recyclerView.top(topMargin).fillHorizontally().bottom(0)
        recyclerView.layoutParams.height = 0
        if (shouldShowLoadingInTableFooter()) {
            showLoadingInTableFooter()
        }
        buildTable()
        return root
    }

    override fun emptyRefresh() {
        buildReloadTable()
    }

    ///////////////////////////////////////// Building //////////////////////////////////////////////

    fun buildTable() {
        buildSectionList()
        bindDataSource()
    }

    /**
     * Rebuilds the sections from the screen's data and shows them. A screen rebuilds once its
     * data is in, so the footer's loading ends here too, also when the data has no row.
     */
    open fun buildReloadTable() {
        buildSectionList()
        bindDataSource()
        reloadTable()
        if (shouldShowLoadingInTableFooter()) {
            hideLoadingInTableFooter()
        }
    }

    /**
     * Shows the current sections again without rebuilding them.
     */
    fun bindReloadTable() {
        bindDataSource()
        reloadTable()
    }

    /**
     * Redraws the rows; the sections stay as they are.
     */
    fun reloadTable() {
        sectionedAdapter.notifyDataSetChanged()
    }

    open fun buildSectionList() {
        // Overrides should call this first; otherwise sections pile up across rebuilds.
        sectionList.clear()
    }

    fun bindDataSource() {
        // Cached holders built for the old sections must not be reused for new sections that
        // make different views.
        recyclerView.recycledViewPool.clear()
        sectionedAdapter.removeAllSections()
        sectionedAdapter.notifyDataSetChanged()
        sectionList.forEach {
            with (it) {
                viewForHeaderInSection = ::viewForHeaderInSection
                headerViewBindItem = ::headerViewBindItem
                viewForFooterInSection = ::viewForFooterInSection
                viewForItemInSection = ::viewForItemInSection
                cellViewBindItem = ::cellViewBindItem
            }
            sectionedAdapter.addSection(it)
        }
        sectionedAdapter.addSection(footerSection)
        if (shouldShowLoadingInTableFooter() && sectionList.any { it.list.isNotEmpty() }) {
            hideLoadingInTableFooter()
        }
    }

    /**
     * One untitled section over list. The list itself is used, not a copy.
     */
    fun buildSingleSection(list: MutableList<Any>): TableSection {
        val section = TableSection.create(list, ctx, sectionParameters)
        sectionList.add(section)
        return section
    }

    fun addSingleCellSection(cell: View) {
        addSingleCellSection(0, cell)
    }

    fun addSingleCellSection(typeId: Int, cell: View) {
        // A view can have only one parent, so the cell is detached before a row can host it.
        (cell.parent as? ViewGroup)?.removeView(cell)
        sectionList.add(TableSection.create(typeId, arrayListOf<Any>(cell), ctx, sectionParameters))
    }

    fun addSingleCellSection(typeId: Int, title: String, cell: View) {
        (cell.parent as? ViewGroup)?.removeView(cell)
        sectionList.add(TableSection.create(typeId, title, arrayListOf<Any>(cell), ctx, sectionParameters))
    }

    fun addListSection(list: MutableList<Any>) {
        sectionList.add(TableSection.create(0, list, ctx, sectionParameters))
    }

    fun addListSection(typeId: Int, list: MutableList<Any>) {
        sectionList.add(TableSection.create(typeId, list, ctx, sectionParameters))
    }

    fun addListSection(title: String, list: MutableList<Any>) {
        sectionList.add(TableSection.create(0, title, list, ctx, sectionParameters))
    }

    fun addListSection(typeId: Int, title: String, list: MutableList<Any>) {
        sectionList.add(TableSection.create(typeId, title, list, ctx, sectionParameters))
    }

    /**
     * A list section like addListSection's, returned instead of added, for a screen that keeps
     * it to change its rows later and adds it itself.
     */
    fun createListSection(typeId: Int, list: MutableList<Any>): TableSection {
        return TableSection.create(typeId, list, ctx, sectionParameters)
    }

    fun createListSection(typeId: Int, title: String, list: MutableList<Any>): TableSection {
        return TableSection.create(typeId, title, list, ctx, sectionParameters)
    }

    fun addListSection(item: Any, list: MutableList<Any>) {
        sectionList.add(TableSection.create(item, list, ctx, sectionParameters))
    }

    /**
     * A section whose only row is a section-title cell.
     */
    fun addCellSection(title: String) {
        addSingleCellSection(CellSection.create(title))
    }

    ///////////////////////////////////////// Row hooks ///////////////////////////////////////////////

    /**
     * The row view for a section. By default a single-cell section shows its cell, and other
     * sections an empty view.
     */
    open fun viewForItemInSection(section: TableSection): View? {
        val cell = section.list.firstOrNull() as? View ?: return View(ctx)
        (cell.parent as? ViewGroup)?.removeView(cell)
        return cell
    }

    open fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
    }

    /**
     * A section-title header, zero high when the section has no title.
     */
    open fun viewForHeaderInSection(section: TableSection): View? {
        val size = if (section.title.isEmpty()) 0 else 20
        return CellSection().apply {
            layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.toPixelInt(size))
        }
    }

    /**
     * Headers made by an override need not be section-title cells; only those get the title.
     */
    open fun headerViewBindItem(viewHolder: HeaderViewHolder, section: TableSection) {
        (viewHolder.view as? CellSection)?.label?.text = section.title
    }

    open fun viewForFooterInSection(section: TableSection): View? {
        return View(ctx)
    }

    open fun canDrag(): Boolean = false

    open fun canEditRow(section: TableSection, row: Int): Boolean = false

    open fun canMoveRow(section: TableSection, row: Int): Boolean = false

    /**
     * By default a row moves within its own section, where canMoveRow allows the row to move.
     */
    open fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean = sectionFrom === sectionTo && canMoveRow(sectionFrom, rowFrom)

    /**
     * Told after the row's item has left section.list; screens persist here.
     */
    open fun rowDeleted(section: TableSection, row: Int, item: Any) { }

    /**
     * Told after each one-step move, once the shared list already shows it.
     */
    open fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) { }

    /**
     * The question asked before a row is deleted; null deletes without asking.
     */
    open fun rowDeleteMessage(section: TableSection, row: Int): String? = null

    /**
     * Called on every scroll with the distance scrolled from the top and the scroll step.
     */
    open fun tableScrolled(topOffset: Int, offsetX: Int, offsetY: Int) { }

    /**
     * How far the table is scrolled from its top, in pixels.
     */
    val topOffset: Int get() = recyclerView.computeVerticalScrollOffset()

    ///////////////////////////////////////// Editing ////////////////////////////////////////////////

    fun toggleTableEditing() {
        tableEditing = !isTableEditing
    }

    fun toggleEditing() {
        toggleTableEditing()
    }

    fun toggleEditMode() {
        toggleTableEditing()
    }

    fun editTable() {
        toggleTableEditing()
    }

    fun exitEditModeIfNeeded() {
        if (isTableEditing) {
            tableEditing = false
        }
    }

    /**
     * Sets up a bound row for editing mode: while editing, its accessory gives way to the edit
     * gestures (swipe to delete, press and drag to move) where the row allows them.
     */
    fun setupCellEdit(cell: View, viewHolder: ItemViewHolder, section: TableSection, row: Int) {
        val tableCell = cell as? BaseTableViewCell ?: return
        if (isTableEditing && (canEditRow(section, row) || canMoveRow(section, row))) {
            tableCell.accessoryViewType = AccessoryViewType.None
        }
    }

    /**
     * Deletes a row: asks first when rowDeleteMessage has a question, then removes the item from
     * the section's list and tells rowDeleted.
     */
    fun deleteRow(section: TableSection, row: Int) {
        val message = rowDeleteMessage(section, row)
        if (message == null) {
            sectionedAdapter.deleteRow(section, row)
            return
        }
        val position = sectionedAdapter.getPositionInAdapter(section, row)
        showConfirmAlertMessage(message) { sectionedAdapter.deleteRow(section, row) }
        // The swiped row comes back until the question is answered with OK.
        sectionedAdapter.notifyItemChanged(position)
    }

    /**
     * Moves a row where canMoveRowTo allows it; see TableViewAdapter.moveRow.
     */
    fun moveRow(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return sectionedAdapter.moveRow(sectionFrom, rowFrom, sectionTo, rowTo)
    }

    ///////////////////////////////////////// Footer loading //////////////////////////////////////////

    fun showLoadingInTableFooter() {
        tableFooterView.showLoading(Language.loadingEllipsis)
    }

    fun hideLoadingInTableFooter() {
        tableFooterView.hideLoading()
    }

    /**
     * Whether the footer shows "loading" from the start until the first rows arrive.
     */
    open fun shouldShowLoadingInTableFooter(): Boolean = false

    /**
     * The section and row of an adapter position, or null for headers, footers and the table
     * footer.
     */
    private fun rowAt(position: Int): Pair<TableSection, Int>? {
        if (position < 0 || position >= sectionedAdapter.itemCount) return null
        val section = sectionedAdapter.getSectionForPosition(position) as? TableSection ?: return null
        if (section === footerSection) return null
        val row = sectionedAdapter.getPositionInSection(position)
        if (row < 0 || row >= section.list.size) return null
        return Pair(section, row)
    }

    /**
     * Drag to move and swipe to delete, each only where the row hooks allow it.
     */
    private inner class TableTouchCallback : ItemTouchHelper.Callback() {

        override fun isLongPressDragEnabled(): Boolean = isTableEditing || canDrag()

        override fun isItemViewSwipeEnabled(): Boolean = isTableEditing

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val (section, row) = rowAt(viewHolder.adapterPosition) ?: return 0
            val dragFlags = if ((isTableEditing || canDrag()) && canMoveRow(section, row)) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0
            val swipeFlags = if (isTableEditing && canEditRow(section, row)) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val (sectionFrom, rowFrom) = rowAt(viewHolder.adapterPosition) ?: return false
            val (sectionTo, rowTo) = rowAt(target.adapterPosition) ?: return false
            return moveRow(sectionFrom, rowFrom, sectionTo, rowTo)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            val (section, row) = rowAt(viewHolder.adapterPosition) ?: return
            deleteRow(section, row)
        }
    }
}
