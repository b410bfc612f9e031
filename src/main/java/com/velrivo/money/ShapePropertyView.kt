/*
 * A vertical strip of five floating buttons that act on the currently selected shape. Every tap
 * goes through one handler. Delete removes the shape from the drawing's list and reports it
 * through shapeChangedBlock. Line width shows or hides a width selector placed beside this view.
 * The text, fill colour and stroke colour buttons are passed out through propertyActionBlock.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class ShapePropertyView : LayoutView() {
    val floatingButtonView = FloatingButtonView()
    val floatingItemList = mutableListOf<FloatingItem>()
    var shape: BaseShape? = null
    var propertyActionBlock: ((ShapePropertyAction) -> Unit)? = null
    var shapeChangedBlock: ((BaseShape?) -> Unit)? = null
    var shapeDrawing = ShapeDrawing()
    val lineWidthView = LineWidthView()

    init
    {
        subviews (
            floatingButtonView
        )

        layout(
            0,
            I - floatingButtonView - I,
            0
        )

        // The line width button is the fourth entry here, and createLineWidthView anchors its
        // selector to imageViewList[3], so reordering these lines would move the selector away
        // from its button.
        floatingItemList.add(FloatingItem(ShapePropertyAction.Text.value, R.drawable.icon_shape_text, ::bttonClicked))
        floatingItemList.add(FloatingItem(ShapePropertyAction.FillColor.value, R.drawable.icon_shape_fill_color, ::bttonClicked))
        floatingItemList.add(FloatingItem(ShapePropertyAction.StrokeColor.value, R.drawable.icon_shape_stroke_color, ::bttonClicked))
        floatingItemList.add(FloatingItem(ShapePropertyAction.LineWidth.value, R.drawable.icon_shape_line_width, ::bttonClicked))
        floatingItemList.add(FloatingItem(ShapePropertyAction.Delete.value, R.drawable.icon_shape_recycle_bin, ::bttonClicked))

        floatingButtonView.isVertical = true
        floatingButtonView.itemList = floatingItemList
    }

    fun bttonClicked(itemTypeId: Int, floatImageView: FloatImageView) {
        val action = ShapePropertyAction.fromInt(itemTypeId)

        // Only Delete and LineWidth are handled here; every other action, including Text,
        // FillColor and StrokeColor, is left to the owner through propertyActionBlock.
        when (action)
        {
            ShapePropertyAction.Delete -> {
                shapeDrawing.shapeList.remove(shape)
                // The listener receives the shape that was just removed, so it can redraw the
                // chart without it.
                shapeChangedBlock?.invoke(shape)
            }
            ShapePropertyAction.LineWidth -> {
                createLineWidthView()
            }
            else -> {
                propertyActionBlock?.invoke(action)
            }
        }
    }

    /**
     * The selector is built and attached only on the first call; later calls just flip its
     * visibility.
     */
    fun createLineWidthView()
    {
        if (lineWidthView.parent == null)
        {
            (parent as? LayoutView)?.subviews (lineWidthView) ?: return
            lineWidthView.alpha = 0.0F
            // The selector starts at the selected shape's current width, or at 0.0 when no shape
            // is selected.
            lineWidthView.widthSelectView.value = shape?.lineWidth ?: 0.0

            val imageView = floatingButtonView.imageViewList[3]

            // Place the selector to the right of this view, centred on the line width button
            lineWidthView.frame = CGRectMake(
                frame.origin.x + frame.size.width,
                frame.origin.y + imageView.center.y - 25.0/2,
                120.0,
                25.0
            )

            // Each width change is written straight into the shape and then reported, so the
            // drawing updates while the user adjusts it.
            lineWidthView.widthSelectView.widthChangedBlock = {
                shape?.lineWidth = it
                shapeChangedBlock?.invoke(shape)
            }
        }

        UiUtil.showAnimatedView(lineWidthView, 200)
        // An alpha of 0 becomes 1 and 1 becomes 0, so the first call shows the selector and the
        // next call hides it.
        lineWidthView.alpha = if (lineWidthView.alpha == 0.0F) 1.0F else 0.0F
    }
}
