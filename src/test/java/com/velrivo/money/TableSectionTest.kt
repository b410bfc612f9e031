package com.velrivo.money

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rows of a table section come from its shared list, each with its cell's height. */
@RunWith(RobolectricTestRunner::class)
class TableSectionTest {

    @Before
    fun setUp() {
        UiUtil.ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar)
    }

    private fun section(typeId: Int, title: String, list: MutableList<Any>): TableSection {
        // Header, rows and footer are all made by the section, as TableView's parameters say.
        val parameters = SectionParameters.builder().itemViewWillBeProvided().headerViewWillBeProvided()
            .footerViewWillBeProvided().build()
        return TableSection.create(typeId, title, list, UiUtil.ctx, parameters)
    }

    @Test
    fun rowsBindTheListItemsInOrderWithTheCellHeight() {
        val fixed = BaseTableViewCell().apply { cellHeight = 60 }
        val preferred = BaseTableViewCell().apply { cellHeight = 60; preferredHeight = 58 }
        val adaptive = BaseTableAdaptiveCell()
        val cells = mutableListOf(fixed, preferred, adaptive)
        val list: MutableList<Any> = mutableListOf("first", "second", "third")
        val bound = mutableListOf<Triple<Any, Any, Int>>()
        var headerTitle = ""

        val section = section(5, "Header", list)
        section.viewForItemInSection = { cells.removeAt(0) }
        section.cellViewBindItem = { holder, item, _, row -> bound.add(Triple(holder.view, item, row)) }
        section.viewForHeaderInSection = { View(UiUtil.ctx) }
        section.headerViewBindItem = { _, s -> headerTitle = s.title }
        val adapter = TableViewAdapter()
        adapter.addSection(section)

        // A header, the three rows and a footer.
        assertEquals(5, adapter.itemCount)
        val parent = FrameLayout(UiUtil.ctx)
        val heights = (0 until adapter.itemCount).map { position ->
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
            adapter.onBindViewHolder(holder, position)
            holder.itemView.layoutParams?.height
        }
        assertEquals("Header", headerTitle)
        assertEquals(listOf(Triple<Any, Any, Int>(fixed, "first", 0), Triple(preferred, "second", 1), Triple(adaptive, "third", 2)), bound)
        assertEquals(UiUtil.toPixelInt(60), heights[1])
        assertEquals(UiUtil.toPixelInt(58), heights[2])
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, heights[3])

        // A row already in a table takes a new cellHeight at once; 0 collapses it.
        fixed.cellHeight = 0
        assertEquals(0, (fixed.layoutParams as RecyclerView.LayoutParams).height)
        // The section works on the caller's list object.
        assertSame(list, section.list)
    }
}
