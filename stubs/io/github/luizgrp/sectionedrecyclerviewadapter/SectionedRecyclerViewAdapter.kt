// Stands in for SectionedRecyclerViewAdapter (io.github.luizgrp), which no served repository has:
// a small working replacement over androidx RecyclerView.Adapter, written from this app's callers
// (TableView.kt, TableViewAdapter, TableSection).
package io.github.luizgrp.sectionedrecyclerviewadapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over a list of sections. Adapter positions run through the sections in
 * the order they were added; each section takes its header (if any), its rows, then its footer (if
 * any). Every section gets view types of its own, because each section makes its own views.
 */
open class SectionedRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val sectionList = mutableListOf<Section>()

    /**
     * First view type of each added section. The numbers are never handed out again, not even
     * after removeAllSections, so a holder made for an old section is never reused for a new one
     * that makes different views.
     */
    private val viewTypeStartBySection = HashMap<Section, Int>()
    private var nextViewTypeStart = 0

    /** Appends section after the sections already added. */
    fun addSection(section: Section) {
        sectionList.add(section)
        viewTypeStartBySection[section] = nextViewTypeStart
        nextViewTypeStart += VIEW_TYPE_COUNT
    }

    /** Drops every section; the caller notifies the change. */
    fun removeAllSections() {
        sectionList.clear()
        viewTypeStartBySection.clear()
    }

    /** Adapter position of the first position (header or first row) of section. */
    fun getSectionPosition(section: Section): Int {
        var start = 0
        for (each in sectionList) {
            if (each === section) {
                return start
            }
            start += each.getSectionItemsTotal()
        }
        throw IllegalArgumentException("The section was not added to this adapter")
    }

    /** The section that shows the adapter position. */
    fun getSectionForPosition(position: Int): Section {
        var start = 0
        for (section in sectionList) {
            val end = start + section.getSectionItemsTotal()
            if (position in start until end) {
                return section
            }
            start = end
        }
        throw IndexOutOfBoundsException("No section shows position $position")
    }

    /**
     * Row index inside its section of the adapter position (0 = the section's first row). The
     * header gives -1 and the footer the row count.
     */
    fun getPositionInSection(position: Int): Int {
        val section = getSectionForPosition(position)
        val headerCount = if (section.hasHeader()) 1 else 0
        return position - getSectionPosition(section) - headerCount
    }

    /** Adapter position of the row at positionInSection of section (the inverse of getPositionInSection). */
    fun getPositionInAdapter(section: Section, positionInSection: Int): Int {
        val headerCount = if (section.hasHeader()) 1 else 0
        return getSectionPosition(section) + headerCount + positionInSection
    }

    /** What the adapter position shows: VIEW_TYPE_HEADER, VIEW_TYPE_FOOTER or VIEW_TYPE_ITEM_LOADED. */
    fun getSectionItemViewType(position: Int): Int {
        val section = getSectionForPosition(position)
        val positionInSection = getPositionInSection(position)
        return when {
            positionInSection < 0 -> VIEW_TYPE_HEADER
            positionInSection >= section.getContentItemsTotal() -> VIEW_TYPE_FOOTER
            else -> VIEW_TYPE_ITEM_LOADED
        }
    }

    override fun getItemCount(): Int {
        return sectionList.sumOf { it.getSectionItemsTotal() }
    }

    override fun getItemViewType(position: Int): Int {
        val section = getSectionForPosition(position)
        return viewTypeStartBySection.getValue(section) + getSectionItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewTypeStart = viewType - viewType % VIEW_TYPE_COUNT
        val section = viewTypeStartBySection.entries.first { it.value == viewTypeStart }.key
        return when (viewType % VIEW_TYPE_COUNT) {
            VIEW_TYPE_HEADER -> section.getHeaderViewHolder(section.getHeaderView(parent))
            VIEW_TYPE_FOOTER -> section.getFooterViewHolder(section.getFooterView(parent))
            else -> section.getItemViewHolder(section.getItemView(parent))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section = getSectionForPosition(position)
        when (getSectionItemViewType(position)) {
            VIEW_TYPE_HEADER -> section.onBindHeaderViewHolder(holder)
            VIEW_TYPE_FOOTER -> section.onBindFooterViewHolder(holder)
            else -> section.onBindItemViewHolder(holder, getPositionInSection(position))
        }
    }

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_FOOTER = 1
        const val VIEW_TYPE_ITEM_LOADED = 2

        /** View types each section takes: header, footer and row. */
        private const val VIEW_TYPE_COUNT = 3
    }
}
