// Small replacement for the Stevia layout DSL (package yummypets.com.stevia), written for this
// project from the calls the app makes: text and background colours as properties.
package yummypets.com.stevia

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

/** The text colour as an ARGB Int; reading gives the colour the view shows now. */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/**
 * The background colour as an ARGB Int. Reading gives the colour of a plain colour background and
 * 0 (transparent) for none or any other drawable, so a view can hand its colour on to another.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)
