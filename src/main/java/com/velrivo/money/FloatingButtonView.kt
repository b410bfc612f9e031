package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A strip of round image buttons, one per FloatingItem, stacked top to bottom when isVertical and
 * left to right otherwise. A tap calls the item's block with its id and the button.
 */
class FloatingButtonView : LayoutView() {

    var isVertical: Boolean = false
        set(value) {
            field = value
            reloadView()
        }

    /** Assigning the items builds their buttons. */
    var itemList: MutableList<FloatingItem> = mutableListOf()
        set(value) {
            field = value
            reloadView()
        }

    /** The buttons, in itemList order. */
    val imageViewList: MutableList<FloatImageView> = mutableListOf()

    private val container = LinearLayout(UiUtil.ctx)

    init {
        subviews(container)
        layout(0, I - container - I, 0)
    }

    fun reloadView() {
        container.removeAllViews()
        imageViewList.clear()
        container.orientation = if (isVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL

        val side = UiUtil.toPixelInt(40)
        for (item in itemList) {
            val floatImageView = FloatImageView()
            floatImageView.length = 22f
            floatImageView.imageView.setImage(item.imageResource)

            val background = GradientDrawable()
            background.shape = GradientDrawable.OVAL
            background.setColor(UiUtil.colorWithAlpha(Color.whiteColor, FLOATING_VIEW_BACKGROUND_ALPHA.toDouble()))
            floatImageView.background = background

            floatImageView.setOnClickListener {
                item.clickedBlock(item.id, floatImageView)
            }
            container.addView(floatImageView, LinearLayout.LayoutParams(side, side))
            imageViewList.add(floatImageView)
        }
    }
}
