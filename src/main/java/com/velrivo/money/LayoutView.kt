package com.velrivo.money

import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Base of every custom view: a ConstraintLayout built in code (Stevia) on the app's context, so
 * subclasses are made with no arguments. It gives two hooks in the manner of a UIKit view:
 * viewDidLoad once the creator has set the view up, and layoutSubviews on layout passes.
 */
open class LayoutView : ConstraintLayout(UiUtil.ctx) {

    /**
     * The rectangle, in points, a view that places its children by hand (the visual item views)
     * lays them out in; its creator sets it with the frame it gives the view.
     */
    var frameRect: CGRect = CGRectMake(0.0, 0.0, 0.0, 0.0)

    /** True once viewDidLoad has run, so it runs only once however often the view is laid out. */
    private var viewLoaded = false

    /** True once layoutSubviews has run for the first measure. */
    private var subviewsLaidOut = false

    /** Size of the last layout pass; -1 before the first one. */
    private var laidOutWidth = -1
    private var laidOutHeight = -1

    /**
     * Runs once, after the creator has set the view's properties and the view has its first size:
     * at the end of its first layout pass. Not from init, because subclasses read properties here
     * that their creator assigns after construction (BottomPopupRowView.row, PopupMenuView's list),
     * nor on attach, because some creators add the view first and set it up after (a visual item
     * view gets its frame and item once it is in its list), and some read the view's size here.
     */
    open fun viewDidLoad() {
        viewLoaded = true
    }

    /**
     * Places the subviews. Runs before the view is first measured, so constraints that depend on
     * state set after init (an accessory type, a title list) take part in the first layout, and
     * again on each layout pass that gives the view a new size. Constraint changes made here are
     * laid out by the pass that follows; they do not run it again by themselves.
     */
    open fun layoutSubviews() {
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!subviewsLaidOut) {
            subviewsLaidOut = true
            layoutSubviews()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!viewLoaded) {
            // Marked first, so overrides need not call super.
            viewLoaded = true
            viewDidLoad()
        }
        val newWidth = right - left
        val newHeight = bottom - top
        if (newWidth == laidOutWidth && newHeight == laidOutHeight) {
            return
        }
        // The first pass only records the size: layoutSubviews already ran before the measure.
        val firstPass = laidOutWidth < 0
        laidOutWidth = newWidth
        laidOutHeight = newHeight
        if (!firstPass) {
            layoutSubviews()
        }
    }
}
