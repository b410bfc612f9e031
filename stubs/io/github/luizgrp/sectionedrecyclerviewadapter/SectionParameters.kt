// Stands in for SectionParameters of SectionedRecyclerViewAdapter (io.github.luizgrp), which no
// served repository has: a small replacement written from this app's callers (TableView.kt).
package io.github.luizgrp.sectionedrecyclerviewadapter

/**
 * Says which of a section's views (item, header, footer) the section itself provides. The app
 * always provides its views in code, so the flags are the only parameters.
 */
class SectionParameters private constructor(builder: Builder) {

    /** True when the section's getItemView makes the row views. */
    val itemViewWillBeProvided: Boolean = builder.itemViewWillBeProvided

    /** True when the section has a header, made by its getHeaderView. */
    val headerViewWillBeProvided: Boolean = builder.headerViewWillBeProvided

    /** True when the section has a footer, made by its getFooterView. */
    val footerViewWillBeProvided: Boolean = builder.footerViewWillBeProvided

    /**
     * Collects the flags one call at a time (TableView.buildSectionParameters), then build()
     * freezes them.
     */
    class Builder internal constructor() {
        internal var itemViewWillBeProvided = false
        internal var headerViewWillBeProvided = false
        internal var footerViewWillBeProvided = false

        /** Rows get their views from the section's getItemView. */
        fun itemViewWillBeProvided(): Builder {
            itemViewWillBeProvided = true
            return this
        }

        /** The section has a header, whose view comes from getHeaderView. */
        fun headerViewWillBeProvided(): Builder {
            headerViewWillBeProvided = true
            return this
        }

        /** The section has a footer, whose view comes from getFooterView. */
        fun footerViewWillBeProvided(): Builder {
            footerViewWillBeProvided = true
            return this
        }

        /** The parameters as collected so far. */
        fun build(): SectionParameters {
            return SectionParameters(this)
        }
    }

    companion object {

        /** A builder with no view provided yet. */
        @JvmStatic
        fun builder(): Builder {
            return Builder()
        }
    }
}
