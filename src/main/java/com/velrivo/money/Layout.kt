package com.velrivo.money

import android.graphics.Canvas

/**
 * The page a Table draws on: its size in points, which page is being drawn and which page the
 * content has reached, and the canvas (none when only measuring).
 */
class Layout {
    /** Page size in points; a table spans pageSize.width unless given its own width. */
    var pageSize: CGSize = CGSizeZero

    /** The page being drawn now. */
    var forPage: Int = 1

    /** The page the content being laid out is on; content is drawn only on forPage. */
    var currentPage: Int = 1

    /** Where drawing goes; null while the content is only measured. */
    var context: Canvas? = null
}
