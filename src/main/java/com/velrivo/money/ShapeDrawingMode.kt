package com.velrivo.money

/**
 * How a shape is created on the chart: ByPoint follows every touch point while the finger moves
 * (a sketch, a value tag that follows the finger); ByNode spans the shape over the rect from the
 * first touch to the current one and later reshapes it through its adjust nodes.
 */
enum class ShapeDrawingMode {
    ByPoint, ByNode
}
