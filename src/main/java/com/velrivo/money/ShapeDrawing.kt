package com.velrivo.money

import android.graphics.Canvas

/**
 * The shapes drawn on one chart, in drawing order (the last one is on top).
 */
class ShapeDrawing {
    var shapeList: MutableList<BaseShape> = mutableListOf()

    fun drawShapes(context: Canvas) {
        for (shape in shapeList) {
            shape.drawShape(context)
        }
    }

    /**
     * The topmost shape whose tappable area holds point, or null.
     */
    fun shapeAtPoint(point: CGPoint): BaseShape? {
        return shapeList.lastOrNull { it.containsPoint(point) }
    }
}
