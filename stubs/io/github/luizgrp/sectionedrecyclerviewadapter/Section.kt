// Stands in for Section of SectionedRecyclerViewAdapter (io.github.luizgrp), which no served
// repository has: a small replacement written from this app's callers (TableSection, TableView.kt).
package io.github.luizgrp.sectionedrecyclerviewadapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * One section of a SectionedRecyclerViewAdapter: an optional header, its content rows and an
 * optional footer. Which of the header and footer exist is read from the parameters; the section
 * makes every view itself (the "provided" views of the parameters), so subclasses give the views,
 * their holders and the binding.
 */
abstract class Section(val sectionParameters: SectionParameters) {

    /** True when the section shows a header above its rows. */
    fun hasHeader(): Boolean {
        return sectionParameters.headerViewWillBeProvided
    }

    /** True when the section shows a footer below its rows. */
    fun hasFooter(): Boolean {
        return sectionParameters.footerViewWillBeProvided
    }

    /** Number of content rows, header and footer not counted. */
    abstract fun getContentItemsTotal(): Int

    /** Number of adapter positions the section takes: its rows plus its header and footer. */
    fun getSectionItemsTotal(): Int {
        val headerCount = if (hasHeader()) 1 else 0
        val footerCount = if (hasFooter()) 1 else 0
        return headerCount + getContentItemsTotal() + footerCount
    }

    /** Makes the view of a new row holder; parent is the RecyclerView. */
    abstract fun getItemView(parent: ViewGroup): View

    /** Wraps a view from getItemView in the holder that onBindItemViewHolder receives. */
    abstract fun getItemViewHolder(view: View): RecyclerView.ViewHolder

    /** Shows the content row at position (0 = the section's first row) in holder. */
    abstract fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    /**
     * Makes the header view. A section whose parameters give it a header must override this: there
     * is no layout resource to fall back on.
     */
    open fun getHeaderView(parent: ViewGroup): View {
        throw UnsupportedOperationException("The header view is provided, so getHeaderView must be overridden")
    }

    /** Wraps the header view; a plain holder unless the section needs its own. */
    open fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return PlainViewHolder(view)
    }

    /** Shows the section's header data in holder; a header without data has nothing to bind. */
    open fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
    }

    /**
     * Makes the footer view. A section whose parameters give it a footer must override this: there
     * is no layout resource to fall back on.
     */
    open fun getFooterView(parent: ViewGroup): View {
        throw UnsupportedOperationException("The footer view is provided, so getFooterView must be overridden")
    }

    /** Wraps the footer view; a plain holder unless the section needs its own. */
    open fun getFooterViewHolder(view: View): RecyclerView.ViewHolder {
        return PlainViewHolder(view)
    }

    /** Shows the section's footer data in holder; a footer without data has nothing to bind. */
    open fun onBindFooterViewHolder(holder: RecyclerView.ViewHolder) {
    }

    /** Holder for headers and footers that need nothing beyond their view. */
    private class PlainViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
