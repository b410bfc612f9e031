package com.velrivo.money

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextPaint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Report and PDF tables measure each row with drawMultilineText before drawing it: the height must
 * grow with the lines the rect width forces, and a cell adds its top and bottom spacing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextDrawingTest {

    @Test
    fun multilineHeightFollowsWrapping() {
        val canvas = Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888))
        val paint = TextPaint()
        val font = systemFontOfSize(14.0)
        val text = "Net income rose across every quarter of the year"
        val textWidth = textBoundingSize(text, font).width

        val oneLine = drawMultilineText(text, font, 0, 2, CGRectMake(0, 0, textWidth, 100), true, paint, canvas)
        val wrapped = drawMultilineText(text, font, 0, 4, CGRectMake(0, 0, textWidth / 2.5, 100), true, paint, canvas)
        assertEquals(textBoundingSize(text, font).height, oneLine, 1.0)
        assertEquals(3 * oneLine, wrapped, 1.5)

        val cell = LayoutDrawing.drawCellText(
            text, font, 0, 3, CGRectMake(10, 10, textWidth + 6, 100), UIEdgeInsetsMake(4, 3, 6, 3), true, paint, canvas
        )
        assertEquals(oneLine + 10, cell, 0.01)
        assertTrue(isValidRect(CGRectMake(0, 0, 0, 0)) && !isValidRect(CGRectMake(0, 0, -1, 5)))
    }
}
