/*
 * Lays out and optionally draws table-cell content (plain text, styled text and bitmaps) onto an
 * Android Canvas, and works out column positions from width ratios. The cell methods shrink the
 * cell rect by UIEdgeInsets, hand off to drawMultilineText, drawMultilineAttributedText or
 * drawImage, then add the vertical insets back to the returned height. Every cell method takes
 * calculateOnly and passes it down, so a measuring call and a drawing call go through the same
 * path. The caller owns the Paint and Canvas; fillRect changes the paint colour but puts it back
 * before returning.
 */
package com.velrivo.money

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableString
import android.text.TextPaint

class LayoutDrawing {
    companion object {
        fun drawCellText(
            text: String,
            font: Font,
            color: Int,
            alignment: Int,
            rect: CGRect,
            spacing: UIEdgeInsets,
            calculateOnly: Boolean,
            paint: TextPaint,
            canvas: Canvas
        ): Double {
            // The inner rect moves right and down by the left and top insets and narrows by both
            // side insets, while its height is passed through unchanged. The measured result then
            // gains the top and bottom insets: 30 measured with insets 4 and 6 returns 40.
            return drawMultilineText(
                        text,
                        font,
                        color,
                        alignment,
                        CGRectMake(
                            rect.origin.x + spacing.left,
                            rect.origin.y + spacing.top,
                            rect.size.width - spacing.left - spacing.right,
                            rect.size.height
                        ),
                        calculateOnly,
                        paint,
                        canvas
                    ) + spacing.top + spacing.bottom
        }

        fun drawCellAttributedText(
            attributedText: SpannableString,
            alignment: Int,
            rect: CGRect,
            spacing: UIEdgeInsets,
            calculateOnly: Boolean,
            paint: TextPaint,
            canvas: Canvas
        ): Double {
            // Uses the same inset arithmetic as drawCellText. Font and colour come from the spans
            // of the SpannableString, so neither is passed here.
            return drawMultilineAttributedText(
                        attributedText,
                        alignment,
                        CGRectMake(
                            rect.origin.x + spacing.left,
                            rect.origin.y + spacing.top,
                            rect.size.width - spacing.left - spacing.right,
                            rect.size.height
                        ),
                        calculateOnly,
                        paint,
                        canvas
                    ) + spacing.top + spacing.bottom
        }

        fun drawCellImage(
            image: Bitmap,
            alignment: Int,
            rect: CGRect,
            spacing: UIEdgeInsets,
            calculateOnly: Boolean,
            paint: Paint,
            canvas: Canvas
        ): Double {
            // Unlike the text cells, the height is also reduced by the vertical insets, so the
            // image fits inside the padded box. drawImage returns that inner height, so adding the
            // insets back gives the original rect height.
            return drawImage(
                        image,
                        alignment,
                        CGRectMake(
                            rect.origin.x + spacing.left,
                            rect.origin.y + spacing.top,
                            rect.size.width - spacing.left - spacing.right,
                            rect.size.height - spacing.top - spacing.bottom
                        ),
                        calculateOnly,
                        paint,
                        canvas
                    ) + spacing.top + spacing.bottom
        }

        fun drawImage(
            image: Bitmap,
            alignment: Int,
            rect: CGRect,
            calculateOnly: Boolean,
            paint: Paint,
            canvas: Canvas
        ): Double {
            // The image is aspect-fitted and then centred vertically: a 100-high rect holding a
            // 50-high image puts y at the origin plus 25.
            val imageSize = imageFitSize(rect.size, image)
            val y = rect.origin.y + (rect.size.height - imageSize.height) / 2
            var imageRect: CGRect

            // 2: left, 4: centered, 3: right
            when (alignment) {
                2 -> {
                    imageRect = CGRectMake(rect.origin.x, y, imageSize.width, imageSize.height)
                }

                4 -> {
                    imageRect = CGRectMake(
                        rect.origin.x + (rect.size.width - imageSize.width) / 2,
                        y,
                        imageSize.width,
                        imageSize.height
                    )
                }

                3 -> {
                    imageRect = CGRectMake(
                        rect.origin.x + rect.size.width - imageSize.width,
                        y,
                        imageSize.width,
                        imageSize.height
                    )
                }

                else -> {
                    // Any alignment code other than 2, 3 or 4 falls back to left alignment.
                    imageRect = CGRectMake(rect.origin.x, y, imageSize.width, imageSize.height)
                }
            }

            // In a measuring pass the position is still computed, but nothing is drawn.
            if (!calculateOnly) {
                drawImage(image, imageRect, canvas, paint)
            }
            // Returns the full box height rather than the fitted image height, so the row keeps
            // all of its allotted space.
            return rect.size.height
        }

        /** Draws the whole bitmap scaled into the rect. */
        fun drawImage(image: Bitmap, rect: CGRect, canvas: Canvas, paint: Paint) {
            canvas.drawBitmap(image, null, RectFFromCGRect(rect), paint)
        }

        /**
         * Scales the image to fit the box while keeping its aspect ratio. A 200x100 box with a
         * 400x100 image gives ratio 4; 200/4 = 50 fits, so the result is 200x50. A 100x100 box
         * with a 100x400 image gives ratio 0.25; 100/0.25 = 400 is too tall, so the result is
         * 25x100.
         */
        fun imageFitSize(size: CGSize, image: Bitmap): CGSize {
            val ratio = image.width.toDouble() / image.height
            return if (size.width / ratio <= size.height) {
                CGSizeMake(size.width, size.width / ratio)
            } else {
                CGSizeMake(size.height * ratio, size.height)
            }
        }

        fun fillRect(rect: CGRect, color: Int, paint: Paint, context: Canvas): Double {
            // The colour is saved and restored because the Paint is shared with the caller's other
            // drawing calls.
            val oldColor = paint.color
            paint.color = color
            drawRect(rect, context, paint)
            paint.color = oldColor
            // Returns the filled height so it can be added up like the cell methods' results.
            return rect.size.height
        }

        fun columnLeft(
            column: Int,
            columnRatioList: List<Double>,
            width: Double,
            left: Double
        ): Double {
            // Sums the ratios of all columns before this one. With ratios [0.2, 0.3, 0.5], column
            // 2, width 500 and left 40, the offset is 0.5, giving 40 + 250 = 290.
            var offset = 0.0
            for (i in 0 until column) {
                // Columns past the end of the ratio list add nothing to the offset.
                if (i < columnRatioList.size) {
                    offset += columnRatioList[i]
                }
            }
            return left + offset * width
        }

        fun columnWidth(column: Int, columnRatioList: List<Double>, width: Double): Double {
            // column must be a valid index into columnRatioList, or the list access throws. With
            // ratios [0.2, 0.3, 0.5] and width 500, column 1 is 150 wide.
            return columnRatioList[column] * width
        }
    }
}
