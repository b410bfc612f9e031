/*
 * Six zoom anchor positions coded 1 to 6; fromInt returns BottomLeft for any code outside that
 * range.
 */
package com.velrivo.money

enum class ChartZoomLocation(val value: Int) {
    TopLeft(1), MiddleLeft(2), BottomLeft(3),
    TopRight(4), MiddleRight(5), BottomRight(6);

    companion object {
        fun fromInt(value: Int) = ChartZoomLocation.values().firstOrNull { it.value == value } ?: BottomLeft
    }
}
