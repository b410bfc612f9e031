// Small replacement for the Stevia layout DSL (package yummypets.com.stevia), written for this
// project from the calls the app makes. Some callers name the DSL's members with the view passed
// first instead of as the receiver, e.g. `I - height(label, 17) - I` or
// `import yummypets.com.stevia.setTextColor` followed by `setTextColor(label, color)`; these forms
// do the same as the receiver forms.
package yummypets.com.stevia

import android.view.View
import android.widget.TextView

/** Sets the text colour of [view], as `view.textColor = color` does. */
fun setTextColor(view: TextView, color: Int) {
    view.textColor = color
}

/** Sets the background colour of [view], as `view.backgroundColor = color` does. */
fun setBackgroundColor(view: View, color: Int) {
    view.backgroundColor = color
}

/** Sets the width of [view] to [points] dp and returns the view, as `view.width(points)` does. */
fun <T : View> width(view: T, points: Int): T = view.width(points)

/** Sets the height of [view] to [points] dp and returns the view, as `view.height(points)` does. */
fun <T : View> height(view: T, points: Int): T = view.height(points)

/** Centres [view] vertically in its parent and returns it, as `view.centerVertically()` does. */
fun <T : View> centerVertically(view: T): T = view.centerVertically()
