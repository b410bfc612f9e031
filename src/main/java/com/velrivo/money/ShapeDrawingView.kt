package com.velrivo.money

import android.graphics.Canvas
import android.graphics.Matrix
import android.view.MotionEvent
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.left
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * The layer over the interactive chart that holds the user's shapes. It always draws them; while
 * drawing is on (isDrawingEnabled) it also takes the touches: a touch on empty space creates a
 * shape of shapeType, a touch on a shape selects and moves it, a touch on a selected shape's
 * adjust node reshapes it and one on its transform node turns it. The selected shape's property
 * toolbar (text, colours, line width, delete) is shown at the left edge.
 */
class ShapeDrawingView : LayoutView() {

    var shapeDrawing = ShapeDrawing()
    var shapeType: ShapeType = ShapeType.Line
    var isDrawingEnabled: Boolean = false
        set(value) {
            field = value
            if (!value) selectShape(null)
        }

    var valueAtPoint: ((BaseShape, CGPoint) -> Double)? = null
    var rectAtPoint: ((BaseShape, CGPoint) -> CGRect)? = null

    /** Called with the text, fill colour or stroke colour action for the selected shape. */
    var propertyActionBlock: ((BaseShape, ShapePropertyAction) -> Unit)? = null

    var selectedShape: BaseShape? = null
    val shapePropertyView = ShapePropertyView()

    private var touchMode = TouchMode.None
    private var touchStartPoint = CGPointZero
    private var lastTouchPoint = CGPointZero
    private var adjustNodeIndex = -1

    private enum class TouchMode { None, Create, Move, Adjust, Rotate }

    init {
        setWillNotDraw(false)

        subviews(shapePropertyView)
        layout(40, shapePropertyView.left(4).width(40))
        shapePropertyView.hidden = true
        shapePropertyView.shapeDrawing = shapeDrawing
        shapePropertyView.shapeChangedBlock = { shape ->
            if (shape != null && !shapeDrawing.shapeList.contains(shape)) {
                selectShape(null)
            }
            invalidate()
        }
        shapePropertyView.propertyActionBlock = { action ->
            selectedShape?.let { propertyActionBlock?.invoke(it, action) }
        }
    }

    /**
     * A new shape of shapeType, or null for the kinds that cannot be drawn here.
     */
    fun createShape(shapeType: ShapeType): BaseShape? {
        val shape = when (shapeType) {
            ShapeType.Sketch -> SketchShape()
            ShapeType.Line -> LineShape()
            ShapeType.ValueText -> ValueTextShape()
            ShapeType.FibonacciRetracement -> FibonacciRetracementShape()
            ShapeType.FibonacciFan -> FibonacciFanShape()
            ShapeType.Triangle -> TriangleShape()
            ShapeType.ParallelChannel -> ParallelChannelShape()
            ShapeType.RegressionTrend -> RegressionTrendShape()
            else -> null
        } ?: return null
        shape.initialize()
        shape.valueAtPoint = { aShape, point -> valueAtPoint?.invoke(aShape, point) ?: 0.0 }
        shape.rectAtPoint = { aShape, point -> rectAtPoint?.invoke(aShape, point) ?: CGRectZero }
        return shape
    }

    fun selectShape(shape: BaseShape?) {
        selectedShape?.isSelected = false
        selectedShape = shape
        shape?.isSelected = true
        shapePropertyView.shape = shape
        shapePropertyView.hidden = shape == null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        shapeDrawing.drawShapes(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isDrawingEnabled) return false

        val point = CGPointMake(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> touchBegan(point)
            MotionEvent.ACTION_MOVE -> touchMoved(point)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchEnded()
        }
        invalidate()
        return true
    }

    fun touchBegan(point: CGPoint) {
        touchStartPoint = point
        lastTouchPoint = point

        val selected = selectedShape
        adjustNodeIndex = selected?.adjustNodeIndexAtPoint(point) ?: -1
        if (selected != null && adjustNodeIndex != -1) {
            touchMode = TouchMode.Adjust
            return
        }
        if (selected != null && selected.transformNodeContainsPoint(point)) {
            touchMode = TouchMode.Rotate
            return
        }
        val touchedShape = shapeDrawing.shapeAtPoint(point)
        if (touchedShape != null) {
            selectShape(touchedShape)
            touchMode = TouchMode.Move
            return
        }

        val shape = createShape(shapeType)
        if (shape == null) {
            selectShape(null)
            touchMode = TouchMode.None
            return
        }
        shape.isCreating = true
        shape.rect = CGRectMake(point.x, point.y, 0.0, 0.0)
        if (shape.drawingMode == ShapeDrawingMode.ByPoint) {
            shape.pathMoveToPoint(point)
        } else {
            shape.buildShape()
        }
        shapeDrawing.shapeList.add(shape)
        selectShape(shape)
        touchMode = TouchMode.Create
    }

    fun touchMoved(point: CGPoint) {
        val shape = selectedShape ?: return
        when (touchMode) {
            TouchMode.Create -> {
                if (shape.drawingMode == ShapeDrawingMode.ByPoint) {
                    shape.pathMoveToPoint(point)
                } else {
                    // The rect runs from the first touch to the finger, so its size may be
                    // negative when the drag goes left or up.
                    shape.rect = CGRectMake(touchStartPoint.x, touchStartPoint.y, point.x - touchStartPoint.x, point.y - touchStartPoint.y)
                    shape.buildShape()
                }
            }
            TouchMode.Move -> {
                shape.translateShape(CGPointMake(point.x - lastTouchPoint.x, point.y - lastTouchPoint.y))
            }
            TouchMode.Adjust -> {
                shape.adjustNodePathList[adjustNodeIndex] = shape.nodePathAtPoint(point)
                shape.buildShape()
            }
            TouchMode.Rotate -> {
                val center = shape.pathCenter(shape.path)
                val angle = Math.atan2(point.y - center.y, point.x - center.x) - Math.atan2(lastTouchPoint.y - center.y, lastTouchPoint.x - center.x)
                val matrix = Matrix()
                matrix.setRotate(Math.toDegrees(angle).toFloat(), center.x.toFloat(), center.y.toFloat())
                shape.transformNodes(matrix)
                shape.buildShape()
            }
            TouchMode.None -> { }
        }
        lastTouchPoint = point
    }

    fun touchEnded() {
        val shape = selectedShape
        if (touchMode == TouchMode.Create && shape != null) {
            shape.isCreating = false
            shape.showTransformNodeIfNeeded()
            shape.buildShape()
        }
        touchMode = TouchMode.None
    }
}
