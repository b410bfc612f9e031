/*
 * Builds a SectionedRecyclerViewAdapter from three sections, one of them empty, whose item, header
 * and footer views are all provided. It checks how flat adapter positions map to section, row and
 * view kind, and back again. It also checks that the section owning a position creates and binds
 * its row holder.
 */
package com.velrivo.money

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The tables map adapter positions to (section, row) through the sectioned adapter: every section
 * built with TableView's parameters (all views provided) has a header and a footer around its rows.
 */
@RunWith(RobolectricTestRunner::class)
class SectionedAdapterPositionTest {

    /**
     * Every view is provided, so each section counts a header and a footer even when it has no
     * rows.
     */
    private class TextSection(val rows: List<String>) : Section(
        SectionParameters.builder().itemViewWillBeProvided().headerViewWillBeProvided().footerViewWillBeProvided().build()
    ) {
        /**
         * The row count comes only from the list; the header and footer are added by the adapter.
         */
        override fun getContentItemsTotal() = rows.size
        override fun getItemView(parent: ViewGroup): View = TextView(parent.context)
        override fun getItemViewHolder(view: View): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(view) {}
        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = rows[position]
        }
        override fun getHeaderView(parent: ViewGroup): View = View(parent.context)
        override fun getFooterView(parent: ViewGroup): View = View(parent.context)
    }

    @Test
    fun positionsRunThroughHeaderRowsFooterOfEachSection() {
        val first = TextSection(listOf("a0", "a1"))
        val empty = TextSection(listOf())
        val last = TextSection(listOf("c0", "c1", "c2"))
        val adapter = SectionedRecyclerViewAdapter()
        listOf(first, empty, last).forEach { adapter.addSection(it) }

        // Rows plus header and footer per section: 2+2, 0+2 and 3+2 make 11.
        assertEquals(4 + 2 + 5, adapter.itemCount)
        // The header reports row -1, and the footer reports the section's row count (2 for first,
        // 0 for empty).
        val expected = listOf(
            Triple(first, -1, SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER),
            Triple(first, 0, SectionedRecyclerViewAdapter.VIEW_TYPE_ITEM_LOADED),
            Triple(first, 1, SectionedRecyclerViewAdapter.VIEW_TYPE_ITEM_LOADED),
            Triple(first, 2, SectionedRecyclerViewAdapter.VIEW_TYPE_FOOTER),
            Triple(empty, -1, SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER),
            Triple(empty, 0, SectionedRecyclerViewAdapter.VIEW_TYPE_FOOTER),
            Triple(last, -1, SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER),
            Triple(last, 0, SectionedRecyclerViewAdapter.VIEW_TYPE_ITEM_LOADED),
        )
        expected.forEachIndexed { position, (section, row, kind) ->
            assertEquals(section, adapter.getSectionForPosition(position))
            assertEquals(row, adapter.getPositionInSection(position))
            assertEquals(kind, adapter.getSectionItemViewType(position))
        }
        // last starts at position 6 with its header, so its rows 0, 1, 2 are at 7, 8, 9.
        assertEquals(9, adapter.getPositionInAdapter(last, 2))
        // Positions 1 and 7 are both rows, but from different sections, which get different view
        // types.
        assertNotEquals(adapter.getItemViewType(1), adapter.getItemViewType(7))

        // A row holder is made and bound by the section that shows the position.
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // Position 8 is last's row 1, so the bound text is "c1".
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(8))
        adapter.onBindViewHolder(holder, 8)
        assertEquals("c1", (holder.itemView as TextView).text.toString())
    }
}
