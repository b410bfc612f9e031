package com.velrivo.money

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import kotlin.math.roundToInt

/**
 * Android UI plumbing in iOS terms: the app context, screen metrics in points (dp), point/pixel
 * conversion, factories for the plain views every screen builds, the bundled typefaces, and
 * main-thread and delayed execution.
 */
class UiUtil {
    companion object {
        /**
         * The activity context every view is built with (LabelView's default constructor reads
         * it), and the source of resources and screen metrics. Set by initUiUtil before any view
         * is made.
         */
        lateinit var ctx: Context

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * Stores the activity as the context for views and resources; MainActivity calls it first
         * thing in onCreate.
         */
        fun initUiUtil(activity: Activity) {
            ctx = activity
        }

        /** Runs the block on the main thread: posted to the main looper, so it runs later even
         * when called from the main thread. */
        fun runInMainThread(block: () -> Unit) {
            mainHandler.post(block)
        }

        /** Runs the block on the main thread after the given number of milliseconds. */
        fun delay(milliseconds: Long, block: () -> Unit) {
            mainHandler.postDelayed(block, milliseconds)
        }

        /**
         * Phones are devices whose shorter screen side is under 600 dp (the usual tablet line);
         * MainActivity locks phones to portrait.
         */
        @get:JvmName("isPhoneValue")
        val isPhone: Boolean
            get() = ctx.resources.configuration.smallestScreenWidthDp < 600

        fun isPhone(): Boolean = isPhone

        /** Every device that is not a phone. */
        @get:JvmName("isTabletValue")
        val isTablet: Boolean
            get() = !isPhone

        fun isTablet(): Boolean = isTablet

        /** True while the screen is in portrait orientation. */
        val isPortrait: Boolean
            get() = ctx.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

        /** Pixels per point (dp) of this screen. */
        @get:JvmName("screenDensityValue")
        val screenDensity: Float
            get() = ctx.resources.displayMetrics.density

        fun getScreenDensity(): Float = screenDensity

        /** Screen width in points (dp), for the current orientation. */
        val width: Int
            get() = (ctx.resources.displayMetrics.widthPixels / screenDensity).toInt()

        /** Screen height in points (dp), for the current orientation. */
        val height: Int
            get() = (ctx.resources.displayMetrics.heightPixels / screenDensity).toInt()

        /**
         * Picks one of three values by the device's width class (its shorter side, so turning
         * the screen does not change it), the way the layouts were tuned for the three iPhone
         * widths: large from 414 points up, medium from 375, small below.
         */
        fun deviceWidthSpecificInt(large: Int, medium: Int, small: Int): Int {
            val screenWidth = minOf(width, height)
            return when {
                screenWidth >= 414 -> large
                screenWidth >= 375 -> medium
                else -> small
            }
        }

        /** Points (dp) to pixels. */
        fun toPixelFloat(points: Double): Float = (points * screenDensity).toFloat()

        fun toPixelFloat(points: Int): Float = points * screenDensity

        /** Points (dp) to whole pixels, rounded. */
        fun toPixelInt(points: Int): Int = (points * screenDensity).roundToInt()

        /** Pixels to points (dp). */
        fun toPoint(pixels: Int): Float = pixels / screenDensity

        fun toPointDouble(pixels: Int): Double = pixels / screenDensity.toDouble()

        /** The colour with its alpha replaced by alpha (0..1); the RGB stays. */
        fun colorWithAlpha(color: Int, alpha: Double): Int {
            val a = (alpha.coerceIn(0.0, 1.0) * 255).roundToInt()
            return (a shl 24) or (color and 0x00FFFFFF)
        }

        /**
         * Grey icon images vanish on a dark background: in dark mode an untinted image is tinted
         * with the text colour (Color.black, white there); an image its caller already tinted
         * keeps that tint.
         */
        fun adaptDarkMode(imageView: ImageView) {
            if (Color.isDarkMode && imageView.colorFilter == null) {
                imageView.setColorFilter(Color.black, PorterDuff.Mode.SRC_IN)
            }
        }

        /**
         * Lets the label grow to its text: any number of lines, and a height that wraps the
         * content instead of the fixed height set before.
         */
        fun adaptiveHeight(view: TextView) {
            view.isSingleLine = false
            view.maxLines = Int.MAX_VALUE
            val params = view.layoutParams
            if (params != null) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.layoutParams = params
            } else {
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        /** Extension form of adaptiveHeight(view), imported by cells as UiUtil.Companion.adaptiveHeight. */
        @JvmName("adaptiveHeightExtension")
        fun TextView.adaptiveHeight() = adaptiveHeight(this)

        /** Height in pixels the label's text takes when laid out at the given pixel width. */
        fun labelTextHeight(label: TextView, width: Int): Int {
            label.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            return label.measuredHeight
        }

        /** A new label per access, so `val a = labelView; val b = labelView` are two views. */
        @get:JvmName("labelViewValue")
        val labelView: LabelView
            get() = LabelView(ctx)

        fun getLabelView(): LabelView = labelView

        /** A new empty container view per access, for laying subviews out (Stevia). */
        @get:JvmName("viewValue")
        val view: LayoutView
            get() = LayoutView()

        fun getView(): LayoutView = view

        /** A new text entry field per access. */
        @get:JvmName("textFieldValue")
        val textField: TextField
            get() = TextField()

        fun getTextField(): TextField = textField

        /** A new label that shows an icon-font glyph per access. */
        @get:JvmName("iconLabelViewValue")
        val iconLabelView: IconLabelView
            get() = IconLabelView()

        fun getIconLabelView(): IconLabelView = iconLabelView

        /** A new image view per access; images keep their aspect ratio inside it. */
        @get:JvmName("imageViewValue")
        val imageView: ImageView
            get() = ImageView(ctx).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

        fun getImageView(): ImageView = imageView

        /** A new plain text view per access. */
        @get:JvmName("textViewValue")
        val textView: TextView
            get() = TextView(ctx)

        fun getTextView(): TextView = textView

        /** A new on/off switch per access. */
        val switch: Switch
            get() = Switch(ctx)

        /** A new button per access. */
        val button: Button
            get() = Button(ctx)

        /** The regular face (the bundled font_regular), for text that names a plain font. */
        val typefaceRegular: Typeface by lazy { loadFont(R.font.font_regular, Typeface.DEFAULT) }

        /** The face the iOS screens call Helvetica: the bundled regular face. */
        fun getTypefaceHelveticaRegular(): Typeface = typefaceRegular

        private val boldFace: Typeface by lazy { loadFont(R.font.font_bold, Typeface.DEFAULT_BOLD) }

        /** The bundled bold face, for bold spans. */
        fun getTypefaceBold(): Typeface = boldFace

        private val iconMoneyFace: Typeface by lazy { loadFont(R.font.font_icon_money, Typeface.DEFAULT) }

        /** The icon font whose glyphs CategoryUtil's icon code points name. */
        fun getTypefaceIconMoney(): Typeface = iconMoneyFace

        /** A bundled font resource; the fallback only where the resource cannot be read. */
        private fun loadFont(id: Int, fallback: Typeface): Typeface =
            ResourcesCompat.getFont(ctx, id) ?: fallback

        /** One physical pixel, the thinnest line the screen draws (in pixels). */
        val singleLineWidth: Float
            get() = 1f

        /**
         * Opens a screen by its class name: the last argument is the controller it is pushed
         * from, the ones before it go to the screen's constructor whose parameters take them (the
         * no-argument constructor when there are none).
         */
        fun open(className: String, vararg args: Any) {
            val from = args.last() as BaseViewController
            val data = args.dropLast(1)
            val constructor = Class.forName(className).constructors.first { constructor ->
                constructor.parameterCount == data.size &&
                    constructor.parameterTypes.zip(data).all { (type, value) -> type.isInstance(value) }
            }
            from.pushViewController(constructor.newInstance(*data.toTypedArray()) as BaseViewController)
        }

        /**
         * Presents a navigation stack over the screen from: its root screen covers from until it is
         * dismissed, and from comes back then.
         */
        fun present(controller: StarNavigationController, from: BaseViewController) {
            from.presentViewController(controller.rootViewController)
        }

        /** Closes the screen the controller presented (a modal one), returning to the controller. */
        fun close(controller: BaseViewController) {
            controller.dismissViewController()
        }

        /** Fades the view in over duration milliseconds, making it visible first. */
        fun showAnimatedView(view: View?, duration: Long) {
            view ?: return
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f).setDuration(duration).setListener(null).start()
        }

        /**
         * Fades the view out over duration milliseconds, then hides it and runs completion.
         */
        fun hideAnimatedView(view: View?, duration: Long, completion: (() -> Unit)? = null) {
            view ?: return
            view.animate().alpha(0f).setDuration(duration).withEndAction {
                view.visibility = View.INVISIBLE
                view.alpha = 1f
                completion?.invoke()
            }.start()
        }

        /**
         * Animates the alpha changes the caller makes right after this call (in the same frame)
         * from the view's alpha now to the alpha it ends with, accelerating then decelerating.
         * A fade still running is cancelled first, so it cannot overwrite the alpha the caller
         * sets; a view that ends at its start alpha (a second call in the same frame, whose end
         * the first call's fade has just reset) is not faded again.
         */
        fun beginTransitionAccelerateDecelerate(view: View, duration: Int) {
            view.animate().cancel()
            val startAlpha = view.alpha
            view.post {
                val endAlpha = view.alpha
                if (endAlpha == startAlpha) return@post
                view.alpha = startAlpha
                view.animate().alpha(endAlpha).setDuration(duration.toLong())
                    .setInterpolator(AccelerateDecelerateInterpolator()).start()
            }
        }

        /**
         * Puts the views side by side in the container, equal widths filling it from edge to edge
         * and full height, with spacing points between neighbours.
         */
        fun tileHorizontalViewList(viewList: MutableList<View>, container: ConstraintLayout, spacing: Int = 0) {
            if (viewList.isEmpty()) return
            viewList.forEach {
                if (it.id == View.NO_ID) it.id = View.generateViewId()
                if (it.parent == null) container.addView(it)
            }
            val set = ConstraintSet()
            set.clone(container)
            val gap = toPixelInt(spacing)
            viewList.forEachIndexed { index, view ->
                set.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
                set.constrainHeight(view.id, ConstraintSet.MATCH_CONSTRAINT)
                set.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                set.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                set.setHorizontalWeight(view.id, 1f)
                if (index == 0) {
                    set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                } else {
                    set.connect(view.id, ConstraintSet.START, viewList[index - 1].id, ConstraintSet.END, gap)
                }
                if (index == viewList.size - 1) {
                    set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                } else {
                    set.connect(view.id, ConstraintSet.END, viewList[index + 1].id, ConstraintSet.START)
                }
            }
            set.applyTo(container)
        }
    }
}
