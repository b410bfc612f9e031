/*
 * Wraps a header view so a RecyclerView adapter can hold it.
 */
package com.velrivo.money

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class HeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view)
