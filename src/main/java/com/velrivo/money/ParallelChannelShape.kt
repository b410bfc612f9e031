package com.velrivo.money

import android.graphics.Paint
import android.graphics.Path

/**
 * A channel between two parallel lines: the top line from topLeftPoint to topRightPoint and the
 * bottom line from bottomLeftPoint to bottomRightPoint. Three adjust nodes (top-left, top-right,
 * bottom-left) reshape it; the bottom-right corner follows so the lines stay parallel.
 */
open class ParallelChannelShape : BaseShape() {
    var topLeftPoint: CGPoint = CGPointZero
    var topRightPoint: CGPoint = CGPointZero
    var bottomLeftPoint: CGPoint = CGPointZero
    var bottomRightPoint: CGPoint = CGPointZero

    override fun initialize() {
        super.initialize()
        drawingMode = ShapeDrawingMode.ByNode
        fillColor = 0x224E94D0
    }

    override fun buildShape() {
        if (isCreating || adjustNodePathList.size != 3) {
            topLeftPoint = rect.origin
            topRightPoint = CGPointMake(rect.origin.x + rect.size.width, rect.origin.y)
            bottomLeftPoint = CGPointMake(rect.origin.x, rect.origin.y + rect.size.height)
            adjustNodePathList = mutableListOf(nodePathAtPoint(topLeftPoint), nodePathAtPoint(topRightPoint), nodePathAtPoint(bottomLeftPoint))
        } else {
            topLeftPoint = pathCenter(adjustNodePathList[0])
            topRightPoint = pathCenter(adjustNodePathList[1])
            bottomLeftPoint = pathCenter(adjustNodePathList[2])
        }
        bottomRightPoint = CGPointMake(bottomLeftPoint.x + topRightPoint.x - topLeftPoint.x, bottomLeftPoint.y + topRightPoint.y - topLeftPoint.y)

        path = Path()
        moveTo(path, topLeftPoint)
        lineTo(path, topRightPoint)
        lineTo(path, bottomRightPoint)
        lineTo(path, bottomLeftPoint)
        path.close()
        tappablePath = wrapPath(path)

        createTransformNode()
        createCenterLinePath(pathCenter(transformNodePath))
    }

    /**
     * Fills the channel and strokes its two lines.
     */
    override fun drawShapePath() {
        paint.style = Paint.Style.FILL
        paint.color = fillColor
        context.drawPath(path, paint)

        val linePath = Path()
        moveTo(linePath, topLeftPoint)
        lineTo(linePath, topRightPoint)
        moveTo(linePath, bottomLeftPoint)
        lineTo(linePath, bottomRightPoint)
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        context.drawPath(linePath, paint)
    }
}
