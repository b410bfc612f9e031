// Small replacement for the Stevia layout DSL (package yummypets.com.stevia), written for this
// project from the calls the app makes: the horizontal chains `I - 8 - view - 8 - I`. `I` is a
// parent edge, an Int between two parts is a margin in dp, and each `-` sets the constraint
// between its neighbours at once, so a chain needs no further call to take effect. A link between
// two views ties both of them, and a view tied on both sides takes the room between its ties.
package yummypets.com.stevia

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
import androidx.core.view.children

/** The parent's left edge at the start of a chain and its right edge at the end. */
object I

/** The parent's left edge with a margin, waiting for the view it applies to: `I - 8`. */
class SideConstraint(val margin: Int)

/** A view with a margin after it, waiting for what comes next: `view - 8`. */
class PartialConstraint(val view: View, val margin: Int)

/** Views already chained with a margin after the last one, waiting for what comes next. */
class MultiplePartialConstraint(val views: Array<View>, val margin: Int)

/** `I - view`: the view's left edge sits on the parent's left edge. */
operator fun I.minus(view: View): View = view.left(0).also { it.takeRoomBetweenTies(true) }

/** `I - margin`: starts a chain whose first view sits [margin] dp inside the left edge. */
operator fun I.minus(margin: Int): SideConstraint = SideConstraint(margin)

/** `I - margin - view`: the view's left edge sits the margin inside the parent's left edge. */
operator fun SideConstraint.minus(view: View): View =
    view.left(margin).also { it.takeRoomBetweenTies(true) }

/** `view - I`: the view's right edge sits on the parent's right edge. */
operator fun View.minus(side: I): View = right(0).also { it.takeRoomBetweenTies(true) }

/** `view - margin`: keeps the margin for the view or edge that follows. */
operator fun View.minus(margin: Int): PartialConstraint = PartialConstraint(this, margin)

/** `view - margin - I`: the view's right edge sits the margin inside the parent's right edge. */
operator fun PartialConstraint.minus(side: I): View =
    view.right(margin).also { it.takeRoomBetweenTies(true) }

/**
 * Ties [view]'s right edge to [next]'s left edge and [next]'s left edge to [view]'s right edge,
 * [margin] dp apart, so each of the two that is tied on its other side too takes the room up to
 * the other. The margin is kept on one side only, because ConstraintLayout adds up both. When
 * [next] is already linked so to another view (two rows that end on one view, as
 * `top - 5 - accessory` and `bottom - 5 - accessory`), that link stays, since [next] can hold
 * only one, and [view] is tied to [next] one way: it still takes the room up to it.
 */
private fun link(view: View, margin: Int, next: View) {
    val linked = (next.layoutParams as? ConstraintLayout.LayoutParams)?.leftToRight ?: UNSET
    val other = (next.parent as? ViewGroup)?.children?.firstOrNull { it.id == linked && it !== view }
    if ((other?.layoutParams as? ConstraintLayout.LayoutParams)?.rightToLeft == next.id) {
        view.constrainRightToLeftOf(next, margin).takeRoomBetweenTies(true)
        return
    }
    view.constrainRightToLeftOf(next, 0).takeRoomBetweenTies(true)
    next.constrainLeftToRightOf(view, margin).takeRoomBetweenTies(true)
}

/** `view - margin - next`: the next view's left edge sits the margin right of the view. */
operator fun PartialConstraint.minus(next: View): Array<View> {
    link(view, margin, next)
    return arrayOf(view, next)
}

/**
 * `view - next` without a margin: the view ends where the next view begins, so in
 * `I - view - next - I` each takes its share of the row unless its width is set.
 */
operator fun View.minus(next: View): Array<View> {
    link(this, 0, next)
    return arrayOf(this, next)
}

/** `… - I` after several views: the last view's right edge sits on the parent's right edge. */
operator fun Array<View>.minus(side: I): Array<View> {
    last().right(0).takeRoomBetweenTies(true)
    return this
}

/** `… - margin` after several views: keeps the margin for what follows the last view. */
operator fun Array<View>.minus(margin: Int): MultiplePartialConstraint =
    MultiplePartialConstraint(this, margin)

/** `… - margin - next`: the next view's left edge sits the margin right of the last view. */
operator fun MultiplePartialConstraint.minus(next: View): Array<View> {
    link(views.last(), margin, next)
    return views + next
}

/** `… - margin - I`: the last view's right edge sits the margin inside the parent's right edge. */
operator fun MultiplePartialConstraint.minus(side: I): Array<View> {
    views.last().right(margin).takeRoomBetweenTies(true)
    return views
}

/** `… - next` without a margin: the last view's right edge ends where the next view begins. */
operator fun Array<View>.minus(next: View): Array<View> {
    link(last(), 0, next)
    return this + next
}
