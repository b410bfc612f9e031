/*
 * Builds an editable triangle shape whose three corners are node handles. On creation, or when the
 * path is empty, the corners come from the bounding rect. Otherwise they are read back from the
 * node paths, so moving a node reshapes the triangle. In both cases the outline path and its
 * tappable area are rebuilt from the three points.
 */
package com.velrivo.money

import android.graphics.Path

class TriangleShape : BaseShape() {
    var topPoint = CGPointZero
    var bottomRightPoint = CGPointZero
    var bottomLeftPoint = CGPointZero

    override fun initialize() {
        super.initialize()

        setDrawingMode(ShapeDrawingMode.ByNode)

        setHideTransformNode(true)
        // 0x99247414 lies beyond Int range, so Kotlin types it as Long and toInt is needed; the
        // fill literal fits in an Int.
        setStrokeColor(0x99247414.toInt())
        setFillColor(0x33247414)
    }

    override fun buildShape() {
        if (isCreating() || getPath().isEmpty()) {
            // With a rect origin of (10,20) and a size of 40 by 30, the corners are top (30,20),
            // bottom right (50,50) and bottom left (10,50).
            topPoint = CGPointMake(getRect().getOrigin().getX() + getRect().getSize().getWidth() / 2, getRect().getOrigin().getY())
            bottomRightPoint = CGPointMake(getRect().getOrigin().getX() + getRect().getSize().getWidth(), getRect().getOrigin().getY() + getRect().getSize().getHeight())
            bottomLeftPoint = CGPointMake(getRect().getOrigin().getX(), getRect().getOrigin().getY() + getRect().getSize().getHeight())

            val topPointPath = nodePathAtPoint(topPoint)
            val bottomRightPointPath = nodePathAtPoint(bottomRightPoint)
            val bottomLeftPointPath = nodePathAtPoint(bottomLeftPoint)

            setAdjustNodePathList(mutableListOf<Path>())

            getAdjustNodePathList().add(topPointPath)
            getAdjustNodePathList().add(bottomRightPointPath)
            getAdjustNodePathList().add(bottomLeftPointPath)

            createTransformNode()
            createCenterLinePath(pathCenter(getTransformNodePath() ?: Path()))
        } else {
            // Relies on the order set at creation: index 0 is the top, 1 the bottom right and 2
            // the bottom left.
            val topPointNodePath = getAdjustNodePathList()[0]
            val bottomRightPointNodePath = getAdjustNodePathList()[1]
            val bottomLeftPointNodePath = getAdjustNodePathList()[2]

            topPoint = pathCenter(topPointNodePath)
            bottomRightPoint = pathCenter(bottomRightPointNodePath)
            bottomLeftPoint = pathCenter(bottomLeftPointNodePath)
        }

        setPath(Path())

        moveTo(getPath(), topPoint)
        lineTo(getPath(), bottomRightPoint)
        lineTo(getPath(), bottomLeftPoint)
        getPath().close()

        setTappablePath(wrapPath(getPath()))
    }
}
