package com.velrivo.money

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import kotlin.math.roundToInt

/*
 * iOS-style view properties on Android views: font size in points, bold text, plain text, hidden,
 * images with a pixel scale, keyboard and border. Each comes as a property, as Java-style
 * get/set functions, and as a two-argument function taking the view, because the ported screens
 * call all three forms.
 */

/** Text size in points (dp), as iOS font sizes are given; it does not follow the user's font scale. */
var TextView.fontSize: Double
    @JvmName("fontSizeValue") get() = (textSize / resources.displayMetrics.density).toDouble()
    @JvmName("fontSizeAssign") set(value) = setTextSize(TypedValue.COMPLEX_UNIT_DIP, value.toFloat())

fun TextView.setFontSize(size: Double) {
    fontSize = size
}

@JvmName("setFontSizeOfView")
fun setFontSize(view: TextView, size: Double) = view.setFontSize(size)

/** Whether the text is drawn in the bold style of its current face. */
var TextView.textBold: Boolean
    @JvmName("textBoldValue") get() = typeface?.isBold == true
    @JvmName("textBoldAssign") set(value) {
        typeface = Typeface.create(typeface, if (value) Typeface.BOLD else Typeface.NORMAL)
    }

var TextView.isTextBold: Boolean
    @JvmName("isTextBoldValue") get() = textBold
    @JvmName("isTextBoldAssign") set(value) {
        textBold = value
    }

fun TextView.setTextBold(bold: Boolean) {
    textBold = bold
}

@JvmName("setTextBoldOfView")
fun setTextBold(view: TextView, bold: Boolean) = view.setTextBold(bold)

/** The text as a plain String (spans dropped when read). */
var TextView.txt: String
    @JvmName("txtValue") get() = text.toString()
    @JvmName("txtAssign") set(value) {
        text = value
    }

fun TextView.getTxt(): String = txt

fun TextView.setTxt(text: String) {
    txt = text
}

@JvmName("getTxtOfView")
fun getTxt(view: TextView): String = view.txt

@JvmName("setTxtOfView")
fun setTxt(view: TextView, text: String) = view.setTxt(text)

/**
 * iOS hidden: a hidden view is not drawn and not touchable but keeps its place in the layout
 * (INVISIBLE, not GONE), so neighbours do not move.
 */
var View.hidden: Boolean
    @JvmName("hiddenValue") get() = visibility != View.VISIBLE
    @JvmName("hiddenAssign") set(value) {
        visibility = if (value) View.INVISIBLE else View.VISIBLE
    }

var View.isHidden: Boolean
    @JvmName("isHiddenValue") get() = hidden
    @JvmName("isHiddenAssign") set(value) {
        hidden = value
    }

fun View.getHidden(): Boolean = hidden

fun View.setHidden(value: Boolean) {
    hidden = value
}

@JvmName("setHiddenOfView")
fun setHidden(view: View, value: Boolean) = view.setHidden(value)

/** Shows the image resource at the size its drawable folder gives it. */
fun ImageView.setImage(resId: Int) {
    setImageResource(resId)
}

/**
 * Shows the image resource with scale image pixels per point, as an iOS @2x image is shown at half
 * its pixel size: a 96-pixel image at scale 2 is 48 points wide. Resources that are not bitmaps
 * are shown as setImage(resId) does.
 */
fun ImageView.setImage(resId: Int, scale: Double) {
    val bitmap = BitmapFactory.decodeResource(resources, resId, BitmapFactory.Options().apply { inScaled = false })
    if (bitmap == null) {
        setImageResource(resId)
        return
    }
    bitmap.density = (scale * DisplayMetrics.DENSITY_DEFAULT).roundToInt()
    setImageDrawable(BitmapDrawable(resources, bitmap))
}

/** One Picasso for the app's image loads, built on the app context. */
private var picassoInstance: Picasso? = null

private fun picasso(context: Context): Picasso =
    picassoInstance ?: Picasso.Builder(context.applicationContext ?: context).build().also { picassoInstance = it }

/**
 * Loads the image at url into the view in the background (Picasso, with its memory and disk
 * cache). The image is shown with scale image pixels per point, as setImage(resId, scale); the
 * default shows each image pixel as one screen pixel. An empty url names no image: nothing is
 * loaded, a load still pending for the view is cancelled and the view is cleared.
 */
fun ImageView.loadImage(url: String, scale: Double = UiUtil.screenDensity.toDouble()) {
    val factor = UiUtil.screenDensity / scale
    val request = picasso(context).load(url.ifEmpty { null })
    if (factor != 1.0) {
        request.transform(object : Transformation {
            override fun transform(source: Bitmap): Bitmap {
                val width = maxOf(1, (source.width * factor).roundToInt())
                val height = maxOf(1, (source.height * factor).roundToInt())
                val result = Bitmap.createScaledBitmap(source, width, height, true)
                if (result != source) source.recycle()
                return result
            }

            override fun key(): String = "scale:$scale"
        })
    }
    request.into(this)
}

/** Focuses the field and opens the soft keyboard for it. */
fun TextView.showKeyboard() {
    requestFocus()
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

@JvmName("showKeyboardOfView")
fun showKeyboard(view: TextView) = view.showKeyboard()

/**
 * Gives the view a rounded border: corner radius and line width in points, line colour, and the
 * fill inside (transparent unless given).
 */
fun View.border(cornerRadius: Int, width: Int, color: Int, fillColor: Int = 0) {
    background = GradientDrawable().apply {
        this.cornerRadius = UiUtil.toPixelFloat(cornerRadius)
        setStroke(UiUtil.toPixelInt(width), color)
        setColor(fillColor)
    }
}

@JvmName("borderOfView")
fun border(view: View, cornerRadius: Int, width: Int, color: Int, fillColor: Int) =
    view.border(cornerRadius, width, color, fillColor)

/**
 * iOS removeFromSuperview: takes the view out of its parent, if it has one, so it can be added
 * elsewhere (a view can have only one parent).
 */
fun View.removeFromParent() {
    (parent as? android.view.ViewGroup)?.removeView(this)
}

@JvmName("removeFromParentOfView")
fun removeFromParent(view: View) = view.removeFromParent()

/** Loads the image at url into the view as it is, unscaled (the full-screen image viewer's pages). */
fun ImageView.loadFullImage(url: String) {
    picasso(context).load(url).into(this)
}

/** Enables or disables the view (taps and input), for screens that name the view first. */
fun setEnabled(view: View, enabled: Boolean) {
    view.isEnabled = enabled
}
