package com.velrivo.money

import android.widget.SeekBar
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A slider for a line width from MIN_WIDTH to MAX_WIDTH points, in steps of a tenth; moving it
 * reports the new width through widthChangedBlock.
 */
class WidthSelectView : LayoutView() {

    companion object {
        const val MIN_WIDTH = 0.5
        const val MAX_WIDTH = 10.0
    }

    var widthChangedBlock: ((Double) -> Unit)? = null

    private val seekBar = SeekBar(UiUtil.ctx)

    /** The selected width; values outside the range are shown at its nearest end. */
    var value: Double
        get() = MIN_WIDTH + seekBar.progress / 10.0
        set(newValue) {
            seekBar.progress = Math.round((newValue - MIN_WIDTH) * 10).toInt()
        }

    init {
        seekBar.max = Math.round((MAX_WIDTH - MIN_WIDTH) * 10).toInt()
        subviews(seekBar)
        layout(0, I - seekBar - I, 0)

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    widthChangedBlock?.invoke(value)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }
}
