// Small replacement for the Stevia layout DSL (package yummypets.com.stevia), written for this
// project from the calls the app makes: the horizontal chains `I - 8 - view - 8 - I`. `I` is a
// parent edge, an Int between two parts is a margin in dp, and each `-` sets the constraint
// between its neighbours at once, so a chain needs no further call to take effect.
package yummypets.com.stevia

import android.view.View

/** The parent's left edge at the start of a chain and its right edge at the end. */
object I

/** The parent's left edge with a margin, waiting for the view it applies to: `I - 8`. */
class SideConstraint(val margin: Int)

/** A view with a margin after it, waiting for what comes next: `view - 8`. */
class PartialConstraint(val view: View, val margin: Int)

/** Views already chained with a margin after the last one, waiting for what comes next. */
class MultiplePartialConstraint(val views: Array<View>, val margin: Int)

/** `I - view`: the view's left edge sits on the parent's left edge. */
operator fun I.minus(view: View): View = view.left(0)

/** `I - margin`: starts a chain whose first view sits [margin] dp inside the left edge. */
operator fun I.minus(margin: Int): SideConstraint = SideConstraint(margin)

/** `I - margin - view`: the view's left edge sits the margin inside the parent's left edge. */
operator fun SideConstraint.minus(view: View): View = view.left(margin)

/** `view - I`: the view's right edge sits on the parent's right edge. */
operator fun View.minus(side: I): View = right(0)

/** `view - margin`: keeps the margin for the view or edge that follows. */
operator fun View.minus(margin: Int): PartialConstraint = PartialConstraint(this, margin)

/** `view - margin - I`: the view's right edge sits the margin inside the parent's right edge. */
operator fun PartialConstraint.minus(side: I): View = view.right(margin)

/** `view - margin - next`: the next view's left edge sits the margin right of the view. */
operator fun PartialConstraint.minus(next: View): Array<View> {
    next.constrainLeftToRightOf(view, margin)
    return arrayOf(view, next)
}

/**
 * `view - next` without a margin: the view's right edge is tied to the next view's left edge, so
 * in `I - view - next - I` the view keeps to the room left of its neighbour (all of it when its
 * width is 0).
 */
operator fun View.minus(next: View): Array<View> {
    constrainRightToLeftOf(next, 0)
    return arrayOf(this, next)
}

/** `… - I` after several views: the last view's right edge sits on the parent's right edge. */
operator fun Array<View>.minus(side: I): Array<View> {
    last().right(0)
    return this
}

/** `… - margin` after several views: keeps the margin for what follows the last view. */
operator fun Array<View>.minus(margin: Int): MultiplePartialConstraint =
    MultiplePartialConstraint(this, margin)

/** `… - margin - next`: the next view's left edge sits the margin right of the last view. */
operator fun MultiplePartialConstraint.minus(next: View): Array<View> {
    next.constrainLeftToRightOf(views.last(), margin)
    return views + next
}

/** `… - margin - I`: the last view's right edge sits the margin inside the parent's right edge. */
operator fun MultiplePartialConstraint.minus(side: I): Array<View> {
    views.last().right(margin)
    return views
}

/** `… - next` without a margin: the last view's right edge ends where the next view begins. */
operator fun Array<View>.minus(next: View): Array<View> {
    last().constrainRightToLeftOf(next, 0)
    return this + next
}
