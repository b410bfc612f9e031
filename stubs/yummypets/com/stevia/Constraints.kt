// Small replacement for the Stevia layout DSL (package yummypets.com.stevia), written for this
// project from the calls the app makes: edge, centre, fill and view-to-view constraints, set on
// the view's androidx ConstraintLayout.LayoutParams. Margins are in dp.
package yummypets.com.stevia

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
import androidx.core.view.children
import kotlin.math.roundToInt

/** Converts a length in dp to pixels with the density of the view's own context. */
internal fun View.dpToPixels(value: Double): Int =
    (value * context.resources.displayMetrics.density).roundToInt()

/**
 * Changes this view's ConstraintLayout parameters and hands them back to the view so its parent
 * lays out again. A view not yet added gets fresh parameters (wrap content), which its
 * ConstraintLayout parent keeps when it is added. A view whose parameters belong to another kind
 * of parent is left as it is, because such a parent reads no constraints. A link to a sibling
 * that the change replaces is let go on the sibling's side too (see untieReplacedLinks).
 */
internal inline fun <T : View> T.constraints(change: ConstraintLayout.LayoutParams.() -> Unit): T {
    val params = when (val current = layoutParams) {
        null -> ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        is ConstraintLayout.LayoutParams -> current
        else -> return this
    }
    val links = params.links()
    params.change()
    layoutParams = params
    untieReplacedLinks(links)
    return this
}

/** The siblings this view's left and top edges are tied to edge to edge (its links back). */
internal fun ConstraintLayout.LayoutParams.links() = listOf(leftToRight, topToBottom)

/**
 * A link ties two views (a chain's `a - b`, a layout's view above the next), and the second
 * view's left or top edge holds it: when that edge is tied elsewhere, the first view lets go of
 * its tie to the second, so it keeps no tie to a place the second has left, e.g. a tab bar above
 * a view that `top(0)` moves to the parent's top. A first view tied on to another view keeps the
 * second's tie back, which ConstraintLayout cannot hold twice.
 */
internal fun View.untieReplacedLinks(before: List<Int>) {
    val siblings = parent as? ViewGroup ?: return
    val after = (layoutParams as ConstraintLayout.LayoutParams).links()
    for (edge in before.indices) {
        if (before[edge] == UNSET || before[edge] == after[edge]) continue
        val other = siblings.children.firstOrNull { it.id == before[edge] } ?: continue
        val params = other.layoutParams as? ConstraintLayout.LayoutParams ?: continue
        when {
            edge == 0 && params.rightToLeft == id -> params.rightToLeft = UNSET
            edge == 1 && params.bottomToTop == id -> params.bottomToTop = UNSET
            else -> continue
        }
        other.layoutParams = params
    }
}

/** The id a constraint names the other view by; a view without one is given one. */
internal fun View.constraintId(): Int {
    if (id == View.NO_ID) id = View.generateViewId()
    return id
}

/**
 * A view tied on both sides takes the room between its ties: one still at wrap content gets
 * MATCH_CONSTRAINT across (chains) or down (layout). Views linked to each other on both sides
 * form a ConstraintLayout chain, whose views take the room only once both ends of the chain are
 * tied, because a chain with a loose end has no room to share out. A size the caller set stays.
 */
internal fun View.takeRoomBetweenTies(horizontally: Boolean) {
    val wrap = ConstraintLayout.LayoutParams.WRAP_CONTENT
    val fill = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
    for (view in linkedViews(horizontally) ?: return) {
        view.constraints {
            if (horizontally && width == wrap) width = fill
            if (!horizontally && height == wrap) height = fill
        }
    }
}

/**
 * This view and the siblings linked to it on both sides across (or down), from first to last,
 * or null when the first view's start or the last view's end is tied to nothing. A tie to a view
 * that does not tie back is an end: that view is placed on its own. A tie to a view that is no
 * sibling (yet) counts as none, because ConstraintLayout skips it.
 */
private fun View.linkedViews(horizontally: Boolean): List<View>? {
    val siblings = parent as? ViewGroup
    fun params(view: View) = view.layoutParams as? ConstraintLayout.LayoutParams
    fun sibling(id: Int) = siblings?.children?.firstOrNull { it.id == id }
    val chain = ArrayDeque(listOf(this))
    while (true) {
        val first = params(chain.first()) ?: return null
        val linked = if (horizontally) first.leftToRight else first.topToBottom
        val aligned = if (horizontally) first.leftToLeft else first.topToTop
        if (linked == UNSET) {
            if (aligned == UNSET) return null
            break
        }
        val previous = sibling(linked)?.takeIf { it !in chain } ?: return null
        val back = params(previous)?.let { if (horizontally) it.rightToLeft else it.bottomToTop }
        if (back != chain.first().id) break
        chain.addFirst(previous)
    }
    while (true) {
        val last = params(chain.last()) ?: return null
        val linked = if (horizontally) last.rightToLeft else last.bottomToTop
        val aligned = if (horizontally) last.rightToRight else last.bottomToBottom
        if (linked == UNSET) return if (aligned == UNSET) null else chain
        val next = sibling(linked)?.takeIf { it !in chain } ?: return null
        val back = params(next)?.let { if (horizontally) it.leftToRight else it.topToBottom }
        if (back != chain.last().id) break
        chain.addLast(next)
    }
    return chain
}

/** Pins the top edge to the parent's top, [margin] dp below it. */
fun <T : View> T.top(margin: Int): T = top(margin.toDouble())

/** Pins the top edge to the parent's top; callers that compute in points pass a Double. */
fun <T : View> T.top(margin: Double): T {
    val pixels = dpToPixels(margin)
    return constraints {
        topToTop = PARENT_ID
        topToBottom = UNSET
        topMargin = pixels
    }
}

/** Pins the left edge to the parent's left, [margin] dp inside it. */
fun <T : View> T.left(margin: Int): T {
    val pixels = dpToPixels(margin.toDouble())
    return constraints {
        leftToLeft = PARENT_ID
        leftToRight = UNSET
        leftMargin = pixels
    }
}

/** Pins the right edge to the parent's right, [margin] dp inside it. */
fun <T : View> T.right(margin: Int): T {
    val pixels = dpToPixels(margin.toDouble())
    return constraints {
        rightToRight = PARENT_ID
        rightToLeft = UNSET
        rightMargin = pixels
    }
}

/** Pins the bottom edge to the parent's bottom, [margin] dp above it. */
infix fun <T : View> T.bottom(margin: Int): T {
    val pixels = dpToPixels(margin.toDouble())
    return constraints {
        bottomToBottom = PARENT_ID
        bottomToTop = UNSET
        bottomMargin = pixels
    }
}

/** Centres the view between the parent's top and bottom edges. */
fun <T : View> T.centerVertically(): T = constraints {
    topToTop = PARENT_ID
    topToBottom = UNSET
    topMargin = 0
    bottomToBottom = PARENT_ID
    bottomToTop = UNSET
    bottomMargin = 0
}

/** Centres the view between the parent's left and right edges. */
fun <T : View> T.centerHorizontally(): T = constraints {
    leftToLeft = PARENT_ID
    leftToRight = UNSET
    leftMargin = 0
    rightToRight = PARENT_ID
    rightToLeft = UNSET
    rightMargin = 0
}

/** Stretches the view from the parent's top to its bottom, [padding] dp inside each edge. */
fun <T : View> T.fillVertically(padding: Int = 0): T {
    height(0)
    top(padding)
    return bottom(padding)
}

/** Stretches the view over the whole parent, [padding] dp inside each edge. */
fun <T : View> T.fill(padding: Int = 0): T {
    fillHorizontally(padding)
    return fillVertically(padding)
}

/** Stretches the view from the parent's left to its right, [padding] dp inside each edge. */
fun <T : View> T.fillHorizontally(padding: Int = 0): T {
    width(0)
    left(padding)
    return right(padding)
}

/** Puts the top edge [margin] dp below the bottom edge of [view], a sibling. */
fun <T : View> T.constrainTopToBottomOf(view: View, margin: Int = 0): T {
    val other = view.constraintId()
    val pixels = dpToPixels(margin.toDouble())
    return constraints {
        topToBottom = other
        topToTop = UNSET
        topMargin = pixels
    }
}

/** Puts the bottom edge [margin] dp above the top edge of [view], a sibling. */
fun <T : View> T.constrainBottomToTopOf(view: View, margin: Int = 0): T {
    val other = view.constraintId()
    val pixels = dpToPixels(margin.toDouble())
    return constraints {
        bottomToTop = other
        bottomToBottom = UNSET
        bottomMargin = pixels
    }
}

/** Puts the left edge [margin] dp right of the right edge of [view], a sibling. */
fun <T : View> T.constrainLeftToRightOf(view: View, margin: Int = 0): T {
    val other = view.constraintId()
    val pixels = dpToPixels(margin.toDouble())
    return constraints {
        leftToRight = other
        leftToLeft = UNSET
        leftMargin = pixels
    }
}

/** Puts the right edge [margin] dp left of the left edge of [view], a sibling. */
fun <T : View> T.constrainRightToLeftOf(view: View, margin: Int = 0): T {
    val other = view.constraintId()
    val pixels = dpToPixels(margin.toDouble())
    return constraints {
        rightToLeft = other
        rightToRight = UNSET
        rightMargin = pixels
    }
}

/** Lines the right edge up with the right edge of [view], [margin] dp inside it. */
fun <T : View> T.constrainRightToRightOf(view: View, margin: Int = 0): T {
    val other = view.constraintId()
    val pixels = dpToPixels(margin.toDouble())
    return constraints {
        rightToRight = other
        rightToLeft = UNSET
        rightMargin = pixels
    }
}

/** Lines the left edge up with the left edge of [view], [margin] dp inside it. */
fun <T : View> T.constrainLeftToLeftOf(view: View, margin: Int = 0): T {
    val other = view.constraintId()
    val pixels = dpToPixels(margin.toDouble())
    return constraints {
        leftToLeft = other
        leftToRight = UNSET
        leftMargin = pixels
    }
}

/** Centres the view horizontally on [view]: both side edges are tied to that view's side edges. */
fun <T : View> T.constrainCenterXToCenterXOf(view: View): T {
    val other = view.constraintId()
    return constraints {
        leftToLeft = other
        leftToRight = UNSET
        leftMargin = 0
        rightToRight = other
        rightToLeft = UNSET
        rightMargin = 0
    }
}

/** Centres the view vertically on [view]: top and bottom are tied to that view's top and bottom. */
fun <T : View> T.constrainCenterYToCenterYOf(view: View): T {
    val other = view.constraintId()
    return constraints {
        topToTop = other
        topToBottom = UNSET
        topMargin = 0
        bottomToBottom = other
        bottomToTop = UNSET
        bottomMargin = 0
    }
}
