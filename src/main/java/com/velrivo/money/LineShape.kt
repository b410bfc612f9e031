package com.velrivo.money

import android.graphics.Path

/**
 * A straight line dragged from startPoint to endPoint, with an adjust node on each end; the base
 * of the Fibonacci shapes, which draw their levels from the same two points.
 */
open class LineShape : BaseShape() {
    var startPoint: CGPoint = CGPointZero
    var endPoint: CGPoint = CGPointZero
    /** Size of level labels, in pixels. */
    var fontSize: Double = pixelUnit(10.0)
    var textColor: Int = Color.grayColor

    override fun initialize() {
        super.initialize()
        drawingMode = ShapeDrawingMode.ByNode
    }

    /**
     * While creating, the line runs from the rect's origin to its far corner (the drag's start
     * and current point); afterwards its ends are read back from the two adjust nodes.
     */
    override fun buildShape() {
        if (isCreating || adjustNodePathList.size != 2) {
            startPoint = rect.origin
            endPoint = CGPointMake(rect.origin.x + rect.size.width, rect.origin.y + rect.size.height)
            adjustNodePathList = mutableListOf(nodePathAtPoint(startPoint), nodePathAtPoint(endPoint))
        } else {
            startPoint = pathCenter(adjustNodePathList[0])
            endPoint = pathCenter(adjustNodePathList[1])
        }

        path = Path()
        moveTo(path, startPoint)
        lineTo(path, endPoint)
        tappablePath = wrapPath(path)

        createTransformNode()
        createCenterLinePath(pathCenter(transformNodePath))
    }

    /**
     * The direction from p1 to p2 in radians, within [-π, π]; y grows downwards.
     */
    fun getPointAngle(p1: CGPoint, p2: CGPoint): Double {
        return Math.atan2(p2.y - p1.y, p2.x - p1.x)
    }
}
