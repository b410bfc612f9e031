package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.graphics.Typeface

/**
 * A user-drawn annotation on the interactive chart (a line, a triangle, a Fibonacci fan …).
 * Shapes work in the pixels of the shape layer: path is what is drawn, tappablePath the area that
 * takes touches, rect the bounds the shape was spanned over. A selected shape shows its adjust
 * nodes (small circles that reshape it when dragged) and, unless hideTransformNode, a transform
 * node above it that rotates it about its centre. Chart values come from valueAtPoint and the
 * chart panel's rect from rectAtPoint, both given by the chart view.
 */
open class BaseShape {
    var drawingMode: ShapeDrawingMode = ShapeDrawingMode.ByNode
    var hideTransformNode: Boolean = false
    var strokeColor: Int = colorAction
    var fillColor: Int = 0
    /** Stroke width in points. */
    var lineWidth: Double = 1.5

    var path: Path = Path()
    var tappablePath: Path = Path()
    var rect: CGRect = CGRectZero
    var transformNodePath: Path? = null
    var centerLinePath: Path? = null
    var adjustNodePathList: MutableList<Path> = mutableListOf()

    /** True while the finger that creates the shape is still down. */
    var isCreating: Boolean = false
    var isSelected: Boolean = false
    /** The text a user gave the shape (the Text property action); drawn at its centre. */
    var text: String = stringEmpty

    var valueAtPoint: ((BaseShape, CGPoint) -> Double)? = null
    var rectAtPoint: ((BaseShape, CGPoint) -> CGRect)? = null

    var fontName: String = "Helvetica"
    var nodeValueTextFontSize: Double = pixelUnit(10.0)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var context: Canvas = Canvas()

    /** Size of the text drawValue draws, in pixels. */
    var paintFont: Double = nodeValueTextFontSize
        set(value) {
            field = value
            paint.textSize = value.toFloat()
        }

    fun fontName(): String = fontName

    /**
     * Sets the mode and colours; subclasses call super first and then set their own.
     */
    open fun initialize() {
        paint.typeface = Typeface.create(fontName, Typeface.NORMAL)
    }

    /**
     * Rebuilds path and tappablePath from rect (while creating) or from the adjust nodes.
     * Shapes made of free points (ByPoint) keep their path, so the base only fits the tappable
     * area to it again.
     */
    open fun buildShape() {
        tappablePath = wrapPath(path)
    }

    /**
     * Draws the shape on context: fills and strokes through drawShapePath, then the nodes of a
     * selected shape, then its text.
     */
    open fun drawShape(context: Canvas) {
        this.context = context
        paint.strokeWidth = pixelUnit(lineWidth).toFloat()

        drawShapePath()

        if (isSelected) {
            drawNodes()
        }
        if (text.isNotEmpty()) {
            paintFont = nodeValueTextFontSize
            paint.style = Paint.Style.FILL
            paint.color = strokeColor
            paint.textAlign = Paint.Align.CENTER
            val center = pathCenter(path)
            context.drawText(text, center.x.toFloat(), center.y.toFloat(), paint)
            paint.textAlign = Paint.Align.LEFT
        }
    }

    /**
     * Fills path with fillColor and strokes it with strokeColor.
     */
    open fun drawShapePath() {
        if (fillColor != 0) {
            paint.style = Paint.Style.FILL
            paint.color = fillColor
            context.drawPath(path, paint)
        }
        paint.style = Paint.Style.STROKE
        paint.color = strokeColor
        context.drawPath(path, paint)
    }

    fun drawNodes() {
        val nodePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        nodePaint.strokeWidth = pixelUnit(1.0).toFloat()
        for (nodePath in adjustNodePathList) {
            nodePaint.style = Paint.Style.FILL
            nodePaint.color = Color.whiteColor
            context.drawPath(nodePath, nodePaint)
            nodePaint.style = Paint.Style.STROKE
            nodePaint.color = strokeColor
            context.drawPath(nodePath, nodePaint)
        }
        if (!hideTransformNode) {
            nodePaint.style = Paint.Style.STROKE
            nodePaint.color = strokeColor
            centerLinePath?.let { context.drawPath(it, nodePaint) }
            transformNodePath?.let { context.drawPath(it, nodePaint) }
        }
    }

    /**
     * Moves the whole shape by translation (pixels): its rect, nodes and paths, then rebuilds it.
     */
    open fun translateShape(translation: CGPoint) {
        val matrix = AffineTransformUitl.affineTransformMakeTranslation(translation.x, translation.y)
        rect = AffineTransformUitl.rectApplyAffineTransform(rect, matrix)
        path.transform(matrix)
        tappablePath.transform(matrix)
        transformNodes(matrix)
        buildShape()
    }

    /**
     * Follows one touch point of a ByPoint shape: the base shape puts its rect's origin there.
     */
    open fun pathMoveToPoint(point: CGPoint) {
        rect = CGRectMake(point.x, point.y, rect.size.width, rect.size.height)
        buildShape()
    }

    /**
     * Applies transform to the adjust nodes, the transform node and the centre line; the shape is
     * rebuilt from the nodes by buildShape.
     */
    open fun transformNodes(transform: Matrix) {
        for (nodePath in adjustNodePathList) {
            nodePath.transform(transform)
        }
        transformNodePath?.transform(transform)
        centerLinePath?.transform(transform)
    }

    /**
     * Shows the transform node once the shape is made; shapes that keep it hidden override this.
     */
    open fun showTransformNodeIfNeeded() {
    }

    /**
     * True when point (pixels) falls inside the shape's tappable area.
     */
    fun containsPoint(point: CGPoint): Boolean {
        val bounds = RectF()
        tappablePath.computeBounds(bounds, true)
        if (bounds.isEmpty) return false
        val region = Region()
        region.setPath(tappablePath, Region(bounds.left.toInt() - 1, bounds.top.toInt() - 1, bounds.right.toInt() + 1, bounds.bottom.toInt() + 1))
        return region.contains(point.x.toInt(), point.y.toInt())
    }

    /**
     * The index of the adjust node under point, or -1.
     */
    fun adjustNodeIndexAtPoint(point: CGPoint): Int {
        for (i in adjustNodePathList.indices) {
            val center = pathCenter(adjustNodePathList[i])
            if (Math.hypot(center.x - point.x, center.y - point.y) <= pixelUnit(12.0)) {
                return i
            }
        }
        return -1
    }

    /**
     * True when point is on the transform node of a shape that shows it.
     */
    fun transformNodeContainsPoint(point: CGPoint): Boolean {
        val nodePath = transformNodePath ?: return false
        if (hideTransformNode) return false
        val center = pathCenter(nodePath)
        return Math.hypot(center.x - point.x, center.y - point.y) <= pixelUnit(12.0)
    }

    /**
     * Converts points to the pixels shapes are drawn in.
     */
    fun pixelUnit(value: Double): Double = value * UiUtil.screenDensity

    /**
     * The tappable area of path (see Path.wrapPath).
     */
    fun wrapPath(path: Path): Path = path.wrapPath()

    /**
     * The centre of path's bounds; an absent path gives the origin.
     */
    fun pathCenter(path: Path?): CGPoint {
        if (path == null) return CGPointZero
        val bounds = RectF()
        path.computeBounds(bounds, true)
        return CGPointMake(bounds.centerX(), bounds.centerY())
    }

    /**
     * A node: a circle of 5 points radius centred on point.
     */
    fun nodePathAtPoint(point: CGPoint): Path {
        val nodePath = Path()
        nodePath.addCircle(point.x.toFloat(), point.y.toFloat(), pixelUnit(5.0).toFloat(), Path.Direction.CW)
        return nodePath
    }

    /**
     * Puts the transform node 30 points above the middle of the shape's top edge.
     */
    fun createTransformNode() {
        val bounds = RectF()
        path.computeBounds(bounds, true)
        val top = if (path.isEmpty) rect.origin.y else Math.min(bounds.top.toDouble(), rect.origin.y)
        val centerX = if (path.isEmpty) rect.origin.x + rect.size.width / 2 else bounds.centerX().toDouble()
        transformNodePath = nodePathAtPoint(CGPointMake(centerX, top - pixelUnit(30.0)))
    }

    /**
     * The line from the shape's centre to point (the transform node), which shows what the node
     * turns the shape about.
     */
    fun createCenterLinePath(point: CGPoint) {
        val linePath = Path()
        moveTo(linePath, pathCenter(path))
        lineTo(linePath, point)
        centerLinePath = linePath
    }

    /**
     * The rect grown to take in point.
     */
    fun adjustRectByPoint(point: CGPoint): CGRect {
        val left = Math.min(rect.origin.x, point.x)
        val top = Math.min(rect.origin.y, point.y)
        val right = Math.max(rect.origin.x + rect.size.width, point.x)
        val bottom = Math.max(rect.origin.y + rect.size.height, point.y)
        return CGRectMake(left, top, right - left, bottom - top)
    }

    /**
     * Draws value centred on point, in the text size set through paintFont.
     */
    fun drawValue(value: Double, point: CGPoint) {
        val valueText = String.format("%.2f", value)
        paint.style = Paint.Style.FILL
        paint.color = strokeColor
        paint.textAlign = Paint.Align.CENTER
        val baseline = point.y - (paint.descent() + paint.ascent()) / 2
        context.drawText(valueText, point.x.toFloat(), baseline.toFloat(), paint)
        paint.textAlign = Paint.Align.LEFT
    }

    /**
     * The size text takes in fontName at fontSize (pixels).
     */
    fun textSizeWithFont(text: String, fontName: String, fontSize: Double, paint: Paint): CGSize {
        val measurePaint = Paint(paint)
        measurePaint.typeface = Typeface.create(fontName, Typeface.NORMAL)
        measurePaint.textSize = fontSize.toFloat()
        val fontMetrics = measurePaint.fontMetrics
        return CGSizeMake(measurePaint.measureText(text).toDouble(), (fontMetrics.descent - fontMetrics.ascent).toDouble())
    }
}

fun BaseShape.setDrawingMode(drawingMode: ShapeDrawingMode) { this.drawingMode = drawingMode }
fun BaseShape.setHideTransformNode(hideTransformNode: Boolean) { this.hideTransformNode = hideTransformNode }
fun BaseShape.setStrokeColor(color: Int) { this.strokeColor = color }
fun BaseShape.setFillColor(color: Int) { this.fillColor = color }
fun BaseShape.isCreating(): Boolean = isCreating
fun BaseShape.getPath(): Path = path
fun BaseShape.setPath(path: Path) { this.path = path }
fun BaseShape.setTappablePath(path: Path) { this.tappablePath = path }
fun BaseShape.getRect(): CGRect = rect
fun BaseShape.getTransformNodePath(): Path? = transformNodePath
fun BaseShape.getAdjustNodePathList(): MutableList<Path> = adjustNodePathList
fun BaseShape.setAdjustNodePathList(list: MutableList<Path>) { this.adjustNodePathList = list }
fun BaseShape.setPaintFont(fontSize: Double) { this.paintFont = fontSize }

/**
 * The area a finger can hit: the path fattened by a round stroke of 16 points, plus its inside.
 */
fun Path.wrapPath(): Path {
    val strokePaint = Paint()
    strokePaint.style = Paint.Style.STROKE
    strokePaint.strokeWidth = (16.0 * UiUtil.screenDensity).toFloat()
    strokePaint.strokeCap = Paint.Cap.ROUND
    strokePaint.strokeJoin = Paint.Join.ROUND
    val wrapped = Path()
    strokePaint.getFillPath(this, wrapped)
    wrapped.addPath(this)
    return wrapped
}
