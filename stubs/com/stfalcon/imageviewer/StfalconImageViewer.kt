// Stands in for StfalconImageViewer (com.stfalcon.imageviewer), the full-screen image viewer, which
// no served repository has: a small working replacement written from this app's callers
// (EventViewController, NoteEditViewController, StockQuoteDetailViewController).
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.stfalcon.imageviewer.loader.ImageLoader

/**
 * A full-screen dialog on black that shows the images one page at a time; the user swipes between
 * them and leaves with the back button. Each page's ImageView is filled by the caller's loader.
 */
class StfalconImageViewer<T> private constructor(private val builder: Builder<T>) {

    private val dialog = Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

    init {
        val pager = RecyclerView(builder.context)
        pager.layoutManager = LinearLayoutManager(builder.context, RecyclerView.HORIZONTAL, false)
        pager.adapter = PageAdapter(builder.images, builder.imageLoader)
        pager.setBackgroundColor(Color.BLACK)
        PagerSnapHelper().attachToRecyclerView(pager)
        pager.scrollToPosition(builder.startPosition)
        dialog.setContentView(pager, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Opens the viewer on the builder's start position. */
    fun show() {
        dialog.show()
    }

    /** One page per image: an ImageView filling the screen, scaled to fit. */
    private class PageAdapter<T>(
        private val images: List<T>,
        private val imageLoader: ImageLoader<T>
    ) : RecyclerView.Adapter<PageAdapter.PageHolder>() {

        class PageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            return PageHolder(imageView)
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            // A recycled page may still show the image of its last position until the new one loads.
            holder.imageView.setImageDrawable(null)
            imageLoader.loadImage(holder.imageView, images[position])
        }

        override fun getItemCount(): Int {
            return images.size
        }
    }

    /**
     * Collects the images, their loader and the start position, then show() opens the viewer.
     */
    class Builder<T>(
        internal val context: Context,
        internal val images: List<T>,
        internal val imageLoader: ImageLoader<T>
    ) {
        internal var startPosition = 0

        /** The index of the image shown first. */
        fun withStartPosition(position: Int): Builder<T> {
            startPosition = position
            return this
        }

        /** Builds the viewer and opens it. */
        fun show(): StfalconImageViewer<T> {
            val viewer = StfalconImageViewer(this)
            viewer.show()
            return viewer
        }
    }
}
