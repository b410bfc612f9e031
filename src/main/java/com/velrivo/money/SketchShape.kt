/*
 * A freehand sketch built point by point. The first point starts a fresh path with a zero-size
 * rect. Each later point extends the path with a line and rebuilds the tappable path, bounds,
 * transform nodes and centre line. Transform nodes stay hidden while the sketch is being drawn.
 */
package com.velrivo.money

import android.graphics.Matrix
import android.graphics.Path

class SketchShape : BaseShape()
{
    override fun initialize() {
        super.initialize()
        drawingMode = ShapeDrawingMode.ByPoint
        hideTransformNode = true
        strokeColor = 0xFFED8937.toInt()
        fillColor = 0
    }

    override fun pathMoveToPoint(point: CGPoint) {
        if (path.isEmpty) {
            rect = CGRectMake(point.x, point.y, 0.0, 0.0)
            path = Path()
            path.moveTo(point)
        } else {
            rect = CGRectMake(rect.origin.x, rect.origin.y, point.x - rect.origin.x, point.y - rect.origin.y)
            path.lineTo(point)
            tappablePath = wrapPath(path)
            rect = adjustRectByPoint(point)
            createTransformNode()
            createCenterLinePath(pathCenter(transformNodePath))
        }
    }

    override fun transformNodes(transform: Matrix) {
        super.transformNodes(transform)
        hideTransformNode = false

        // The drawn path and the tappable path are moved by the same matrix, so hit testing stays
        // matched to what is shown.
        path.transform(transform)
        createCenterLinePath(pathCenter(transformNodePath))
        tappablePath.transform(transform)
    }

    override fun showTransformNodeIfNeeded() {
        // While the sketch is still being created, the nodes stay hidden.
        if (!isCreating) {
            hideTransformNode = false
        }
    }
}
