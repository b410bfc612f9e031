package com.velrivo.money

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

/**
 * The adapter of a table: it holds the TableSections and carries out row deletes and moves on the
 * sections' shared lists, then reports them through the blocks the table sets (its canMoveRowTo,
 * rowDeleted and rowMoved), so screens only persist.
 */
class TableViewAdapter : SectionedRecyclerViewAdapter() {

    /** Whether a row may go from one place to another; with no block, rows do not move. */
    var canMoveToBlock: ((TableSection, Int, TableSection, Int) -> Boolean)? = null

    /** Told after a row's item has left its section's list: the section, the old row and the item. */
    var rowDeletedBlock: ((TableSection, Int, Any) -> Unit)? = null

    /** Told after each single-step move, once the shared lists already show it. */
    var rowMovedBlock: ((TableSection, Int, TableSection, Int) -> Unit)? = null

    /**
     * Removes the row's item from the section's list, takes the row off the table and then reports
     * the removed item, so the screen's rowDeleted sees the list without it.
     */
    fun deleteRow(section: TableSection, row: Int) {
        val position = getPositionInAdapter(section, row)
        val item = section.list.removeAt(row)
        notifyItemRemoved(position)
        rowDeletedBlock?.invoke(section, row, item)
    }

    /**
     * Moves a row when canMoveToBlock allows it and returns whether it moved. Within a section the
     * row travels one step at a time, each step a swap of two neighbours in the shared list that is
     * reported on its own: screens swap the sequence numbers of exactly the two items at the
     * reported rows. Between sections the item leaves one list and enters the other at rowTo.
     */
    fun moveRow(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        if (canMoveToBlock?.invoke(sectionFrom, rowFrom, sectionTo, rowTo) != true) {
            return false
        }
        if (sectionFrom === sectionTo) {
            val step = if (rowTo > rowFrom) 1 else -1
            var row = rowFrom
            while (row != rowTo) {
                val next = row + step
                java.util.Collections.swap(sectionFrom.list, row, next)
                notifyItemMoved(getPositionInAdapter(sectionFrom, row), getPositionInAdapter(sectionFrom, next))
                rowMovedBlock?.invoke(sectionFrom, row, sectionTo, next)
                row = next
            }
        } else {
            val positionFrom = getPositionInAdapter(sectionFrom, rowFrom)
            val item = sectionFrom.list.removeAt(rowFrom)
            sectionTo.list.add(rowTo, item)
            notifyItemMoved(positionFrom, getPositionInAdapter(sectionTo, rowTo))
            rowMovedBlock?.invoke(sectionFrom, rowFrom, sectionTo, rowTo)
        }
        return true
    }
}
