/*
 * Extends TextView with settable flags for ellipsis, spannable text and shrinking the font to fit
 * the width. Each measure recomputes additionalPadding, and onDraw lifts the canvas by that much.
 * With adjustsFontSizeToFitWidth on, measuring, text changes and width changes run refitText.
 * refitText tries sizes on a scratch paint and only ever lowers the real size.
 */
package com.velrivo.money

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableString
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import kotlin.DeprecationLevel

open class LabelView : TextView {
    constructor() : this(UiUtil.ctx)
    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        isSaveEnabled = false
        includeFontPadding = false
        mTestPaint = Paint().apply {
            set(paint)
        }
    }

    /**
     * textFit reads true only while the fit flag is on and gravity is exactly CENTER_VERTICAL, so
     * changing gravity elsewhere makes it read false.
     */
    @set:JvmName("textFitValue")
    var textFit: Boolean
        get() = adjustsFontSizeToFitWidth && gravity == Gravity.CENTER_VERTICAL
        set(value) {
            if (value) {
                adjustsFontSizeToFitWidth = true
                gravity = Gravity.CENTER_VERTICAL
            } else {
                adjustsFontSizeToFitWidth = false
                gravity = Gravity.NO_GRAVITY
            }
        }
    @set:JvmName("ellipsisValue")
    var ellipsis: Boolean
        get() = ellipsize == TextUtils.TruncateAt.END
        set(value) {
            // Setting false does nothing: single-line mode and END truncation stay as they were.
            if (value) {
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
            }
        }

    @Suppress("UNUSED_PARAMETER")
    @get:Deprecated("Property can only be written.", level = DeprecationLevel.ERROR)
    @set:JvmName("attributedTextValue")
    var attributedText: SpannableString
        get() = throw NotImplementedError()
        set(value) {
            setText(value, TextView.BufferType.SPANNABLE)
        }

    var mTestPaint: Paint? = null
    var additionalPadding: Float = 0f
    @set:JvmName("adjustsFontSizeToFitWidthValue")
    var adjustsFontSizeToFitWidth: Boolean = false

    /** Java-style setters that callers use beside the properties above. */
    fun setTextFit(value: Boolean) {
        textFit = value
    }

    fun setEllipsis(value: Boolean) {
        ellipsis = value
    }

    fun setAttributedText(value: SpannableString) {
        attributedText = value
    }

    fun setAdjustsFontSizeToFitWidth(value: Boolean) {
        adjustsFontSizeToFitWidth = value
    }


    override fun onDraw(canvas: Canvas) {
        canvas.translate(0f, -additionalPadding)
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        calcAdditionalPadding()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (adjustsFontSizeToFitWidth) {
            val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
            // The width becomes the full spec size, and the height kept is the one measured before
            // refitting.
            if (widthSize > 0) {
                val height = measuredHeight
                refitText(text.toString(), widthSize)
                setMeasuredDimension(widthSize, height)
            }
        }
    }

    private fun refitText(text: String, textWidth: Int) {
        if (textWidth <= 0) return
        val targetWidth = textWidth - paddingLeft - paddingRight
        mTestPaint?.set(paint)
        // Binary search for the largest text size that fits the available width
        var lo = 10f
        var hi = 300f
        while (hi - lo > 0.5f) {
            val size = (hi + lo) / 2
            mTestPaint?.textSize = size
            if (mTestPaint!!.measureText(text) >= targetWidth) {
                hi = size
                continue
            }
            lo = size
        }
        // Only shrinks, so text that later gets shorter does not grow back.
        if (lo < textSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, lo)
        }
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        if (adjustsFontSizeToFitWidth)
            // Width is 0 before the first layout, and then refitText returns at once.
            refitText(text.toString(), width)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (adjustsFontSizeToFitWidth) {
            if (w != oldw) {
                refitText(text.toString(), w)
            }
        }
    }

    open fun calcAdditionalPadding() {
        // For example, a 20px text size shifts the drawing up by 2px.
        additionalPadding = textSize * 0.1f
    }
}
