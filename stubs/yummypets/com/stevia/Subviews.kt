// Small replacement for the Stevia layout DSL (package yummypets.com.stevia), written for this
// project from the calls the app makes: it adds child views and gives them ids for constraints.
package yummypets.com.stevia

import android.view.View
import android.view.ViewGroup

/**
 * Adds each view to this group in the order given and returns the group, so a filled container
 * can itself be passed to another subviews call. Constraints name views by id, so the group and
 * every child that has none is given a generated one. A view already in this group stays as it
 * is, so views that add their children on each layout pass can do so again.
 */
fun <T : ViewGroup> T.subviews(vararg views: View): T {
    if (id == View.NO_ID) id = View.generateViewId()
    for (view in views) {
        if (view.id == View.NO_ID) view.id = View.generateViewId()
        if (view.parent !== this) addView(view)
    }
    return this
}
