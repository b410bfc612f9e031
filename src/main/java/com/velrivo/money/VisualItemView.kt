/*
 * Shows one item as a tappable tile with two labels: its text, and either its abbreviated value or
 * its percentage. The background takes the up or down color from the sign of the percentage, and
 * its opacity rises with the percentage's size. The font size follows the frame, so updateView
 * reads the current frame size each time it runs. Both viewDidLoad and updateViewByVisualItem call
 * it.
 */
package com.velrivo.money

import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.top
import kotlin.math.min

class VisualItemView: LayoutView()
{
    /**
     * Runs on each tap when set; while it is null, taps do nothing.
     */
    var visualItemViewClickedBlock: (() -> Unit)? = null

    var visualItem = VisualItem()

    var labelText = UiUtil.labelView
    var labelPercentage = UiUtil.labelView
    val viewBackgroudDrawable = GradientDrawable()

    var value: Double = 0.0

    var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init
    {
        subviews(labelText, labelPercentage)

        layout(
            I - labelText - I,
            I - labelPercentage - I
        )

        labelText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        labelText.textColor = Color.blackColor
        labelText.setAdjustsFontSizeToFitWidth(true)

        labelPercentage.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        labelPercentage.textColor = Color.blackColor
        labelPercentage.setAdjustsFontSizeToFitWidth(true)

        setOnClickListener()
        {
            visualItemViewClickedBlock?.invoke()
        }
    }

    override fun viewDidLoad()
    {
        super.viewDidLoad()
        updateView()
    }

    fun updateView()
    {
        labelText.setText(visualItem.text)
        // A nonzero value takes precedence. Otherwise the percentage is shown with two decimals
        // and a percent sign, so 3.456 shows as 3.46%.
        if (visualItem.value != 0.0)
        {
            labelPercentage.setText(Util.abbrTextOfFloat(visualItem.value))
        }
        else
        {
            labelPercentage.setText(String.format("%.2f%%", visualItem.percentage))
        }

        val percentageRatio = Math.abs(visualItem.percentage)
        // Opacity grows linearly from 0.08 at 0% to 1.0 at 8%. For example, 4% gives 0.08 + 0.46 =
        // 0.54, which is an alpha byte of 137.
        val alphaRatio = if (percentageRatio > 8.0) 1.0 else 0.08 + percentageRatio / 8.0 * 0.92
        var color = if (visualItem.percentage >= 0) StockUtil.stockUpColor else StockUtil.stockDownColor
        val red = (color shr 16) and 0xff
        val green = (color shr 8) and 0xff
        val blue = color and 0xff
        // Keeps the base color's RGB and replaces its alpha byte. A zero percentage takes the up
        // color.
        val adjustedColor = (red shl 16) or (green shl 8) or blue or ((alphaRatio * 255).toInt() shl 24)
        viewBackgroudDrawable.setColor(adjustedColor)

        setBackground(viewBackgroudDrawable)

        // The font size is 30% of the shorter side, capped at 38, so a 100 by 60 tile gets 18.
        val suitableFontSize = min(frame.size.width, frame.size.height) * 0.3
        val fontSize = min(suitableFontSize, 38.0)
        labelText.setFontSize(fontSize)
        labelPercentage.setFontSize(fontSize)

        val labelSize = textSizeWithFont("0", "Helvetica", fontSize, paint)
        labelText.height(labelSize.height)
        labelPercentage.height(labelSize.height)

        // A shorter side under about 26.7 leaves only the text, enlarged 1.8 times and centered.
        if (fontSize < 8.0)
        {
            val textFontScale = 1.8
            labelText.setFontSize(fontSize * textFontScale)
            labelText.height(labelSize.height * textFontScale)

            labelText.centerVertically()
            labelPercentage.setHidden(true)
        }
        else
        {
            // The text sits one label height above the vertical middle, and the percentage starts
            // at the middle.
            labelText.top(UiUtil.toPointDouble(height) / 2 - labelSize.height)
            labelPercentage.top(UiUtil.toPointDouble(height) / 2)
            labelPercentage.setHidden(false)
        }
    }

    fun updateViewByVisualItem(visualItem: VisualItem)
    {
        this.visualItem = visualItem
        updateView()
    }
}
