package com.velrivo.money

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.bottom
import yummypets.com.stevia.constrainBottomToTopOf
import yummypets.com.stevia.constrainTopToBottomOf
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.left
import yummypets.com.stevia.minus
import yummypets.com.stevia.right
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top
import yummypets.com.stevia.width

/**
 * A full-screen interactive chart: a header, a bar of top buttons (replay, draw, photo, layout,
 * zoom, advanced, rotate, settings), the chart surface with its shape layer, the overview strip
 * that picks the shown window, and the range tabs at the bottom with previous/next buttons.
 * Subclasses fill the panels (interactiveChartDrawingView.originalInteractiveChartList) and
 * place their own header, buttons and range tabs through the open create… members.
 */
open class InteractiveChartViewController : BaseViewController() {

    companion object {
        /** Height of the area createHeaderView fills, above the top buttons. */
        const val HEADER_HEIGHT = 62
        const val TOP_CONTAINER_HEIGHT = 30
        const val CHART_ZOOM_VIEW_HEIGHT = 36
        /** The fewest bars auto zoom shows. */
        const val CHART_ZOOM_MIN_COUNT = 30
        /** Time between two replayed bars, in milliseconds. */
        const val REPLAY_INTERVAL = 250L
    }

    val interactiveChartDrawingView = InteractiveChartDrawingView()
    val shapeDrawingView = ShapeDrawingView()
    val chartZoomView = ChartZoomView()
    val shapeTypeTabView = ChartRangeTabView()

    val topContainerView = LayoutView()
    val bottomContainerView = LayoutView()
    val chartRangeContainerView = LayoutView()
    val chartRangeViewRegular = ChartRangeTabView()
    val chartRangeViewAdvanced = ChartRangeTabView()
    val chartRangeButton = UiUtil.labelView

    val buttonReplay = ChartTopButton()
    val buttonDraw = ChartTopButton()
    val buttonPhoto = ChartTopButton()
    val buttonLayout = ChartTopButton()
    val buttonZoom = ChartTopButton()
    val buttonChartAdv = ChartTopButton()
    val buttonChartRotate = ChartTopButton()
    val buttonSetting = ChartTopButton()
    val buttonPrevious = UiUtil.labelView
    val buttonNext = UiUtil.labelView

    val stockQuoteLabel = StockQuoteLabel()
    val headerLabel = UiUtil.labelView

    /** A bar to select once the chart is shown (set by the screen that opens this one); -1 for none. */
    var interactiveViewIndex: Int = -1
    /** The date of a bar to select once the chart is shown; dateEmpty for none. */
    var interactiveViewDate: Date = dateEmpty
    var showPreviousCloseLine: Boolean = false

    /** The shape kinds offered while drawing, in tab order. */
    val shapeTypeList = listOf(ShapeType.Line, ShapeType.Sketch, ShapeType.Triangle, ShapeType.ParallelChannel,
            ShapeType.RegressionTrend, ShapeType.FibonacciRetracement, ShapeType.FibonacciFan, ShapeType.ValueText)

    private val replayHandler = Handler(Looper.getMainLooper())
    private var replayRunnable: Runnable? = null
    private var replayEndIndex = 0

    override fun viewDidLoad() {
        super.viewDidLoad()

        contentView.subviews(topContainerView, interactiveChartDrawingView, shapeDrawingView, chartZoomView, bottomContainerView, shapeTypeTabView)

        this.createHeaderView()

        topContainerView.fillHorizontally().height(TOP_CONTAINER_HEIGHT).top(HEADER_HEIGHT)
        bottomContainerView.fillHorizontally().height(getBottomContainerViewHeight()).bottom(0)
        this.createChartZoomView()
        interactiveChartDrawingView.fillHorizontally().height(0)
        interactiveChartDrawingView.constrainTopToBottomOf(topContainerView, 0).constrainBottomToTopOf(chartZoomView, 0)
        shapeDrawingView.fillHorizontally().height(0)
        shapeDrawingView.constrainTopToBottomOf(topContainerView, 0).constrainBottomToTopOf(chartZoomView, 0)
        shapeTypeTabView.fillHorizontally().height(24).constrainTopToBottomOf(topContainerView, 0)

        shapeTypeTabView.tabTitleList = shapeTypeList.map { it.name }
        shapeTypeTabView.tabSelectedBlock = { index: Int, _: Int ->
            shapeDrawingView.shapeType = shapeTypeList[index]
        }
        shapeTypeTabView.hidden = true
        shapeDrawingView.shapeType = shapeTypeList[0]
        shapeDrawingView.propertyActionBlock = { shape: BaseShape, action: ShapePropertyAction ->
            shapePropertyActionSelected(shape, action)
        }

        bottomContainerView.subviews(buttonPrevious, buttonNext)
        buttonPrevious.left(8).height(20).bottom(0)
        buttonNext.right(8).height(20).bottom(0)
        buttonPrevious.setTextColor(colorAction)
        buttonNext.setTextColor(colorAction)
        buttonPrevious.setOnClickListener { this.showPrevious() }
        buttonNext.setOnClickListener { this.showNext() }

        this.createTopContainerButtons()
        this.createChartRangeView()
        this.updateHeaderView()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()
        stopReplay()
    }

    /**
     * True when there is something to chart; the chart is only built then.
     */
    open fun isChartDataDataValid(): Boolean {
        return interactiveChartDrawingView.originalInteractiveChartList.isNotEmpty()
    }

    /**
     * Puts the title in the header area.
     */
    open fun createHeaderView() {
        contentView.subviews(headerLabel)
        headerLabel.fillHorizontally(8).height(HEADER_HEIGHT).top(0)
        headerLabel.fontSize = 17.0
        headerLabel.setTextBold(true)
    }

    open fun updateHeaderView() {
        headerLabel.text = title

        this.updatePreviousNextButtons()
    }

    /**
     * A chart without a list to step through shows no previous/next buttons.
     */
    open fun updatePreviousNextButtons() {
        buttonPrevious.hidden = true
        buttonNext.hidden = true
    }

    /**
     * Lays out the top buttons: photo, zoom, draw and rotate.
     */
    open fun createTopContainerButtons() {
        topContainerView.subviews(buttonDraw, buttonPhoto, buttonZoom, buttonChartRotate)
        layout(I - buttonDraw - 0 - buttonPhoto - 0 - buttonZoom - 0 - buttonChartRotate)

        this.prepareTopButton(buttonDraw)
        buttonDraw.setOnClickListener { this.toggleShapeDrawView() }
        this.updateButtonDraw()

        this.prepareTopButton(buttonPhoto, R.drawable.icon_gray_photo)
        buttonPhoto.setOnClickListener { this.showChartImage() }

        this.prepareTopButton(buttonZoom)
        buttonZoom.setOnClickListener { this.toggleAutoZoomChart() }
        this.updateButtonZoom()

        this.prepareTopButton(buttonChartRotate, R.drawable.icon_gray_rotate)
        buttonChartRotate.setOnClickListener { this.chartPortraitChanged() }
    }

    open fun getBottomContainerViewHeight(): Int {
        return 20
    }

    /**
     * Puts the regular range tabs in the bottom bar.
     */
    open fun createChartRangeView() {
        bottomContainerView.subviews(chartRangeViewRegular)
        chartRangeViewRegular.fillHorizontally().height(20).top(0)
    }

    /**
     * Sizes a top button and sets its image, when one is given (the toggles set theirs in their
     * update… members).
     */
    fun prepareTopButton(button: ChartTopButton, imageResource: Int = 0) {
        button.width(UiUtil.deviceWidthSpecificInt(50, 46, 40)).height(TOP_CONTAINER_HEIGHT)
        if (imageResource != 0) {
            button.imageView.setImage(imageResource)
        }
    }

    fun createChartZoomView() {
        if (chartZoomView.parent == null) {
            contentView.subviews(chartZoomView)
        }
        chartZoomView.fillHorizontally().height(CHART_ZOOM_VIEW_HEIGHT)
        chartZoomView.constrainBottomToTopOf(bottomContainerView, 0)
        chartZoomView.selectionChangedBlock = { startIndex: Int, endIndex: Int ->
            this.chartZoomViewSelectionChanged(startIndex, endIndex)
        }
    }

    /**
     * Shows the window startIndex..endIndex picked in the overview strip.
     */
    open fun chartZoomViewSelectionChanged(startIndex: Int, endIndex: Int) {
        interactiveChartDrawingView.updateSelection(startIndex, endIndex)
        this.updateButtonZoom()
    }

    /**
     * Remembers the touched bar, so a replay starts from it.
     */
    open fun interactiveChartViewIndexSelected(index: Int) {
        replayStartIndex = index
    }

    /** The bar a replay starts from; -1 starts a quarter into the window. */
    var replayStartIndex: Int = -1

    /**
     * The finger has left the chart: the title comes back in the header.
     */
    open fun interactiveChartViewTouchEnded() {
        this.updateHeaderView()
    }

    /**
     * The chart was pinched to another window: the overview strip follows.
     */
    open fun interactiveChartViewSelectionChanged(startIndex: Int, endIndex: Int) {
        chartZoomView.updateSelectionView(startIndex, endIndex)
    }

    /**
     * Switches auto zoom: on shows the last CHART_ZOOM_MIN_COUNT bars, off the whole range.
     */
    open fun toggleAutoZoomChart() {
        val setting = Setting.instance
        setting.autoZoomChart = !setting.autoZoomChart
        if (setting.autoZoomChart) {
            val endIndex = Math.max(0, chartZoomView.count - 1)
            val startIndex = Math.max(0, endIndex - chartZoomMinCount())
            chartZoomView.updateSelectionView(startIndex, endIndex)
            this.chartZoomViewSelectionChanged(startIndex, endIndex)
        } else {
            chartZoomView.resetZoom()
        }
        this.updateButtonZoom()
    }

    open fun updateButtonZoom() {
        buttonZoom.imageView.setImage(R.drawable.icon_gray_extend)
        buttonZoom.isSelected = Setting.instance.autoZoomChart
    }

    /**
     * This chart has no saved layouts to pick from; the user is told so.
     */
    open fun showChartLayoutSelectViewController() {
        showAnimatedMessage("No chart layouts for this chart")
    }

    /**
     * This chart has no settings screen; the user is told so.
     */
    open fun showChartConfigViewController() {
        showAnimatedMessage("No chart settings for this chart")
    }

    /**
     * An image of the panels as they are shown, in the chart's own points.
     */
    open fun generateChartImage(): Bitmap? {
        val chartList = interactiveChartDrawingView.interactiveChartList
        if (chartList.isEmpty()) return null

        val width = chartList.maxOf { it.frame.origin.x + it.frame.size.width }
        val height = chartList.maxOf { it.frame.origin.y + it.frame.size.height }
        if (width <= 0.0 || height <= 0.0) return null

        val image = Bitmap.createBitmap(Math.ceil(width).toInt(), Math.ceil(height).toInt(), Bitmap.Config.ARGB_8888)
        val context = Canvas(image)
        context.drawColor(Color.whiteColor)
        for (interactiveChart in chartList) {
            val chartDrawing = interactiveChart.chartDrawing.clone()
            chartDrawing.context = context
            chartDrawing.size = interactiveChart.frame.size
            context.save()
            context.translate(interactiveChart.frame.origin.x.toFloat(), interactiveChart.frame.origin.y.toFloat())
            chartDrawing.drawChart()
            context.restore()
        }
        return image
    }

    /**
     * Shows generateChartImage in a dialog.
     */
    fun showChartImage() {
        val image = generateChartImage() ?: return
        val imageView = ImageView(ctx)
        imageView.adjustViewBounds = true
        imageView.setImageBitmap(image)
        AlertDialog.Builder(requireContext())
                .setView(imageView)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }

    /**
     * Shows the window before the current one, of the same length.
     */
    open fun showPrevious() {
        val length = chartZoomView.selectionEndIndex - chartZoomView.selectionStartIndex
        val startIndex = Math.max(0, chartZoomView.selectionStartIndex - length)
        chartZoomView.updateSelectionView(startIndex, startIndex + length)
        this.chartZoomViewSelectionChanged(startIndex, startIndex + length)
    }

    /**
     * Shows the window after the current one, of the same length.
     */
    open fun showNext() {
        val length = chartZoomView.selectionEndIndex - chartZoomView.selectionStartIndex
        val endIndex = Math.min(Math.max(0, chartZoomView.count - 1), chartZoomView.selectionEndIndex + length)
        chartZoomView.updateSelectionView(Math.max(0, endIndex - length), endIndex)
        this.chartZoomViewSelectionChanged(Math.max(0, endIndex - length), endIndex)
    }

    fun chartZoomMinCount(): Int {
        return CHART_ZOOM_MIN_COUNT
    }

    // Replay

    fun isReplaying(): Boolean {
        return replayRunnable != null
    }

    /**
     * Starts or stops the replay: the window's bars appear one by one, from the touched bar (or
     * a quarter into the window) to the window's end, as the market moved.
     */
    fun toggleReplayView() {
        if (isReplaying()) {
            stopReplay()
            this.chartZoomViewSelectionChanged(chartZoomView.selectionStartIndex, replayEndIndex)
        } else {
            val startIndex = chartZoomView.selectionStartIndex
            replayEndIndex = chartZoomView.selectionEndIndex
            var index = if (replayStartIndex in startIndex until replayEndIndex) replayStartIndex else startIndex + (replayEndIndex - startIndex) / 4

            val runnable = object : Runnable {
                override fun run() {
                    interactiveChartDrawingView.updateSelection(startIndex, index)
                    if (index >= replayEndIndex) {
                        stopReplay()
                    } else {
                        index += 1
                        replayHandler.postDelayed(this, REPLAY_INTERVAL)
                    }
                }
            }
            replayRunnable = runnable
            runnable.run()
        }
        this.updateButtonReplay()
    }

    private fun stopReplay() {
        replayRunnable?.let { replayHandler.removeCallbacks(it) }
        replayRunnable = null
        this.updateButtonReplay()
    }

    fun updateButtonReplay() {
        buttonReplay.imageView.setImage(R.drawable.icon_gray_play)
        buttonReplay.isSelected = isReplaying()
    }

    // Shapes

    /**
     * Turns shape drawing on (the shape kinds show above the chart and touches draw) or off.
     */
    fun toggleShapeDrawView() {
        shapeDrawingView.isDrawingEnabled = !shapeDrawingView.isDrawingEnabled
        shapeTypeTabView.hidden = !shapeDrawingView.isDrawingEnabled
        this.updateButtonDraw()
    }

    fun updateButtonDraw() {
        buttonDraw.imageView.setImage(R.drawable.icon_gray_customize)
        buttonDraw.isSelected = shapeDrawingView.isDrawingEnabled
    }

    /**
     * The text, fill and stroke actions of the shape toolbar: asks for the text, or cycles the
     * colour through the chart colours.
     */
    fun shapePropertyActionSelected(shape: BaseShape, action: ShapePropertyAction) {
        when (action) {
            ShapePropertyAction.Text -> {
                showTextFieldAlertMessage("Shape Text", stringEmpty, shape.text, stringEmpty) { text: String ->
                    shape.text = text
                    shapeDrawingView.invalidate()
                }
            }
            ShapePropertyAction.FillColor -> {
                shape.fillColor = UiUtil.colorWithAlpha(nextChartColor(shape.fillColor), 0.2)
                shapeDrawingView.invalidate()
            }
            ShapePropertyAction.StrokeColor -> {
                shape.strokeColor = nextChartColor(shape.strokeColor)
                shapeDrawingView.invalidate()
            }
            else -> { }
        }
    }

    private fun nextChartColor(color: Int): Int {
        val colorList = ChartDrawing.getDefaultChartColorList()
        val index = colorList.indexOfFirst { (it and 0xFFFFFF) == (color and 0xFFFFFF) }
        return colorList[(index + 1) % colorList.size]
    }

    /**
     * Turns the chart between portrait and landscape and lays out its top buttons again.
     */
    fun chartPortraitChanged() {
        orientationPortrait = !orientationPortrait
        activity?.requestedOrientation = if (orientationPortrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        topContainerView.removeAllViews()
        this.createTopContainerButtons()
    }
}
