// Small replacement for the Stevia layout DSL (package yummypets.com.stevia), written for this
// project from the calls the app makes: fixed and percentage sizes in dp. A size of 0 is
// ConstraintLayout's MATCH_CONSTRAINT, so the view spans whatever its constraints leave it.
package yummypets.com.stevia

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Changes this view's layout parameters of any kind, so sizes work under every parent, and hands
 * them back to the view so it is laid out again. A view not yet added gets ConstraintLayout
 * parameters (wrap content), which its parent keeps or converts when the view is added.
 */
private inline fun <T : View> T.sized(change: ViewGroup.LayoutParams.() -> Unit): T {
    val params = layoutParams ?: ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
    params.change()
    layoutParams = params
    return this
}

/** Sets the width to [points] dp; 0 makes the width follow the left and right constraints. */
infix fun <T : View> T.width(points: Int): T = width(points.toDouble())

/** Sets the width to [points] dp, for callers that compute sizes as Double. */
infix fun <T : View> T.width(points: Double): T {
    val pixels = dpToPixels(points)
    return sized { width = pixels }
}

/** Sets the height to [points] dp; 0 makes the height follow the top and bottom constraints. */
infix fun <T : View> T.height(points: Int): T = height(points.toDouble())

/** Sets the height to [points] dp, for callers that compute sizes as Float (UiUtil.toPoint). */
infix fun <T : View> T.height(points: Float): T = height(points.toDouble())

/** Sets the height to [points] dp, for callers that compute sizes as Double. */
infix fun <T : View> T.height(points: Double): T {
    val pixels = dpToPixels(points)
    return sized { height = pixels }
}

/** Makes the view [fraction] (0 to 1) of its parent's width; the constraints place it. */
fun <T : View> T.percentWidth(fraction: Float): T = constraints {
    width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
    matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT
    matchConstraintPercentWidth = fraction
}

/** Makes the view [fraction] of its parent's width, for callers that compute the ratio as Double. */
fun <T : View> T.percentWidth(fraction: Double): T = percentWidth(fraction.toFloat())

/** Makes the view [fraction] (0 to 1) of its parent's height; the constraints place it. */
fun <T : View> T.percentHeight(fraction: Float): T = constraints {
    height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
    matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT
    matchConstraintPercentHeight = fraction
}
