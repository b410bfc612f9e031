/*
 * Function object that passes a shape and point to the view's shapeValueAtPoint and returns its
 * value.
 */
package com.velrivo.money

internal class ShapeValueAtPointFunction(private val receiver: InteractiveChartDrawingView) : (BaseShape, CGPoint) -> Double {
    override fun invoke(p1: BaseShape, p2: CGPoint) = receiver.shapeValueAtPoint(p1, p2)
}
