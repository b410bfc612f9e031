// Small replacement for the Stevia layout DSL (package yummypets.com.stevia), written for this
// project from the calls the app makes: edge, centre, fill and view-to-view constraints, set on
// the view's androidx ConstraintLayout.LayoutParams. Margins are in dp.
package yummypets.com.stevia

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
import kotlin.math.roundToInt

/** Converts a length in dp to pixels with the density of the view's own context. */
internal fun View.dpToPixels(value: Double): Int =
    (value * context.resources.displayMetrics.density).roundToInt()

/**
 * Changes this view's ConstraintLayout parameters and hands them back to the view so its parent
 * lays out again. A view not yet added gets fresh parameters (wrap content), which its
 * ConstraintLayout parent keeps when it is added. A view whose parameters belong to another kind
 * of parent is left as it is, because such a parent reads no constraints.
 */
internal inline fun <T : View> T.constraints(change: ConstraintLayout.LayoutParams.() -> Unit): T {
    val params = when (val current = layoutParams) {
        null -> ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        is ConstraintLayout.LayoutParams -> current
        else -> return this
    }
    params.change()
    layoutParams = params
    return this
}

/** The id a constraint names the other view by; a view without one is given one. */
internal fun View.constraintId(): Int {
    if (id == View.NO_ID) id = View.generateViewId()
    return id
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
