/*
 * Paints one chart panel onto an Android Canvas from a list of ChartData series. drawChart first
 * runs initialize, which derives the font size and line width from the panel width, the item count
 * from the longest series, the value range from every series, and then the plot rectangle. After
 * that it paints, in order, the background, the value and date grids, each series by its drawing
 * type, the legend, and the range change. Every series is placed by item index through xAt and by
 * value through yAt, so series of equal length line up slot for slot. One Paint is shared and
 * reset by each draw step.
 */
package com.velrivo.money

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.exp
import kotlin.math.max
import kotlin.math.min

/**
 * Lays out and paints one chart panel on a Canvas in point units: legend, horizontal value grid
 * and labels, vertical date grid and labels, then every ChartData series by its drawing type
 * (lines, candles, OHLC, Heikin-Ashi, bars, volume, dots, pattern markers, images, chevrons).
 * Sizes are ratios of the panel width, so the same drawing renders at any size.
 *
 * chartDataList is typed List because report code assigns read-only lists; the setter copies
 * into an ArrayList, which the add/clear extensions below rely on for the callers that grow it.
 */
class ChartDrawing {
    /**
     * Series are drawn in list order, so later series paint over earlier ones.
     */
    var chartDataList: List<ChartData> = ArrayList()
        set(value) { field = ArrayList(value) }
    /**
     * Drawn in this order along the top; an empty list also removes the legend's height from the
     * layout.
     */
    var chartLegendList: MutableList<ChartLegendItem> = mutableListOf()

    /**
     * Every draw call paints onto this Canvas, so it must be set before drawChart; clone shares
     * the same Canvas object.
     */
    var context: Canvas = Canvas()
    /**
     * All layout is in these units; the width drives every ratio below and the height drives the
     * vertical layout.
     */
    var size: CGSize = CGSizeZero

    /**
     * Each ratio is multiplied by size.width; at a width of 1000 this gives a line width of 1.74,
     * a font of 26 and images 30 wide.
     */
    var lineWidthRatio: Double = 0.00174
    var fontSizeRatio: Double = 0.026
    var assetImageWidthRatio: Double = 0.03
    /**
     * Part of each item's slot that a candle body or bar covers; 0.7 leaves 30% as a gap between
     * neighbours.
     */
    var itemWidthRatio: Double = 0.7

    /**
     * Number of intervals, so 4 gives five grid lines and labels when no explicit values are set.
     */
    var horizontalGridCount: Int = 4
    /**
     * Part of the height left between legend and axis labels that stays empty above the highest
     * value, so the extremes do not touch the edge.
     */
    var horizontalTopOffsetRatio: Double = 0.1
    var horizontalBottomOffsetRatio: Double = 0.1
    /**
     * When false, initialize raises a negative minimum to 0, and anything below 0 is clamped to
     * the bottom by yAt.
     */
    var allowNegativeValue: Boolean = true
    /**
     * The values are percentages already; labels get a "%" sign.
     */
    var percentageValue: Boolean = false
    /**
     * The baseline bars grow from and area fills reach down to.
     */
    var baseValue: Double = 0.0
    /**
     * When not empty, these values replace the evenly spaced grid lines and also widen the value
     * range so each one is on screen.
     */
    var horizontalValueList: MutableList<Double> = mutableListOf()
    /**
     * valueText checks these flags in this order: duration, time, whole number, full number; the
     * first one set wins.
     */
    var horizontalFullValue: Boolean = false
    var horizontalValueDecimalPoint: Int = 2
    var horizontalValueInt: Boolean = false
    var horizontalValueDuration: Boolean = false
    var horizontalValueTime: Boolean = false
    /**
     * Log scale on the value axis (the price chart's "Log" option).
     */
    var semiLogOrdinateAxis: Boolean = false

    /**
     * When false, the date labels and the strip reserved for them at the bottom are both left out.
     */
    var showAxisLabelX: Boolean = true
    /**
     * Upper limit used to work out the step between date grid lines; showAllVerticalLine overrides
     * it with one line per item.
     */
    var verticalGridMaxCount: Int = 6
    var showAllVerticalLine: Boolean = false
    /**
     * Puts the value labels in a strip on the left instead of the right, which moves the plot area
     * to the right.
     */
    var axisLabelLeft: Boolean = false
    var axisLabelShort: Boolean = false
    var axisLabelLong: Boolean = false
    /**
     * Items are date buckets (months, years); labels name the bucket, not a day.
     */
    var dateBlock: Boolean = false
    /**
     * Label the x axis with item numbers instead of dates.
     */
    var indexAxisX: Boolean = false

    /**
     * Draws the app's label faintly in the middle of the plot area.
     */
    var showBrandName: Boolean = false
    /**
     * Prints the first series' change from its first to its last value at the top right.
     */
    var showRangeChange: Boolean = false
    var boldFont: Boolean = false
    var chartGridType: ChartGridType = ChartGridType.Normal

    // Area fill of clipped lines, set from the chart config.
    var clipColor: Int = 0x306E7ADC
    /**
     * Fades the area fill from full colour at the top of the plot to transparent at the baseline.
     */
    var gradientClip: Boolean = true
    /**
     * Fills the area in the up or down colour chosen by upDownColor instead of clipColor.
     */
    var upDownClip: Boolean = false
    /**
     * 0 means no background is painted.
     */
    var backgroundColor: Int = 0

    /**
     * Shared by the grid, series and legend steps; each one sets style, colour and width before
     * drawing, because the previous step's settings are still on it.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Layout worked out by initialize().
    var plotRect: CGRect = CGRectMake(0, 0, 0, 0)
        /**
         * Only initialize writes the layout; callers read it to map touches with indexAtX and
         * valueAtY.
         */
        private set
    var itemCount = 0
        private set
    /**
     * The value range that yAt and valueAtY map onto plotRect; these are always set together by
     * initialize.
     */
    private var minValue = 0.0
    private var maxValue = 0.0
    private var fontSize = 10.0
    private var lineWidth = 1.0

    /**
     * Works out the plot area, item count and value range from size and the series. drawChart
     * calls it too, so calling it first is only needed to read the layout before drawing.
     */
    fun initialize() {
        val width = size.width
        val height = size.height
        // The lower bounds keep text and strokes visible on very small sizes.
        fontSize = max(1.0, width * fontSizeRatio)
        lineWidth = max(0.5, width * lineWidthRatio)
        // The longest series sets the number of slots; shorter series take only the first slots.
        itemCount = chartDataList.maxOfOrNull { it.chartItemList.size } ?: 0

        // Start as an empty range; any value found narrows it from both ends.
        var low = Double.MAX_VALUE
        var high = -Double.MAX_VALUE
        for (chartData in chartDataList) {
            // Starts at startIndex, so padding items before a series' first value do not affect
            // the range.
            for (i in max(0, chartData.startIndex) until chartData.chartItemList.size) {
                val item = chartData.chartItemList[i]
                if (item.value == NO_VALUE) continue
                when (chartData.chartDrawingType) {
                    // Price series are sized by their wicks, so every high and low stays inside
                    // the plot.
                    ChartDrawingType.Candle, ChartDrawingType.Ohlc, ChartDrawingType.HeikinAshi -> {
                        low = min(low, item.low)
                        high = max(high, item.high)
                    }
                    // Volume bars stand on 0, so 0 is always in the range together with the
                    // largest volume.
                    ChartDrawingType.Volume -> {
                        low = min(low, 0.0)
                        high = max(high, item.volume)
                    }
                    // Bars grow from baseValue, so the baseline is kept in range as well as the
                    // bar ends.
                    ChartDrawingType.Bar -> {
                        low = min(low, min(item.value, baseValue))
                        high = max(high, max(item.value, baseValue))
                    }
                    // Markers are placed on values that other series already bring into the range.
                    ChartDrawingType.CandlestickPattern, ChartDrawingType.Image, ChartDrawingType.Chevron -> { }
                    else -> {
                        low = min(low, item.value)
                        high = max(high, item.value)
                    }
                }
            }
        }
        for (value in horizontalValueList) {
            low = min(low, value)
            high = max(high, value)
        }
        // No values at all: a default range of 0 to 1 keeps the division in yAt finite.
        if (low > high) {
            low = 0.0
            high = 1.0
        }
        if (!allowNegativeValue && low < 0.0) low = 0.0
        // A flat range is widened so yAt does not divide by zero: 50 to 50 becomes 49.5 to 50.5,
        // and 0 to 0 becomes 0 to 1.
        if (high == low) {
            high += if (high == 0.0) 1.0 else abs(high) * 0.01
            low -= if (low == 0.0) 0.0 else abs(low) * 0.01
        }
        minValue = low
        maxValue = high

        // Heights reserved for the legend row at the top and the date labels at the bottom.
        val legendHeight = if (chartLegendList.isEmpty()) 0.0 else fontSize * 1.4
        val axisHeight = if (showAxisLabelX) fontSize * 1.5 else 0.0
        // Must come after minValue and maxValue are set, because the widest label depends on the
        // values in the range.
        val labelWidth = valueLabelWidth()
        // Example: height 500, font 26, with legend and date labels: legend 36.4 and axis 39 leave
        // 424.6, so top is 78.86 and bottom is 418.54 with offsets of 0.1.
        val top = legendHeight + (height - legendHeight - axisHeight) * horizontalTopOffsetRatio
        val bottom = height - axisHeight - (height - legendHeight - axisHeight) * horizontalBottomOffsetRatio
        val left = if (axisLabelLeft) labelWidth else 0.0
        val right = if (axisLabelLeft) width else width - labelWidth
        // Width and height are at least 1, so slot and ratio divisions stay finite on tiny sizes.
        plotRect = CGRectMake(left, top, max(1.0, right - left), max(1.0, bottom - top))
    }

    fun drawChart() {
        // The layout is worked out again on every draw, so changes to size, series or settings
        // take effect without any other call.
        initialize()
        if (backgroundColor != 0) {
            paint.style = Paint.Style.FILL
            paint.color = backgroundColor
            context.drawRect(0f, 0f, size.width.toFloat(), size.height.toFloat(), paint)
        }
        // Grids first and series after them, so lines and bars cover the grid; the legend and
        // range change come last so they stay readable on top.
        drawHorizontalGrid()
        drawVerticalGrid()
        if (showBrandName) drawBrandName()
        for (chartData in chartDataList) {
            when (chartData.chartDrawingType) {
                ChartDrawingType.Line -> drawLine(chartData)
                ChartDrawingType.Candle -> drawCandle(chartData, false)
                ChartDrawingType.HeikinAshi -> drawCandle(chartData, true)
                ChartDrawingType.Ohlc -> drawOhlc(chartData)
                ChartDrawingType.Bar -> drawBar(chartData, false)
                ChartDrawingType.Volume -> drawBar(chartData, true)
                ChartDrawingType.Dot -> drawDot(chartData)
                ChartDrawingType.CandlestickPattern -> drawPattern(chartData)
                // Image and Chevron share one routine, which places a Chevron at the bottom of the
                // plot instead of at its value.
                ChartDrawingType.Image, ChartDrawingType.Chevron -> drawImage(chartData)
            }
        }
        drawLegend()
        if (showRangeChange) drawRangeChange()
    }

    /**
     * A copy with the same settings and the same series (the series objects are shared, the
     * lists are new), for a larger view or an image of the chart.
     */
    fun clone(): ChartDrawing {
        // The chartDataList setter builds a new ArrayList, so adding or removing series on the
        // copy leaves the source list as it is.
        val drawing = ChartDrawing()
        drawing.chartDataList = chartDataList
        drawing.chartLegendList = chartLegendList.toMutableList()
        // The copy paints on the same Canvas until it is given its own; plotRect and the value
        // range are not copied but come from the copy's own initialize.
        drawing.context = context
        drawing.size = size
        drawing.lineWidthRatio = lineWidthRatio
        drawing.fontSizeRatio = fontSizeRatio
        drawing.assetImageWidthRatio = assetImageWidthRatio
        drawing.itemWidthRatio = itemWidthRatio
        drawing.horizontalGridCount = horizontalGridCount
        drawing.horizontalTopOffsetRatio = horizontalTopOffsetRatio
        drawing.horizontalBottomOffsetRatio = horizontalBottomOffsetRatio
        drawing.allowNegativeValue = allowNegativeValue
        drawing.percentageValue = percentageValue
        drawing.baseValue = baseValue
        drawing.horizontalValueList = horizontalValueList.toMutableList()
        drawing.horizontalFullValue = horizontalFullValue
        drawing.horizontalValueDecimalPoint = horizontalValueDecimalPoint
        drawing.horizontalValueInt = horizontalValueInt
        drawing.horizontalValueDuration = horizontalValueDuration
        drawing.horizontalValueTime = horizontalValueTime
        drawing.semiLogOrdinateAxis = semiLogOrdinateAxis
        drawing.showAxisLabelX = showAxisLabelX
        drawing.verticalGridMaxCount = verticalGridMaxCount
        drawing.showAllVerticalLine = showAllVerticalLine
        drawing.axisLabelLeft = axisLabelLeft
        drawing.axisLabelShort = axisLabelShort
        drawing.axisLabelLong = axisLabelLong
        drawing.dateBlock = dateBlock
        drawing.indexAxisX = indexAxisX
        drawing.showBrandName = showBrandName
        drawing.showRangeChange = showRangeChange
        drawing.boldFont = boldFont
        drawing.chartGridType = chartGridType
        drawing.clipColor = clipColor
        drawing.gradientClip = gradientClip
        drawing.upDownClip = upDownClip
        drawing.backgroundColor = backgroundColor
        return drawing
    }

    // Geometry

    /**
     * The x of the centre of item index's slot.
     */
    fun xAt(index: Int): Double {
        // Items split the plot width into equal slots and sit in their middles: width 600 and 30
        // items give slots of 20, so item 0 is at origin + 10 and item 29 at origin + 590.
        val slot = plotRect.size.width / max(1, itemCount)
        return plotRect.origin.x + slot * (index + 0.5)
    }

    private fun slotWidth(): Double = plotRect.size.width / max(1, itemCount)

    /**
     * The index of the item whose slot holds x, kept within the items (the inverse of xAt).
     */
    fun indexAtX(x: Double): Int {
        // toInt cuts toward zero, and the result is then kept between 0 and the last item, so
        // touches outside the plot pick the nearest end item.
        val index = ((x - plotRect.origin.x) / slotWidth()).toInt()
        return min(max(0, index), max(0, itemCount - 1))
    }

    /**
     * The y of a value; values outside the range are clamped to the plot area.
     */
    fun yAt(value: Double): Double {
        // Log mode is only used when the whole range is above 0. Values under half the minimum are
        // raised to that before ln. Example: range 10 to 1000 and value 100 give a ratio of 0.5,
        // the middle of the plot.
        val ratio = if (semiLogOrdinateAxis && minValue > 0.0) {
            (ln(max(value, minValue * 0.5)) - ln(minValue)) / (ln(maxValue) - ln(minValue))
        } else {
            (value - minValue) / (maxValue - minValue)
        }
        // Ratio 1 maps to the top of the plot and 0 to its bottom. Linear example: range 0 to 200
        // and value 50 give a ratio of 0.25, so y is top + 0.75 × height.
        val y = plotRect.origin.y + plotRect.size.height * (1.0 - ratio)
        // The clamp uses 0 to size.height, the whole canvas, so out-of-range values can still
        // reach the legend or label strips.
        return min(size.height, max(0.0, y))
    }

    /**
     * The value at a y; the inverse of yAt within the plot area.
     */
    fun valueAtY(y: Double): Double {
        // Not clamped: a y outside plotRect gives a value outside minValue to maxValue.
        val ratio = 1.0 - (y - plotRect.origin.y) / plotRect.size.height
        return if (semiLogOrdinateAxis && minValue > 0.0) {
            exp(ln(minValue) + ratio * (ln(maxValue) - ln(minValue)))
        } else {
            minValue + ratio * (maxValue - minValue)
        }
    }

    private fun textPaint(color: Int): Paint {
        // A new Paint each time, so text settings never mix with the shared paint's stroke or fill
        // state.
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = fontSize.toFloat()
        textPaint.color = color
        textPaint.typeface = if (boldFont) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        return textPaint
    }

    // Grid and axes

    private fun gridValueList(): List<Double> {
        // Explicit values are used as given. Otherwise count + 1 values are taken at even y steps
        // from top to bottom, so in log mode they are even in log space. Linear example: count 4
        // over 0 to 200 gives 200, 150, 100, 50, 0.
        if (horizontalValueList.isNotEmpty()) return horizontalValueList
        val count = max(1, horizontalGridCount)
        val valueList = mutableListOf<Double>()
        for (i in 0..count) {
            valueList.add(valueAtY(plotRect.origin.y + plotRect.size.height * i / count))
        }
        return valueList
    }

    private fun valueLabelWidth(): Double {
        val labelPaint = textPaint(Color.grayColor)
        var widest = 0.0
        val count = max(1, horizontalGridCount)
        // Label width is measured on evenly spaced values across the range; half a font size is
        // added as a gap to the plot.
        val valueList = if (horizontalValueList.isNotEmpty()) horizontalValueList else (0..count).map { minValue + (maxValue - minValue) * it / count }
        for (value in valueList) {
            widest = max(widest, labelPaint.measureText(valueText(value)).toDouble())
        }
        return widest + fontSize * 0.5
    }

    /**
     * Axis text of a value: a duration (seconds as h:mm), a time of day (seconds since midnight as
     * hh:mm), a whole number, the full number, or an abbreviated one (K, M, B); percentages get "%".
     */
    fun valueText(value: Double): String {
        val text = when {
            // Duration in seconds as hours:minutes; 5400 gives "1:30". Time of day wraps hours at
            // 24; 45000 gives "12:30".
            horizontalValueDuration -> String.format(Locale.US, "%d:%02d", (value / 3600).toInt(), ((abs(value) % 3600) / 60).toInt())
            horizontalValueTime -> String.format(Locale.US, "%02d:%02d", ((value / 3600).toInt() % 24), ((abs(value) % 3600) / 60).toInt())
            horizontalValueInt -> String.format(Locale.US, "%d", Math.round(value))
            horizontalFullValue -> String.format(Locale.US, "%,.${horizontalValueDecimalPoint}f", value)
            // Abbreviated forms: 2500000 gives "2.50M" and 12345 gives "12.3K". Values under 10000
            // keep horizontalValueDecimalPoint decimals, so 1234.5 with 2 decimals gives
            // "1234.50".
            abs(value) >= 1.0E9 -> String.format(Locale.US, "%.2fB", value / 1.0E9)
            abs(value) >= 1.0E6 -> String.format(Locale.US, "%.2fM", value / 1.0E6)
            abs(value) >= 1.0E4 -> String.format(Locale.US, "%.1fK", value / 1.0E3)
            else -> String.format(Locale.US, "%.${horizontalValueDecimalPoint}f", value)
        }
        return if (percentageValue) "$text%" else text
    }

    private fun drawHorizontalGrid() {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = (lineWidth * 0.5).toFloat()
        paint.color = Color.ultraLightGrayColor
        val labelPaint = textPaint(Color.grayColor)
        for (value in gridValueList()) {
            val y = yAt(value)
            context.drawLine(plotRect.origin.x.toFloat(), y.toFloat(), (plotRect.origin.x + plotRect.size.width).toFloat(), y.toFloat(), paint)
            val text = valueText(value)
            // Right-side labels start a quarter font size past the plot's right edge; left-side
            // labels start at x 0, inside the strip set aside by initialize.
            val x = if (axisLabelLeft) 0.0 else plotRect.origin.x + plotRect.size.width + fontSize * 0.25
            // The baseline sits a little above the grid line, so the text rests on its line.
            context.drawText(text, x.toFloat(), (y - fontSize * 0.2).toFloat(), labelPaint)
        }
    }

    /**
     * The date labels' format; items at different times of one day (an intraday chart) are
     * labelled by their time, since their day is the same on every label.
     */
    private fun dateFormat(itemList: List<ChartItem>): SimpleDateFormat {
        // Assumes a non-empty list; drawVerticalGrid, its only caller here, returns first when
        // itemCount is 0.
        val first = itemList.first().date
        val last = itemList.last().date
        val format = when {
            // The time-of-day check comes before the long, short and block flags, so an intraday
            // range always shows HH:mm.
            first != last && Util.isInSameDay(first, last) -> "HH:mm"
            axisLabelLong -> "yyyy-MM-dd"
            axisLabelShort -> "MM/dd"
            dateBlock -> "MMM yy"
            else -> "MMM d"
        }
        return SimpleDateFormat(format, Locale.getDefault())
    }

    private fun drawVerticalGrid() {
        if (itemCount == 0) return
        // The longest series provides the dates; its size equals itemCount, so every index in the
        // loop below is valid.
        val itemList = chartDataList.maxByOrNull { it.chartItemList.size }?.chartItemList ?: return
        // Example: 100 items and a maximum of 6 give a step of 17, so lines fall on items 0, 17,
        // 34, 51, 68 and 85, six in all.
        val step = if (showAllVerticalLine) 1 else max(1, Math.ceil(itemCount.toDouble() / max(1, verticalGridMaxCount)).toInt())
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = (lineWidth * 0.5).toFloat()
        paint.color = Color.ultraLightGrayColor
        val labelPaint = textPaint(Color.grayColor)
        val format = dateFormat(itemList)
        var lastLabelRight = -Double.MAX_VALUE
        var index = 0
        while (index < itemCount) {
            val x = xAt(index)
            context.drawLine(x.toFloat(), plotRect.origin.y.toFloat(), x.toFloat(), (plotRect.origin.y + plotRect.size.height).toFloat(), paint)
            if (showAxisLabelX) {
                val text = if (indexAxisX) (index + 1).toString() else format.format(itemList[index].date)
                val textWidth = labelPaint.measureText(text).toDouble()
                // Each label is centred on its line and then moved so it stays within the canvas
                // width.
                val textX = min(size.width - textWidth, max(0.0, x - textWidth / 2.0))
                // A label that would reach the previous one, plus a gap of 0.3 font size, is
                // skipped. Its grid line is still drawn.
                if (textX > lastLabelRight) {
                    context.drawText(text, textX.toFloat(), (size.height - fontSize * 0.3).toFloat(), labelPaint)
                    lastLabelRight = textX + textWidth + fontSize * 0.3
                }
            }
            index += step
        }
    }

    private fun drawLegend() {
        var x = plotRect.origin.x + fontSize * 0.3
        // Baseline at 1.1 font sizes, inside the 1.4 font size strip that initialize reserves for
        // the legend.
        val y = fontSize * 1.1
        for (legendItem in chartLegendList) {
            paint.style = Paint.Style.FILL
            // A colourless bar series shows the colour its bars are drawn in.
            val bars = chartDataList.firstOrNull { it.name == legendItem.name && (it.chartDrawingType == ChartDrawingType.Bar || it.chartDrawingType == ChartDrawingType.Volume) }
            // Legend colour 0 is taken to mean a colourless bar series, which is shown in the
            // colour barColor gives its bars.
            paint.color = if (legendItem.color == 0 && bars != null) barColor(bars) else legendItem.color
            context.drawRect(x.toFloat(), (y - fontSize * 0.7).toFloat(), (x + fontSize * 0.7).toFloat(), y.toFloat(), paint)
            x += fontSize
            val labelPaint = textPaint(Color.darkGrayColor)
            context.drawText(legendItem.name, x.toFloat(), y.toFloat(), labelPaint)
            // The next item starts after this swatch, its name and one font size of space.
            x += labelPaint.measureText(legendItem.name) + fontSize
        }
    }

    private fun drawBrandName() {
        // Reads the app's label through UiUtil.ctx each time the chart is drawn.
        val name = UiUtil.ctx.applicationInfo.loadLabel(UiUtil.ctx.packageManager).toString()
        val brandPaint = textPaint(0x20808080)
        brandPaint.textSize = (fontSize * 2.0).toFloat()
        val textWidth = brandPaint.measureText(name)
        // Centred in the plot area, both horizontally and vertically, at twice the label font
        // size.
        context.drawText(name, (plotRect.origin.x + (plotRect.size.width - textWidth) / 2.0).toFloat(),
            (plotRect.origin.y + plotRect.size.height / 2.0).toFloat(), brandPaint)
    }

    /**
     * The change of the first series from its first to its last value, at the top right.
     */
    private fun drawRangeChange() {
        val chartData = chartDataList.firstOrNull() ?: return
        // Starts at startIndex and skips missing values, so the change runs between the first and
        // last real values.
        val valueList = chartData.chartItemList.drop(max(0, chartData.startIndex)).map { it.value }.filter { it != NO_VALUE }
        // Needs two values and a non-zero start for the percentage. Example: 100 to 110 prints
        // "+10.00 (+10.00%)" in the up colour.
        if (valueList.size < 2 || valueList.first() == 0.0) return
        val change = valueList.last() - valueList.first()
        val percent = change / abs(valueList.first()) * 100.0
        val text = String.format(Locale.US, "%+.2f (%+.2f%%)", change, percent)
        val labelPaint = textPaint(if (change >= 0) COLOR_UP else COLOR_DOWN)
        val textWidth = labelPaint.measureText(text)
        context.drawText(text, (plotRect.origin.x + plotRect.size.width - textWidth - fontSize * 0.3).toFloat(), (fontSize * 1.1).toFloat(), labelPaint)
    }

    // Series

    private fun drawLine(chartData: ChartData) {
        val path = Path()
        var started = false
        var firstX = 0.0
        var lastX = 0.0
        for (i in max(0, chartData.startIndex) until chartData.chartItemList.size) {
            val value = chartData.chartItemList[i].value
            // Missing values are skipped, not treated as breaks, so the line joins the values on
            // either side of a gap.
            if (value == NO_VALUE) continue
            val x = xAt(i)
            val y = yAt(value)
            if (!started) {
                path.moveTo(x.toFloat(), y.toFloat())
                firstX = x
                started = true
            } else {
                path.lineTo(x.toFloat(), y.toFloat())
            }
            lastX = x
        }
        if (!started) return
        if (chartData.clipChart) {
            val fillPath = Path(path)
            // baseValue is clamped into the range. When negatives are allowed and the whole range
            // is above baseValue, the fill goes to the plot's bottom instead.
            val baseY = yAt(max(minValue, min(maxValue, baseValue))).let { if (allowNegativeValue && minValue > baseValue) plotRect.origin.y + plotRect.size.height else it }
            // The line's path is closed down to the baseline at its last and first x, so the fill
            // covers the area under the line.
            fillPath.lineTo(lastX.toFloat(), baseY.toFloat())
            fillPath.lineTo(firstX.toFloat(), baseY.toFloat())
            fillPath.close()
            paint.style = Paint.Style.FILL
            val fillColor = if (upDownClip) upDownColor(chartData) else clipColor
            if (gradientClip) {
                // Clearing the alpha byte gives the same colour fully transparent at the baseline.
                paint.shader = LinearGradient(0f, plotRect.origin.y.toFloat(), 0f, baseY.toFloat(), fillColor, fillColor and 0x00FFFFFF, Shader.TileMode.CLAMP)
            } else {
                paint.color = fillColor
            }
            context.drawPath(fillPath, paint)
            // Removing the shader keeps the gradient from appearing in later fills that use the
            // shared paint.
            paint.shader = null
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = lineWidth.toFloat()
        paint.strokeJoin = Paint.Join.ROUND
        paint.color = chartData.color
        context.drawPath(path, paint)
    }

    /**
     * The fill for an up/down area: the up colour when the series ends above where it starts.
     */
    private fun upDownColor(chartData: ChartData): Int {
        // Uses every value in the series, including any before startIndex.
        val valueList = chartData.chartItemList.map { it.value }.filter { it != NO_VALUE }
        val up = valueList.size < 2 || valueList.last() >= valueList.first()
        // Fewer than two values count as up. The alpha byte of the chosen colour is replaced with
        // 0x50.
        return ((if (up) COLOR_UP else COLOR_DOWN) and 0x00FFFFFF) or 0x50000000
    }

    private fun drawCandle(chartData: ChartData, heikinAshi: Boolean) {
        val bodyWidth = slotWidth() * itemWidthRatio
        var haOpen = 0.0
        var haClose = 0.0
        // Marks the first drawn item, which seeds Heikin-Ashi from its own open and close, since
        // no earlier body exists.
        var first = true
        for (i in max(0, chartData.startIndex) until chartData.chartItemList.size) {
            val item = chartData.chartItemList[i]
            if (item.value == NO_VALUE) continue
            var open = item.open
            var close = item.close
            var high = item.high
            var low = item.low
            if (heikinAshi) {
                // Heikin-Ashi: close is the bar's average, open the midpoint of the previous
                // Heikin-Ashi body.
                val newClose = (item.open + item.high + item.low + item.close) / 4.0
                // Example: a first bar with open 10, high 14, low 9 and close 12 gives a close of
                // 11.25 and an open of 11; the next open is (11 + 11.25) / 2 = 11.125. Skipped
                // items leave this chain unbroken.
                val newOpen = if (first) (item.open + item.close) / 2.0 else (haOpen + haClose) / 2.0
                haOpen = newOpen
                haClose = newClose
                open = newOpen
                close = newClose
                // Wicks are widened to hold the recomputed body, which can fall outside the raw
                // high and low.
                high = max(item.high, max(open, close))
                low = min(item.low, min(open, close))
            }
            first = false
            val x = xAt(i)
            // A close equal to the open counts as up.
            paint.color = if (close >= open) COLOR_UP else COLOR_DOWN
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = max(0.5, lineWidth * 0.6).toFloat()
            context.drawLine(x.toFloat(), yAt(high).toFloat(), x.toFloat(), yAt(low).toFloat(), paint)
            paint.style = Paint.Style.FILL
            val top = min(yAt(open), yAt(close))
            // Bodies are at least 0.5 tall, so a bar whose open equals its close still shows a
            // line.
            val bottom = max(max(yAt(open), yAt(close)), top + 0.5)
            context.drawRect((x - bodyWidth / 2).toFloat(), top.toFloat(), (x + bodyWidth / 2).toFloat(), bottom.toFloat(), paint)
        }
    }

    private fun drawOhlc(chartData: ChartData) {
        // Each tick is half a body width: the open tick points left and the close tick points
        // right.
        val tick = slotWidth() * itemWidthRatio / 2.0
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = max(0.5, lineWidth * 0.8).toFloat()
        for (i in max(0, chartData.startIndex) until chartData.chartItemList.size) {
            val item = chartData.chartItemList[i]
            if (item.value == NO_VALUE) continue
            val x = xAt(i)
            paint.color = if (item.close >= item.open) COLOR_UP else COLOR_DOWN
            context.drawLine(x.toFloat(), yAt(item.high).toFloat(), x.toFloat(), yAt(item.low).toFloat(), paint)
            context.drawLine((x - tick).toFloat(), yAt(item.open).toFloat(), x.toFloat(), yAt(item.open).toFloat(), paint)
            context.drawLine(x.toFloat(), yAt(item.close).toFloat(), (x + tick).toFloat(), yAt(item.close).toFloat(), paint)
        }
    }

    /**
     * The colour a bar series is drawn in: its own, or, for a series without one (e.g. the report's
     * sum by date), the colour of its place in defaultChartColorList, as the report's other drawings do.
     */
    private fun barColor(chartData: ChartData): Int =
        if (chartData.color != 0) chartData.color else defaultChartColorList[max(0, chartDataList.indexOf(chartData)) % defaultChartColorList.size]

    /**
     * Bars from the baseline to value, or volume bars from 0 coloured by the bar's direction.
     */
    private fun drawBar(chartData: ChartData, volume: Boolean) {
        val barWidth = slotWidth() * itemWidthRatio
        val color = barColor(chartData)
        paint.style = Paint.Style.FILL
        for (i in max(0, chartData.startIndex) until chartData.chartItemList.size) {
            val item = chartData.chartItemList[i]
            if (item.value == NO_VALUE) continue
            val x = xAt(i)
            val value = if (volume) item.volume else item.value
            // Volume bars stand on 0, or on the bottom when the range starts above 0. Other bars
            // stand on baseValue clamped into the range, so bars under the base grow down.
            val base = if (volume) max(0.0, minValue) else max(minValue, min(maxValue, baseValue))
            // A volume bar whose close is below the previous item's close takes the down colour's
            // RGB with the series colour's alpha.
            paint.color = if (volume && i > 0 && chartData.chartItemList[i - 1].close > item.close) ((COLOR_DOWN and 0x00FFFFFF) or (color and -0x1000000)) else color
            val top = min(yAt(value), yAt(base))
            val bottom = max(yAt(value), yAt(base))
            // Bars are at least 0.5 tall, so a value equal to the base still shows.
            context.drawRect((x - barWidth / 2).toFloat(), top.toFloat(), (x + barWidth / 2).toFloat(), max(bottom, top + 0.5).toFloat(), paint)
        }
    }

    private fun drawDot(chartData: ChartData) {
        paint.style = Paint.Style.FILL
        paint.color = chartData.color
        // The radius is 1.5 line widths, capped at 0.3 of the slot so dots do not overlap, and
        // never less than 1.
        val radius = max(1.0, min(slotWidth() * 0.3, lineWidth * 1.5))
        for (i in max(0, chartData.startIndex) until chartData.chartItemList.size) {
            val value = chartData.chartItemList[i].value
            if (value == NO_VALUE) continue
            context.drawCircle(xAt(i).toFloat(), yAt(value).toFloat(), radius.toFloat(), paint)
        }
    }

    /**
     * A triangle under the pattern's low (bullish, pointing up) or over its high (bearish,
     * pointing down), spanning the pattern's candles.
     */
    private fun drawPattern(chartData: ChartData) {
        paint.style = Paint.Style.FILL
        val markerSize = max(2.0, fontSize * 0.5)
        for (i in max(0, chartData.startIndex) until chartData.chartItemList.size) {
            val item = chartData.chartItemList[i]
            if (item.value == NO_VALUE) continue
            // The volume field holds the number of candles in the pattern; example: 3 at index 10
            // centres the marker between items 8 and 10.
            val candleCount = max(1, item.volume.toInt())
            val x = (xAt(i) + xAt(max(0, i - candleCount + 1))) / 2.0
            val path = Path()
            if (item.trend >= 0) {
                paint.color = COLOR_UP
                // The low is used only when it is non-zero and below 9.99999999999E11; otherwise
                // the marker sits at the value. The marker's tip is placed slightly below that
                // point.
                val y = yAt(if (item.low != 0.0 && item.low < 9.99999999999E11) item.low else item.value) + markerSize * 0.4
                path.moveTo(x.toFloat(), y.toFloat())
                path.lineTo((x - markerSize / 2).toFloat(), (y + markerSize).toFloat())
                path.lineTo((x + markerSize / 2).toFloat(), (y + markerSize).toFloat())
            } else {
                paint.color = COLOR_DOWN
                // The high is used only when it is non-zero and above NO_VALUE; otherwise the
                // value is used, and the marker's tip points down to just above it.
                val y = yAt(if (item.high != 0.0 && item.high > NO_VALUE) item.high else item.value) - markerSize * 0.4
                path.moveTo(x.toFloat(), y.toFloat())
                path.lineTo((x - markerSize / 2).toFloat(), (y - markerSize).toFloat())
                path.lineTo((x + markerSize / 2).toFloat(), (y - markerSize).toFloat())
            }
            path.close()
            context.drawPath(path, paint)
        }
    }

    /**
     * Drawable markers (transactions, earnings) at their values; a Chevron sits at the bottom
     * of the plot area.
     */
    private fun drawImage(chartData: ChartData) {
        val imageWidth = max(4.0, size.width * assetImageWidthRatio)
        for (i in max(0, chartData.startIndex) until chartData.chartItemList.size) {
            val item = chartData.chartItemList[i]
            // An image id of 0 means the item has no marker; a drawable that cannot be loaded is
            // skipped as well.
            if (item.value == NO_VALUE || item.image == 0) continue
            val drawable = ContextCompat.getDrawable(UiUtil.ctx, item.image) ?: continue
            val x = xAt(i)
            // Chevrons rest on the bottom edge of the plot, whatever their value; other images are
            // centred on their value.
            val y = if (chartData.chartDrawingType == ChartDrawingType.Chevron) plotRect.origin.y + plotRect.size.height - imageWidth / 2 else yAt(item.value)
            drawable.setBounds((x - imageWidth / 2).toInt(), (y - imageWidth / 2).toInt(), (x + imageWidth / 2).toInt(), (y + imageWidth / 2).toInt())
            drawable.draw(context)
        }
    }

    companion object {
        /**
         * Items whose value equals this are treated as missing by every draw step and by the range
         * calculation.
         */
        private const val NO_VALUE = -9.99999999999E11
        private const val COLOR_UP = 0xFF2EB872.toInt()
        private const val COLOR_DOWN = 0xFFE64A4A.toInt()

        /**
         * Series colours for reports and portfolios, in the order series take them.
         */
        val defaultChartColorList: List<Int> = listOf(
            0xE06E7ADC.toInt(), 0xFF4E94D0.toInt(), 0xFFF39C12.toInt(), 0xFF2EB872.toInt(),
            0xFFE64A4A.toInt(), 0xFF9B59B6.toInt(), 0xFF1ABC9C.toInt(), 0xFF7F8C8D.toInt())
    }
}

/**
 * Accessor-style functions for callers that use getter and setter calls instead of the properties.
 */
fun ChartDrawing.Companion.getDefaultChartColorList(): List<Int> = defaultChartColorList
fun ChartDrawing.setSize(size: CGSize) { this.size = size }
fun ChartDrawing.getSize(): CGSize = size
fun ChartDrawing.setContext(context: Canvas) { this.context = context }
fun ChartDrawing.setLineWidthRatio(ratio: Double) { lineWidthRatio = ratio }
fun ChartDrawing.setFontSizeRatio(ratio: Double) { fontSizeRatio = ratio }
fun ChartDrawing.setAssetImageWidthRatio(ratio: Double) { assetImageWidthRatio = ratio }
fun ChartDrawing.setChartGridType(chartGridType: ChartGridType) { this.chartGridType = chartGridType }

/**
 * ChartDrawing.chartDataList is always an ArrayList underneath (its setter copies), so callers
 * that grow or empty it in place can.
 */
fun List<ChartData>.add(chartData: ChartData) { (this as MutableList<ChartData>).add(chartData) }
/**
 * Works on any List<ChartData> receiver; the cast itself never fails, so a list that does not
 * support clearing fails at the clear call.
 */
fun List<ChartData>.clear() { (this as MutableList<ChartData>).clear() }
