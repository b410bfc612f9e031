/*
 * Function object that passes a shape and point to the view's rectValueAtPoint and returns its
 * rect.
 */
package com.velrivo.money

internal class RectValueAtPointFunction(private val receiver: InteractiveChartDrawingView) : (BaseShape, CGPoint) -> CGRect {
    override fun invoke(p1: BaseShape, p2: CGPoint) = receiver.rectValueAtPoint(p1, p2)
}
