package com.velrivo.money

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity

/**
 * Background drawables for the iOS look: hairline separators on one or two edges, rounded borders
 * and rounded fills. Separator lines are one pixel (UiUtil.singleLineWidth); radii and border
 * widths are in points.
 */
class DrawableUtil {
    companion object {
        private val lineWidth: Int
            get() = UiUtil.singleLineWidth.toInt()

        /** A fill with lines of lineColor along the given edges (gravity of each line). */
        private fun separator(lineColor: Int, backgroundColor: Int, vararg edges: Int): Drawable {
            val layers = mutableListOf<Drawable>(ColorDrawable(backgroundColor))
            edges.forEach { layers.add(ColorDrawable(lineColor)) }
            return LayerDrawable(layers.toTypedArray()).apply {
                edges.forEachIndexed { index, edge ->
                    setLayerGravity(index + 1, edge)
                    when (edge and Gravity.VERTICAL_GRAVITY_MASK) {
                        Gravity.TOP, Gravity.BOTTOM -> setLayerHeight(index + 1, lineWidth)
                        else -> setLayerWidth(index + 1, lineWidth)
                    }
                }
            }
        }

        /**
         * A line along the bottom edge over backgroundColor; by default nothing else is drawn, so
         * a view behind it (a label in the same band) stays visible.
         */
        fun bottomSeparator(lineColor: Int = Color.lightGray, backgroundColor: Int = 0): Drawable =
            separator(lineColor, backgroundColor, Gravity.BOTTOM or Gravity.FILL_HORIZONTAL)

        /** Lines along the top and bottom edges over the background colour (a bar). */
        fun topBottomSeparator(lineColor: Int, backgroundColor: Int): Drawable =
            separator(
                lineColor, backgroundColor,
                Gravity.TOP or Gravity.FILL_HORIZONTAL, Gravity.BOTTOM or Gravity.FILL_HORIZONTAL
            )

        /** A line along the left edge, nothing else drawn (a button set off inside a row). */
        fun leftSeparator(lineColor: Int = Color.lightGray): Drawable =
            separator(lineColor, 0, Gravity.LEFT or Gravity.FILL_VERTICAL)

        /** A square one-pixel border of borderColor around a fill (a dropdown panel). */
        fun borderBackground(borderColor: Int, backgroundColor: Int): Drawable =
            GradientDrawable().apply {
                setColor(backgroundColor)
                setStroke(lineWidth, borderColor)
            }

        /** A rounded outline with nothing filled: corner radius and line width in points. */
        fun roundBorder(color: Int = Color.lightGray, cornerRadius: Int = 5, width: Int = 1): Drawable =
            GradientDrawable().apply {
                this.cornerRadius = UiUtil.toPixelFloat(cornerRadius)
                setStroke(UiUtil.toPixelInt(width), color)
                setColor(0)
            }

        /** A rounded fill of color with the corner radius in points. */
        fun roundBackground(color: Int, cornerRadius: Int): Drawable =
            GradientDrawable().apply {
                this.cornerRadius = UiUtil.toPixelFloat(cornerRadius)
                setColor(color)
            }
    }
}
