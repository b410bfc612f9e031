package com.velrivo.money

import android.widget.ImageView
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * An inline preview of a LayoutRender document (an event receipt, a report): its first page as
 * an image. A tap calls layoutRenderViewClickedBlock, which opens the full document.
 */
class CellLayoutRenderView : BaseTableViewCell() {

    companion object {
        /** Width of the preview image, in pixels. */
        const val PREVIEW_WIDTH = 600
    }

    val imageView: ImageView = UiUtil.imageView
    var layoutRenderViewClickedBlock: (() -> Unit)? = null
    private var currentLayoutRender: LayoutRender? = null

    init {
        accessoryViewType = AccessoryViewType.None
        cellHeight = 320
        contentView.subviews(imageView)
        layout(4, I - 8 - imageView - 8 - I, 4)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setOnClickListener {
            layoutRenderViewClickedBlock?.invoke()
        }
    }

    /**
     * Renders the first page in the background and shows it.
     */
    fun updateView(layoutRender: LayoutRender) {
        currentLayoutRender = layoutRender
        imageView.setImageBitmap(null)
        doAsync {
            val bitmap = layoutRender.renderBitmapList(PREVIEW_WIDTH).firstOrNull()
            post {
                if (currentLayoutRender === layoutRender) {
                    imageView.setImageBitmap(bitmap)
                }
            }
        }
    }
}
