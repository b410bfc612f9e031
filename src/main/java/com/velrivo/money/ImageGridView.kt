package com.velrivo.money

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * A grid of square photo thumbnails, three to a row, whose height follows the number of rows, so
 * it can sit between labels with a wrap-content height.
 */
class ImageGridView : LayoutView() {
    private var imageUrlList: List<String> = listOf()

    /** Thumbnails per row. */
    private val columnCount = 3

    private val gridContainer = LinearLayout(UiUtil.ctx)

    init {
        gridContainer.orientation = LinearLayout.VERTICAL
        subviews(gridContainer)
        layout(
            0,
            I - gridContainer - I
        )
        gridContainer.width(0)
        updateView()
    }

    /** The photo URLs to show; updateView loads them. */
    fun setImageUrlList(list: List<String>) {
        imageUrlList = list
    }

    /**
     * Rebuilds the grid from the URL list: rows of columnCount equal squares with a small gap, the
     * last row left-aligned, each thumbnail loaded from its URL.
     */
    fun updateView() {
        gridContainer.removeAllViews()
        val spacing = UiUtil.toPixelInt(3)
        imageUrlList.chunked(columnCount).forEachIndexed { rowIndex, rowUrlList ->
            val row = LinearLayout(UiUtil.ctx)
            row.orientation = LinearLayout.HORIZONTAL
            row.weightSum = columnCount.toFloat()
            rowUrlList.forEachIndexed { columnIndex, url ->
                val imageView = SquareImageView(UiUtil.ctx)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.setBackgroundColor(Color.ultraLightGray)
                if (url.isNotEmpty()) {
                    imageView.loadImage(url)
                }
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                if (columnIndex > 0) {
                    params.leftMargin = spacing
                }
                row.addView(imageView, params)
            }
            val rowParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (rowIndex > 0) {
                rowParams.topMargin = spacing
            }
            gridContainer.addView(row, rowParams)
        }
        requestLayout()
    }

    /** An image view as tall as it is wide. */
    private class SquareImageView(context: Context) : ImageView(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
            setMeasuredDimension(measuredWidth, measuredWidth)
        }
    }
}
