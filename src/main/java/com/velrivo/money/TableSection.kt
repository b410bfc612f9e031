package com.velrivo.money

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

/**
 * One table section: its row items plus the view factories and bind blocks of the table that
 * shows it. The table sets the blocks when it binds its sections (TableView.bindDataSource), so
 * the section itself only counts rows, makes holders and forwards to the blocks.
 *
 * The row list is the caller's own list object, never a copy: screens keep it in a field and the
 * table's deletes and moves act on it.
 */
class TableSection(
    /** Context for the views the section makes itself (an empty row or header). */
    val context: Context,
    parameters: SectionParameters
) : Section(parameters) {

    companion object {

        /** An untitled section of kind 0 over list. */
        fun create(list: MutableList<Any>, context: Context, parameters: SectionParameters): TableSection {
            return create(0, list, context, parameters)
        }

        /** An untitled section whose kind the screen reads back from typeId. */
        fun create(typeId: Int, list: MutableList<Any>, context: Context, parameters: SectionParameters): TableSection {
            val section = TableSection(context, parameters)
            section.typeId = typeId
            section.list = list
            return section
        }

        /** A section of the given kind whose header shows title. */
        fun create(typeId: Int, title: String, list: MutableList<Any>, context: Context, parameters: SectionParameters): TableSection {
            val section = create(typeId, list, context, parameters)
            section.title = title
            return section
        }

        /** A section of kind 0 whose header shows title. */
        fun create(title: String, list: MutableList<Any>, context: Context, parameters: SectionParameters): TableSection {
            return create(0, title, list, context, parameters)
        }

        /** An untitled section that carries item (e.g. the EventGroup its rows belong to). */
        fun create(item: Any, list: MutableList<Any>, context: Context, parameters: SectionParameters): TableSection {
            val section = create(0, list, context, parameters)
            section.item = item
            return section
        }
    }

    /** The row items, shared with the caller. */
    @get:JvmName("listValue") @set:JvmName("listValue")
    var list: MutableList<Any> = mutableListOf()

    /** The row items, for callers that use the Java accessor form. */
    fun getList(): MutableList<Any> = list

    /** The screen's section kind, decoded with each screen's SectionType; 0 when not given. */
    var typeId: Int = 0

    /** Header text; an empty title gives a zero-height header. */
    var title: String = stringEmpty

    /** A payload the screen reads back when binding (a group, an EventGroup). */
    var item: Any? = null

    /** A string key the screen reads back (a group id, "trending"). */
    var id: String = stringEmpty

    var viewForHeaderInSection: (TableSection) -> View? = { null }
    var headerViewBindItem: (HeaderViewHolder, TableSection) -> Unit = { _, _ -> }
    var viewForFooterInSection: (TableSection) -> View? = { null }
    var viewForItemInSection: (TableSection) -> View? = { null }
    var cellViewBindItem: (ItemViewHolder, Any, TableSection, Int) -> Unit = { _, _, _, _ -> }

    override fun getContentItemsTotal(): Int {
        return list.size
    }

    override fun getItemView(parent: ViewGroup): View {
        val view = rowView(viewForItemInSection(this))
        view.layoutParams = rowLayoutParams(view)
        return view
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        cellViewBindItem(holder as ItemViewHolder, list[position], this, position)
    }

    override fun getHeaderView(parent: ViewGroup): View {
        val view = rowView(viewForHeaderInSection(this))
        // A header made with its own size (e.g. 0 high for an untitled section) keeps it; one made
        // without gets a row's size.
        if (view.layoutParams == null) {
            view.layoutParams = rowLayoutParams(view)
        }
        return view
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        headerViewBindItem(holder as HeaderViewHolder, this)
    }

    override fun getFooterView(parent: ViewGroup): View {
        val view = rowView(viewForFooterInSection(this))
        if (view.layoutParams == null) {
            view.layoutParams = rowLayoutParams(view)
        }
        return view
    }

    /**
     * Row size of a view: the table's full width, and the height cellHeight() reports for a cell,
     * the content's height for an adaptive cell, or the height other views were given.
     */
    private fun rowLayoutParams(view: View): RecyclerView.LayoutParams {
        val height = when (view) {
            is BaseTableAdaptiveCell -> ViewGroup.LayoutParams.WRAP_CONTENT
            is BaseTableViewCell -> UiUtil.toPixelInt(view.cellHeight())
            else -> view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        }
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    /**
     * The view a row, header or footer shows: an empty view when the table gives none, and
     * detached from an earlier parent, because a section's single cell is handed out again after
     * every rebuild and a view can have only one parent.
     */
    private fun rowView(view: View?): View {
        val rowView = view ?: View(context)
        (rowView.parent as? ViewGroup)?.removeView(rowView)
        return rowView
    }
}
