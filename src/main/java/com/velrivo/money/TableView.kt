/*
 * Shows a scrolling list made of sections. A subclass fills sectionList in an overridden
 * buildSectionList, using the add and build helpers. bindDataSource then points each section's
 * view-creation and binding callbacks at this class's open hooks and hands the sections to the
 * adapter. Order matters: sections must be in sectionList before bindDataSource runs, and
 * reloadTable only refreshes what is already bound. Move checks, deletes and moves reach the
 * subclass through callbacks stored on the adapter, and each of those hooks does nothing or
 * returns false unless overridden.
 */
package com.velrivo.money

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

open class TableView : LayoutView() {

    /**
     * Shared by every section created here, so all of them expect their header, item and footer
     * views to be built in code.
     */
    val sectionParameters: SectionParameters = buildSectionParameters()
    /**
     * Inflated with no parent, so it only gets its size and position from the layout call below.
     */
    val recyclerView: RecyclerView = LayoutInflater.from(context).inflate(R.layout.tableview, null) as RecyclerView
    val sectionedAdapter = TableViewAdapter()
    val sectionList = mutableListOf<TableSection>()

    init {

        // Function references dispatch through open methods, so the adapter calls a subclass's
        // overrides.
        sectionedAdapter.canMoveToBlock = ::canMoveRowTo
        sectionedAdapter.rowDeletedBlock = ::rowDeleted
        sectionedAdapter.rowMovedBlock = ::rowMoved

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        recyclerView.scrollBarSize = 5

        recyclerView.adapter = sectionedAdapter

        this.subviews(recyclerView)
        // Stretches the list between both side edges with zero spacing above and below.
        layout(
            0,
            I - recyclerView - I,
            0,
        )
    }

    // Hook functions available to be overridden

    open fun buildTable() {
        // Unlike buildReloadTable, this does not notify the adapter a second time.
        buildSectionList()
        bindDataSource()
    }

    open fun buildReloadTable() {
        buildSectionList()
        bindDataSource()
        reloadTable()
    }

    open fun buildSectionList() {
        // Overrides should call this first; otherwise each rebuild appends to the old sections and
        // rows appear twice.
        sectionList.clear()
    }

    open fun bindDataSource() {
        // Drops cached row views made for the previous sections before the adapter is emptied and
        // refilled.
        recyclerView.recycledViewPool.clear()
        sectionedAdapter.removeAllSections()
        sectionedAdapter.notifyDataSetChanged()
        sectionList.forEach {
            with (it) {
                // Header, header binding, footer, item and cell binding are all wired here.
                viewForHeaderInSection = ::viewForHeaderInSection
                headerViewBindItem = ::headerViewBindItem
                viewForFooterInSection = ::viewForFooterInSection
                viewForItemInSection = ::viewForItemInSection
                cellViewBindItem = ::cellViewBindItem
            }
            sectionedAdapter.addSection(it)
        }
    }

    open fun reloadTable() {
        sectionedAdapter.notifyDataSetChanged()
    }

    // Builder functions

    fun buildSingleSection(itemList: MutableList<Any>): TableSection {
        val newSection = TableSection.create(itemList, context, sectionParameters)
        sectionList.add(newSection)
        return newSection
    }

    /**
     * Goes straight to the adapter without touching sectionList or notifying it, and leaves the
     * footer callback unset. Callers must call reloadTable to see the change.
     */
    fun addSectionToAdapter(section: TableSection) {
        with (section) {
            viewForHeaderInSection = ::viewForHeaderInSection
            viewForItemInSection = ::viewForItemInSection
            headerViewBindItem = ::headerViewBindItem
            cellViewBindItem = ::cellViewBindItem
        }
        sectionedAdapter.addSection(section)
    }

    fun addSingleCellSection(cell: BaseTableViewCell) {
        // A view can have only one parent, so the cell is detached before it becomes the single
        // item of a new section.
        cell.removeFromParent()
        val section = TableSection.create(arrayListOf(cell) as MutableList<Any>, context, sectionParameters)
        sectionList.add(section)
    }

    fun addSingleCellSection(typeId: Int, cell: BaseTableViewCell) {
        cell.removeFromParent()
        val section = TableSection.create(typeId, arrayListOf(cell) as MutableList<Any>, context, sectionParameters)
        sectionList.add(section)
    }

    fun addListSection(list: MutableList<Any>) {
        // Overloads without a typeId use 0.
        val section = TableSection.create(0, list, context, sectionParameters)
        sectionList.add(section)
    }

    fun addListSection(typeId: Int, list: MutableList<Any>) {
        val section = TableSection.create(typeId, list, context, sectionParameters)
        sectionList.add(section)
    }

    fun addListSection(title: String, list: MutableList<Any>) {
        val section = TableSection.create(0, title, list, context, sectionParameters)
        sectionList.add(section)
    }

    fun addListSection(typeId: Int, title: String, list: MutableList<Any>) {
        val section = TableSection.create(typeId, title, list, context, sectionParameters)
        sectionList.add(section)
    }

    fun addListSection(item: Any, list: MutableList<Any>) {
        val section = TableSection.create(item, list, context, sectionParameters)
        sectionList.add(section)
    }

    open fun viewForHeaderInSection(section: TableSection): View {
        // Untitled sections get a zero-height header, so they show no gap. Titled ones get 20
        // units, converted to pixels by UiUtil.toPixelInt.
        val size = if (section.title.isEmpty()) 0 else 20
        return CellSection().apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtil.toPixelInt(size)
            )
        }
    }

    open fun viewForFooterInSection(section: TableSection): View {
        return View(UiUtil.ctx)
    }

    open fun headerViewBindItem(viewHolder: HeaderViewHolder, section: TableSection) {
        // The cast assumes the default header view. A subclass overriding viewForHeaderInSection
        // with another type must also override this method.
        val headerView = viewHolder.view as CellSection
        headerView.label.text = section.title
    }

    open fun viewForItemInSection(section: TableSection): View {
        return View(UiUtil.ctx)
    }

    open fun cellViewBindItem(
        viewHolder: ItemViewHolder,
        item: Any,
        section: TableSection,
        row: Int
    ) {
    }

    open fun canDrag(): Boolean {
        return false
    }

    open fun canSwipe(): Boolean {
        return false
    }

    /**
     * The hooks from here down to rowMoved default to no edits, no moves and no reaction.
     */
    open fun canEditRow(section: TableSection, row: Int): Boolean {
        return false
    }

    open fun canMoveRow(section: TableSection, row: Int): Boolean {
        return false
    }

    /**
     * The adapter calls this through canMoveToBlock before it lets a row land at the target
     * position.
     */
    open fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return false
    }

    open fun rowDeleted(section: TableSection, row: Int, item: Any) {

    }

    open fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {

    }

    companion object {

        fun buildSectionParameters(): SectionParameters {
            // The builder declares item, header and footer views as supplied by code, matching the
            // view callbacks set in bindDataSource.
            val builder = SectionParameters.builder()
            builder.itemViewWillBeProvided()
            builder.headerViewWillBeProvided()
            builder.footerViewWillBeProvided()
            return builder.build()
        }
    }

}
