// Stands in for ColorPickerDialog of the AzeeSoft colour picker (com.azeesoft.lib.colorpicker),
// which no served repository has: a small working replacement written from this app's caller
// (ChartConfigViewController).
package com.azeesoft.lib.colorpicker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * A dialog for choosing one colour: a swatch of the colour, its hex text (editable) and one slider
 * per channel (alpha, red, green, blue). OK hands the colour and its hex text to the listener;
 * Cancel closes without a pick.
 */
class ColorPickerDialog private constructor(context: Context) : Dialog(context) {

    /** Called with the chosen colour when the user presses OK. */
    fun interface OnColorPickedListener {
        fun onColorPicked(color: Int, hexVal: String)
    }

    private var color = Color.WHITE
    private var onColorPickedListener: OnColorPickedListener? = null

    /** True while the views are being set from color, so their own change events are ignored. */
    private var isUpdatingViews = false

    private val swatch = View(context)
    private val hexText = EditText(context)
    private val channelSeekBars = List(4) { SeekBar(context).apply { max = 255 } }

    init {
        val density = context.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(padding, padding, padding, padding)

        content.addView(swatch, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * density).toInt()))
        hexText.isSingleLine = true
        content.addView(hexText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        listOf("A", "R", "G", "B").forEachIndexed { index, name ->
            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            row.addView(TextView(context).apply { text = name }, LinearLayout.LayoutParams((24 * density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT))
            row.addView(channelSeekBars[index], LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            content.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        val buttons = LinearLayout(context)
        buttons.orientation = LinearLayout.HORIZONTAL
        val cancelButton = Button(context).apply { setText(android.R.string.cancel) }
        val okButton = Button(context).apply { setText(android.R.string.ok) }
        buttons.addView(cancelButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(okButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        content.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        setContentView(content)
        // The sliders take the width left beside their labels, so the dialog spans the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        channelSeekBars.forEach { seekBar ->
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (!isUpdatingViews) {
                        val channels = channelSeekBars.map { it.progress }
                        setColor(Color.argb(channels[0], channels[1], channels[2], channels[3]))
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        }
        hexText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (!isUpdatingViews) {
                    // Half-typed text is no colour yet; the colour changes once the text parses.
                    parseHex(s.toString())?.let { setColor(it) }
                }
            }
        })

        cancelButton.setOnClickListener { dismiss() }
        okButton.setOnClickListener {
            onColorPickedListener?.onColorPicked(color, hexValue(color))
            dismiss()
        }
        setColor(color)
    }

    /** Sets what OK reports. */
    fun setOnColorPickedListener(listener: OnColorPickedListener) {
        onColorPickedListener = listener
    }

    /** The colour whose hex text the dialog shows when it opens, so the dialog opens on it. */
    fun setHexaDecimalTextColor(color: Int) {
        setColor(color)
    }

    /** Makes newColor the current one and shows it on the swatch, the sliders and the hex text. */
    private fun setColor(newColor: Int) {
        color = newColor
        isUpdatingViews = true
        swatch.setBackgroundColor(newColor)
        val hex = hexValue(newColor)
        // Text typed as "#RRGGBB" stays as typed while it names the current colour.
        if (parseHex(hexText.text.toString()) != newColor) {
            hexText.setText(hex)
        }
        channelSeekBars[0].progress = Color.alpha(newColor)
        channelSeekBars[1].progress = Color.red(newColor)
        channelSeekBars[2].progress = Color.green(newColor)
        channelSeekBars[3].progress = Color.blue(newColor)
        isUpdatingViews = false
    }

    companion object {

        /** A picker dialog on context; show() opens it. */
        @JvmStatic
        fun createColorPickerDialog(context: Context): ColorPickerDialog {
            return ColorPickerDialog(context)
        }

        /** The colour named by "#RRGGBB" or "#AARRGGBB" text; null for any other text. */
        private fun parseHex(text: String): Int? {
            if (text.isBlank()) {
                return null
            }
            return try {
                Color.parseColor(text.trim())
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        /** The colour as "#AARRGGBB". */
        private fun hexValue(color: Int): String {
            return String.format("#%08X", color)
        }
    }
}
