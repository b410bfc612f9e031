// Small replacement for the Stevia layout DSL (package yummypets.com.stevia), written for this
// project from the calls the app makes: the vertical layout `layout(8, a, 4, I - b - c - I, 0)`.
package yummypets.com.stevia

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.UNSET
import androidx.core.view.children

/**
 * Stacks views from top to bottom. Items are numbers (gaps in dp), views, and rows: the
 * `Array<View>` a horizontal chain such as `I - a - b - I` returns, whose views all get the same
 * vertical constraints.
 * - A number before the first view pins its top that far below the parent's top. Without one the
 *   first view keeps the top constraint it has, so a stack can go on below a view placed
 *   elsewhere: `layout(icon, 2, I - label - I)`.
 * - Each later view's top goes below the previous view (a row's first view), with the number
 *   between them as the gap, or none when two views follow each other directly; that view
 *   in turn ends where the row's first view begins.
 * - A number after the last view pins its bottom that far above the parent's bottom.
 * A view tied both top and bottom takes the room between its ties unless its height is set.
 */
fun layout(vararg items: Any) {
    var previousRow: List<View> = emptyList()
    var gap: Number? = null
    for (item in items) {
        val row = when (item) {
            is Number -> {
                gap = item
                continue
            }
            is View -> listOf(item)
            is Array<*> -> item.filterIsInstance<View>()
            else -> continue
        }
        val above = previousRow.firstOrNull()?.constraintId()
        // A row that another view already ends on (two stacks that end on one shared view) keeps
        // that link, since it can hold only one; the view above still ends where it begins.
        val shared = row.firstOrNull()?.endedOnBy(previousRow.firstOrNull()) ?: false
        if (above != null && row.isNotEmpty()) {
            // A link ties both sides: the view above ends where this row begins.
            val below = row.first().constraintId()
            previousRow.first().constraints {
                bottomToTop = below
                bottomToBottom = UNSET
                bottomMargin = 0
            }
        }
        for (view in row) {
            val pixels = view.dpToPixels(gap?.toDouble() ?: 0.0)
            when {
                shared -> {}
                above != null -> view.constraints {
                    topToBottom = above
                    topToTop = UNSET
                    topMargin = pixels
                }
                gap != null -> view.constraints {
                    topToTop = PARENT_ID
                    topToBottom = UNSET
                    topMargin = pixels
                }
            }
            view.takeRoomBetweenTies(false)
        }
        previousRow = row
        gap = null
    }
    val bottomGap = gap ?: return
    for (view in previousRow) {
        val pixels = view.dpToPixels(bottomGap.toDouble())
        view.constraints {
            bottomToBottom = PARENT_ID
            bottomToTop = UNSET
            bottomMargin = pixels
        }
        view.takeRoomBetweenTies(false)
    }
}

/** Whether a sibling other than [view] sits above this view and ends where it begins. */
private fun View.endedOnBy(view: View?): Boolean {
    val linked = (layoutParams as? ConstraintLayout.LayoutParams)?.topToBottom ?: UNSET
    val other = (parent as? ViewGroup)?.children?.firstOrNull { it.id == linked && it !== view }
    return (other?.layoutParams as? ConstraintLayout.LayoutParams)?.bottomToTop == id
}
