/*
 * Draws a rounded label box whose bottom edge has a pointer reaching down to targetPoint, and
 * prints the value that valueAtPoint reports for that point. buildShape derives all geometry from
 * rect.origin plus the fixed valueTextShapeWidth and valueTextShapeHeight, and it also sets
 * targetPoint. drawShape reads targetPoint, so the shape must be built before the drawn value
 * matches the pointer. translateShape moves rect and then rebuilds, which keeps the path, the tap
 * area and targetPoint in step.
 */
package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Path

class ValueTextShape : BaseShape() {
    val valueTextShapeWidth = pixelUnit(58.0)
    val valueTextShapeHeight = pixelUnit(23.0)
    var targetPoint = CGPointZero
    override fun initialize() {
        super.initialize()
        drawingMode = ShapeDrawingMode.ByPoint
        strokeColor = 0x99247414.toInt()
        fillColor = 0x2d247414
        fontName = "Helvetica"
    }

    override fun drawShape(context: Canvas) {
        super.drawShape(context)
        // 0.0 is shown when no valueAtPoint callback is set.
        val value = valueAtPoint?.invoke(this, targetPoint) ?: 0.0
        // Same center as buildShape computes. Only rect.origin is used, so the size of rect has no
        // effect on placement.
        val centerPoint = CGPointMake(rect.origin.x + valueTextShapeWidth / 2, rect.origin.y + valueTextShapeHeight / 2)
        paintFont = nodeValueTextFontSize
        drawValue(value,centerPoint)
    }

    override fun translateShape(translation: CGPoint) {
        // Moving rect alone would leave the old path and targetPoint behind, hence the rebuild
        // that follows.
        val matrix = AffineTransformUitl.affineTransformMakeTranslation(translation.x, translation.y)
        rect = AffineTransformUitl.rectApplyAffineTransform(rect, matrix)
        buildShape()
    }

    override fun buildShape() {
        val arc = pixelUnit(21.8)
        val valueCornerLength = pixelUnit(3.8)
        val valueCornerRadius = pixelUnit(3.0)
        val centerPoint = CGPointMake(rect.origin.x + valueTextShapeWidth / 2, rect.origin.y + valueTextShapeHeight / 2)
        var topLeftPoint = CGPointMake(centerPoint.x - valueTextShapeWidth / 2, centerPoint.y - valueTextShapeHeight / 2)
        var topRightPoint = CGPointMake(centerPoint.x + valueTextShapeWidth / 2, centerPoint.y - valueTextShapeHeight / 2)
        var bottomRightPoint = CGPointMake(centerPoint.x + valueTextShapeWidth / 2, centerPoint.y + valueTextShapeHeight / 2)
        var bottomLeftPoint = CGPointMake(centerPoint.x - valueTextShapeWidth / 2, centerPoint.y + valueTextShapeHeight / 2)
        // The tip lies 2 × arc right of the box center and 2 × arc below the box top. The box
        // bottom is only valueTextShapeHeight below the top, so with arc from 21.8 against a
        // height from 23, the tip sits past the bottom edge.
        targetPoint = CGPointMake(centerPoint.x + arc * 2, rect.origin.y + arc * 2)
        var topLeftShapePoint = CGPointMake(topLeftPoint.x, topLeftPoint.y + valueCornerRadius)
        var topRightShapePoint = CGPointMake(topRightPoint.x - valueCornerRadius, topRightPoint.y)
        var bottomRightShapePoint = CGPointMake(bottomRightPoint.x, bottomRightPoint.y - valueCornerRadius)
        var bottomLeftShapePoint = CGPointMake(bottomLeftPoint.x + valueCornerRadius, bottomLeftPoint.y)
        // Each corner rect is a square of side 2 × valueCornerRadius tucked into its box corner.
        // The arcTo calls below sweep 90° each, starting at 180, 270, 0 and 90, so the outline
        // runs clockwise.
        var topLeftPointRect = CGRectMake(topLeftPoint.x, topLeftPoint.y, valueCornerRadius * 2, valueCornerRadius * 2)
        var topRightPointRect = CGRectMake(topRightPoint.x - valueCornerRadius * 2, topRightPoint.y, valueCornerRadius * 2, valueCornerRadius * 2)
        var bottomRightPointRect = CGRectMake(bottomRightPoint.x - valueCornerRadius * 2, bottomRightPoint.y - valueCornerRadius * 2, valueCornerRadius * 2, valueCornerRadius * 2)
        var bottomLeftPointRect = CGRectMake(bottomLeftPoint.x, bottomLeftPoint.y - valueCornerRadius * 2, valueCornerRadius * 2, valueCornerRadius * 2)
        // The pointer leaves the bottom edge at 10 + valueCornerLength right of center and returns
        // at 10 − valueCornerLength, so its base is 2 × valueCornerLength wide.
        val arcRightPoint = CGPointMake(centerPoint.x + 10 + valueCornerLength, bottomRightPoint.y)
        val arcLeftPoint = CGPointMake(centerPoint.x + 10 - valueCornerLength, bottomRightPoint.y)
        path = Path()
        path.moveTo(topLeftShapePoint)
        path.arcTo(RectFFromCGRect(topLeftPointRect), 180f, 90f)
        path.lineTo(topRightShapePoint)
        path.arcTo(RectFFromCGRect(topRightPointRect), 270f, 90f)
        path.lineTo(bottomRightShapePoint)
        path.arcTo(RectFFromCGRect(bottomRightPointRect), 0f, 90f)
        path.lineTo(arcRightPoint)
        path.lineTo(targetPoint)
        path.lineTo(arcLeftPoint)
        path.lineTo(bottomLeftShapePoint)
        path.arcTo(RectFFromCGRect(bottomLeftPointRect), 90f, 90f)
        path.close()
        // Built from the finished outline, so the tap area includes the pointer.
        tappablePath = path.wrapPath()
    }
}
