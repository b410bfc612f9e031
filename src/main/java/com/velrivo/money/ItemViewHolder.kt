package com.velrivo.money

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds a table row. The view is the one viewForItemInSection returned, so cellViewBindItem casts
 * it back to the cell type it made.
 */
class ItemViewHolder(
    @get:JvmName("viewValue")
    val view: View
) : RecyclerView.ViewHolder(view) {

    /** The row's view, for callers that use the Java accessor form. */
    fun getView(): View = view
}
