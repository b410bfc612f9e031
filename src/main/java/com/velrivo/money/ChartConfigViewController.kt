/*
 * Drives an Android settings screen for one stock chart configuration. buildSectionList lays out
 * the cells, each cell's callback edits chartConfig or the global Setting singleton, and
 * updateSingletonCells copies the model back into the labels and switches. Pickers, colour dialogs
 * and alerts are pushed or shown from those callbacks and hand their choice back through closures.
 * Nearly every edit ends in chartConfigChanged, which saves the config, records its hashText and
 * fires chartConfigChangedBlock. popViewController compares hashes, so an edit that skipped that
 * call, such as a rename, is still saved when leaving if hashText has changed.
 */
package com.velrivo.money

import android.view.View
import android.widget.Switch

import com.azeesoft.lib.colorpicker.ColorPickerDialog

/**
 * Keeps references to the controls it builds so updateSingletonCells can refresh them in place
 * after any edit, without rebuilding the table.
 */
class ChartConfigViewController : TableViewController() {
    /**
     * Type ids given to chart sections when they are added. canEditRow maps a section's typeId
     * back through fromInt, and only Overlay, Indicator and Candlestick come out editable.
     */
    enum class SectionType(val value: Int) {
        SingleCell(0),
        Generic(1),
        Overlay(2),
        Indicator(3),
        Candlestick(4),
        Settings(5);

        companion object {
            /**
             * An id with no matching entry, for example 9, falls back to SingleCell, so that
             * section is treated as not editable.
             */
            fun fromInt(value: Int): SectionType {
                return values().firstOrNull { it.value == value } ?: SingleCell
            }
        }
    }

    /**
     * These lateinit references are assigned only in buildSectionList, and are reassigned on every
     * rebuild. Reading one before the first build throws UninitializedPropertyAccessException.
     */
    lateinit var labelChartScale: LabelView
    lateinit var labelOrdinateAxis: LabelView
    lateinit var labelTimeFrame: LabelView
    lateinit var labelComparison: LabelView
    lateinit var labelLineType: LabelView
    /**
     * The Name cell exists only for user configs, but updateSingletonCells always writes
     * labelName.text. For system configs this detached default label takes that write instead.
     */
    var labelName: LabelView = LabelView()

    lateinit var switchShowVolume: Switch
    lateinit var switchFieldChartArea: Switch
    lateinit var switchFieldChartAreaGradient: Switch
    lateinit var switchFieldChartUpDownArea: Switch
    lateinit var switchFieldRangeSpecificChartSettings: Switch
    lateinit var switchFieldClickShowLargeChart: Switch
    lateinit var switchFieldSimplifiedChart: Switch
    lateinit var cellChartAreaColor: CellLabelColor
    lateinit var cellChartBackgroundColor: CellLabelColor
    lateinit var cellVolumeSmaChart: CellChartConfig

    /**
     * The config being edited. Cells, pickers and dialogs all change this same object, and
     * resetChartConfig copies defaults into it rather than replacing it.
     */
    var chartConfig: ChartConfig = ChartConfig()
    /**
     * hashText as of the last save or load. popViewController compares it with the current hash to
     * decide whether one more save is needed.
     */
    var chartConfigHash: String = stringEmpty
    var showChartsOnly = false
    /**
     * Nullable because the rotate switch is built only when the device is not a tablet. Callers
     * must use safe calls.
     */
    var switchFieldRotateShowLargeChart: Switch? = null
    /**
     * Invoked after every save in chartConfigChanged, so the owner of this screen can redraw with
     * the new settings.
     */
    var chartConfigChangedBlock: (() -> Unit)? = null

    override fun updateNavigationTitle() {
        // A user config shows its name. An unnamed config falls back to the range, for example
        // "System Range: " followed by chartConfig.chartRange.
        var navTitle = chartConfig.name
        if (navTitle.isEmpty()) navTitle = String.format("System Range: %s", chartConfig.chartRange)
        // A subtitle that was already set is kept; only an empty one gets the default.
        if (subtitle.isEmpty()) subtitle = Language.stockChartSettings
        setNavigationTitle(navTitle, subtitle)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // updateSingletonCells reads every lateinit control, so the cells must already be built by
        // this point.
        updateSingletonCells()
        // Taking the hash after the controls are filled means only later user edits count as
        // changes when popViewController compares.
        chartConfigHash = chartConfig.hashText
    }

    // Tableview delegate
    override fun buildSectionList() {
        // Each setting is added as its own single-cell section. viewForItemInSection relies on
        // that when it returns the first item of a section.
        super.buildSectionList()

        addCellSection("General")
        // Only user configs can be renamed, so system configs get no Name row and labelName keeps
        // its detached default.
        if (chartConfig.chartConfigType == StockChartConfigType.User) {
            val cellName = CellLeftRight()
            cellName.accessoryViewType = AccessoryViewType.Disclosure
            cellName.alignment = LeftRightAlignment.LongRight
            cellName.labelLeft.text = "Name"
            cellName.cellSelectedBlock = {
                changeChartConfigName()
            }
            labelName = cellName.labelRight
            addSingleCellSection(cellName)
        }
        val cellLineType = CellLeftRight()
        cellLineType.accessoryViewType = AccessoryViewType.Disclosure
        cellLineType.labelLeft.text = "Line Type"
        cellLineType.cellSelectedBlock = {
            showLineTypeListViewController()
        }
        labelLineType = cellLineType.labelRight
        addSingleCellSection(cellLineType)

        val cellChartScale = CellLeftRight()
        cellChartScale.accessoryViewType = AccessoryViewType.Disclosure
        cellChartScale.labelLeft.text = "Chart Scale"
        cellChartScale.cellSelectedBlock = {
            showChartScaleListViewController()
        }
        labelChartScale = cellChartScale.labelRight
        addSingleCellSection(cellChartScale)

        val cellOrdinateAxis = CellLeftRight()
        cellOrdinateAxis.accessoryViewType = AccessoryViewType.Disclosure
        cellOrdinateAxis.labelLeft.text = "Ordinate Axis"
        cellOrdinateAxis.cellSelectedBlock = {
            showChartPercentageListViewController()
        }
        labelOrdinateAxis = cellOrdinateAxis.labelRight
        addSingleCellSection(cellOrdinateAxis)

        val cellComparisonCell = CellLeftRight()
        cellComparisonCell.accessoryViewType = AccessoryViewType.Disclosure
        cellComparisonCell.labelLeft.text = "Comparison"
        cellComparisonCell.cellSelectedBlock = {
            showChartCompareListViewController()
        }
        labelComparison = cellComparisonCell.labelRight
        addSingleCellSection(cellComparisonCell)

        val cellTimeFrame = CellLeftRight()
        cellTimeFrame.accessoryViewType = AccessoryViewType.Disclosure
        cellTimeFrame.labelLeft.text = "Time Frame"
        cellTimeFrame.cellSelectedBlock = {
            showChartPeriodListViewController()
        }
        labelTimeFrame = cellTimeFrame.labelRight
        addSingleCellSection(cellTimeFrame)

        cellChartBackgroundColor = CellLabelColor()
        cellChartBackgroundColor.accessoryViewType = AccessoryViewType.Disclosure
        cellChartBackgroundColor.label.text = "Background Color"
        cellChartBackgroundColor.cellSelectedBlock = {
            changeBackgroundColor()
        }
        addSingleCellSection(cellChartBackgroundColor)

        cellChartAreaColor = CellLabelColor()
        cellChartAreaColor.accessoryViewType = AccessoryViewType.Disclosure
        cellChartAreaColor.label.text = "Chart Area Color"
        cellChartAreaColor.cellSelectedBlock = {
            changeClipColor()
        }
        addSingleCellSection(cellChartAreaColor)

        // The same cellField variable is reused for four switch cells. Each switchField reference
        // is stored before the variable is reassigned.
        var cellField = CellLabelSwitch()
        cellField.label.text = "Chart Area"
        cellField.switchFieldChangedBlock = {
            changePriceChartClip(it)
        }
        switchFieldChartArea = cellField.switchField
        addSingleCellSection(cellField)

        cellField = CellLabelSwitch()
        cellField.label.text = "Chart Area Gradient"
        cellField.switchFieldChangedBlock = {
            changeChartGradientClip(it)
        }
        switchFieldChartAreaGradient = cellField.switchField
        addSingleCellSection(cellField)

        cellField = CellLabelSwitch()
        cellField.label.text = "Color Up / Down Area"
        cellField.switchFieldChangedBlock = {
            changeChartUpDownClip(it)
        }
        switchFieldChartUpDownArea = cellField.switchField
        addSingleCellSection(cellField)

        cellField = CellLabelSwitch()
        cellField.label.text = "Show Volume"
        cellField.switchFieldChangedBlock = {
            changeVolumeChart(it)
        }
        switchShowVolume = cellField.switchField
        addSingleCellSection(cellField)

        // This cell edits the volume chart's own SMA object, so its colour callback uses the chart
        // it is given rather than a captured one.
        cellVolumeSmaChart = CellChartConfig(chartConfig.volumeChart.smaChart)
        cellVolumeSmaChart.label.setFontSize(17.0)
        cellVolumeSmaChart.label.text = "Volume SMA"
        cellVolumeSmaChart.chartConfigChangedBlock = {
            chartConfigChanged()
        }
        cellVolumeSmaChart.paramColorClicked = { smaChart, param, view ->
            paramColorClicked(smaChart, param, view)
        }
        addSingleCellSection(cellVolumeSmaChart)

        addCellSection(Language.stockChartOverlays)
        // Each overlay gets its own section tagged Overlay, so each one is a separately deletable
        // row. Its colour callback ignores the first argument and uses the captured baseChart.
        for (baseChart in chartConfig.overlayChartList) {
            val cellOverlayChart = CellChartConfig(baseChart)
            cellOverlayChart.chartConfigChangedBlock = {
                chartConfigChanged()
            }
            cellOverlayChart.paramColorClicked = { _, param, view ->
                paramColorClicked(baseChart, param, view)
            }
            // The type id here is what canEditRow later checks to allow deletion.
            addSingleCellSection(SectionType.Overlay.value, cellOverlayChart)
        }

        addCellSection(Language.stockChartIndicators)
        for (baseChart in chartConfig.indicatorChartList) {
            val cellIndicatorChart = CellChartConfig(baseChart)
            cellIndicatorChart.chartConfigChangedBlock = {
                chartConfigChanged()
            }
            cellIndicatorChart.paramColorClicked = { _, param, view ->
                paramColorClicked(baseChart, param, view)
            }
            addSingleCellSection(SectionType.Indicator.value, cellIndicatorChart)
        }

        addCellSection(Language.stockChartCandlesticks)
        for (baseChart in chartConfig.candlestickChartList) {
            val cellCandlestickChart = CellChartConfig(baseChart)
            cellCandlestickChart.chartConfigChangedBlock = {
                chartConfigChanged()
            }
            cellCandlestickChart.paramColorClicked = { _, param, view ->
                paramColorClicked(baseChart, param, view)
            }
            addSingleCellSection(SectionType.Candlestick.value, cellCandlestickChart)
        }

        // These rows read and write the global Setting singleton, not chartConfig, so they affect
        // every chart and not only this config.
        addCellSection("Settings")
        val cellSwitch = CellLabelSwitch()
        cellSwitch.label.text = Language.stockSettingRangeSpecificChartSettings
        cellSwitch.switchField.isChecked = Setting.getInstance().useSeperateStockChartConfig
        cellSwitch.switchFieldChangedBlock = {
            changeUseSeperateChartConfig(it)
        }
        switchFieldRangeSpecificChartSettings = cellSwitch.switchField
        addSingleCellSection(cellSwitch)

        val cellClickShowLargeChart = CellLabelSwitch()
        cellClickShowLargeChart.label.text = Language.stockSettingClickToShowLargeChart
        cellClickShowLargeChart.switchField.isChecked = Setting.getInstance().clickToShowLargeChart
        cellClickShowLargeChart.switchFieldChangedBlock = {
            changeClickToShowLargeChart(it)
        }
        switchFieldClickShowLargeChart = cellClickShowLargeChart.switchField
        addSingleCellSection(cellClickShowLargeChart)

        // On tablets this row is never built, and switchFieldRotateShowLargeChart stays null.
        if (!UiUtil.isTablet()) {
            val rotateShowLargeChart = CellLabelSwitch()
            rotateShowLargeChart.label.text = Language.stockSettingRotateToShowLargeChart
            rotateShowLargeChart.switchField.isChecked = Setting.getInstance().rotateToShowLargeChart
            rotateShowLargeChart.switchFieldChangedBlock = {
                changeRotateToShowLargeChart(it)
            }
            switchFieldRotateShowLargeChart = rotateShowLargeChart.switchField
            addSingleCellSection(rotateShowLargeChart)
        }

        val simplifiedChart = CellLabelSwitch()
        simplifiedChart.label.text = Language.stockSettingSimplifiedChartInDetailView
        simplifiedChart.switchField.isChecked = Setting.getInstance().useSimplifiedMediumChart
        simplifiedChart.switchFieldChangedBlock = {
            changeUseSimplifiedMediumChart(it)
        }
        switchFieldSimplifiedChart = simplifiedChart.switchField
        addSingleCellSection(simplifiedChart)
    }

    override fun viewForItemInSection(section: TableSection): View {
        // Every section holds exactly one cell, so the first item is the view. An item that is not
        // a BaseTableViewCell fails this cast.
        return section.list.first() as BaseTableViewCell
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        // The row index is not used. Whether a row can be edited depends only on its section's
        // type id.
        val sectionType = SectionType.fromInt(section.typeId)
        return sectionType == SectionType.Indicator || sectionType == SectionType.Overlay || sectionType == SectionType.Candlestick
    }

    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        // Rows that are not chart cells are ignored, leaving the model unchanged. A deleted chart
        // is removed from chartConfig and saved at once.
        val chartConfigCell = item as? CellChartConfig ?: return
        chartConfig.removeChart(chartConfigCell.chart)
        chartConfigChanged()
    }

    /**
     * Copies model values into the controls and does not save. Callers follow it with
     * chartConfigChanged when the model has changed.
     */
    fun updateSingletonCells() {
        labelName.text = chartConfig.name
        labelLineType.text = chartConfig.chartLineTypeText()
        labelChartScale.text = chartConfig.chartScaleTypeText()
        labelOrdinateAxis.text = chartConfig.chartPercentageText()
        cellChartAreaColor.setColor(chartConfig.clipColor)
        cellChartBackgroundColor.setColor(chartConfig.backgroundColor)
        switchFieldChartAreaGradient.isChecked = chartConfig.gradientClip
        switchFieldChartUpDownArea.isChecked = chartConfig.upDownClip
        // The Chart Area switch reflects the price series' clip flag, the same flag
        // changePriceChartClip writes.
        switchFieldChartArea.isChecked = chartConfig.priceChart.priceSerial.clip
        labelComparison.text = comparisonListText()
        labelTimeFrame.text = chartConfig.chartUnitPeriodText()
        switchShowVolume.isChecked = chartConfig.volumeChart.enabled
        switchFieldRangeSpecificChartSettings.isChecked = Setting.getInstance().useSeperateStockChartConfig
        switchFieldSimplifiedChart.isChecked = Setting.getInstance().useSimplifiedMediumChart
        switchFieldClickShowLargeChart.isChecked = Setting.getInstance().clickToShowLargeChart
        // The safe call skips this on tablets, where the switch does not exist.
        switchFieldRotateShowLargeChart?.isChecked = Setting.getInstance().rotateToShowLargeChart
        cellVolumeSmaChart.switchField.isChecked = chartConfig.volumeChart.smaChart.enabled
    }

    fun showChartSelectViewController() {
        val viewController = ChartSelectViewController()
        viewController.chartSelectedBlock = {
            chartAdded(it)
        }
        pushViewController(viewController)
    }

    fun chartAdded(chart: BaseChart) {
        // A new chart needs its own row. The table is rebuilt, which reassigns the control
        // references, so the rebuilt controls are refilled before saving.
        chartConfig.addChart(chart)
        buildReloadTable()
        updateSingletonCells()
        chartConfigChanged()
    }

    override fun buildActionItemList(): MutableList<ActionItem> {
        val actionList = mutableListOf<ActionItem>()
        // These action items and the bottom toolbar offer the same add, edit and reset actions.
        // Edit flips isEditing, which turns row deletion on or off.
        actionList.add(ActionItem.create("Add Indicator", R.drawable.icon_gray_add) {
            showChartSelectViewController()
        })
        actionList.add(ActionItem.create("Edit Indicators", R.drawable.icon_gray_remove) {
            isEditing = !isEditing
        })
        actionList.add(ActionItem.create("Reset to Default", R.drawable.icon_gray_reset) {
            resetChartConfigAlert()
        })
        actionList.add(ActionItem.create("View Watchlist", R.drawable.icon_gray_line_chart) {
            showWatchlistSelectViewController()
        })
        actionList.add(ActionItem.create("Apply to System Chart", R.drawable.icon_gray_bar_chart) {
            applyToSystemChartConfigAlert()
        })
        return actionList
    }

    override fun initBottomToolbar() {
        val toolbarItems = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) {
                isEditing = !isEditing
            },
            ToolbarItem(R.drawable.icon_gray_add) {
                showChartSelectViewController()
            },
            ToolbarItem(R.drawable.icon_gray_reset) {
                resetChartConfigAlert()
            }
        )
        buildBottomToolbar(toolbarItems)
    }

    fun resetChartConfigAlert() {
        showConfirmAlertMessage("Are you sure to reset the settings to the default?") {
            resetChartConfig()
            chartConfigChanged()
        }
    }

    fun applyToSystemChartConfigAlert() {
        showConfirmAlertMessage("Are you sure to apply the selected chart config to system chart config?") {
            applyToSystemChartConfig()
        }
    }

    fun resetChartConfig() {
        // The template would overwrite the config type. Keeping it means a user config reset to
        // its range's defaults stays a user config.
        val chartTypeBackup = chartConfig.chartConfigType
        val chartConfigTemplate = ChartConfig.defaultRangeChartConfig(chartConfig.chartRange)
        // Defaults are copied into the existing object rather than swapped in, so every closure
        // and cell holding chartConfig still points at the edited instance.
        chartConfigTemplate.copyPropertyTo(chartConfig)
        chartConfig.chartConfigType = chartTypeBackup
        buildReloadTable()
        updateSingletonCells()
        chartConfigChanged()
    }

    /**
     * Lets the user pick a watchlist whose stocks open in a chart with this setting. The picker
     * pops itself after handing the pick over, so the chart is opened once that pop is done:
     * opened at once, it would be the screen the pop closes.
     */
    fun showWatchlistSelectViewController() {
        val vc = StockWatchlistListViewController()
        vc.watchlistSelectedBlock = { stockWatchlist -> UiUtil.delay(100) { watchlistSelected(stockWatchlist) } }
        pushViewController(vc)
    }

    fun watchlistSelected(stockWatchlist: StockWatchlist) {
        // An empty watchlist does nothing. Otherwise the first stock opens, and the whole list is
        // handed over for switching between stocks.
        if (!stockWatchlist.symbolList.isEmpty()) {
            val watchlistStockList = StockUtil.symbolListToStockQuoteList(stockWatchlist.symbolList)
            val stockQuote = watchlistStockList[0]
            val controller = StockChartViewController()
            controller.stockQuote = stockQuote
            controller.stockChartConfig = chartConfig
            // The chart keeps the setting being edited rather than loading the range's own.
            controller.useCurrentStockChartConfig = true
            controller.stockQuoteSwitchList = watchlistStockList
            // On a phone with the portrait chart setting on, the chart is pushed in portrait.
            // Otherwise it is presented.
            if (UiUtil.isPhone() && Setting.getInstance().chartPortrait) {
                controller.orientationPortrait = true
                pushViewController(controller)
            } else {
                presentViewController(controller)
            }
        }
    }

    fun applyToSystemChartConfig() {
        // Opens a picker limited to system configs, with the current config preselected. The
        // choice is handled in chartConfigSelected.
        val controller = ChartConfigListViewController()
        controller.selectedChartConfig = chartConfig
        controller.selectionMode = true
        controller.systemChartConfigOnly = true
        controller.chartConfigSelectedBlock = { selectedChartConfig ->
            chartConfigSelected(selectedChartConfig)
        }
        pushViewController(controller)
    }

    /**
     * Inside this function chartConfig is the parameter, which shadows the property of the same
     * name. Name, type and range are read before the dictionary round trip and written back onto
     * the copy, so it is saved where the selected config is.
     */
    fun chartConfigSelected(chartConfig: ChartConfig) {
        val name = chartConfig.name
        val chartConfigType = chartConfig.chartConfigType
        val chartRange = chartConfig.chartRange
        // The copy carries this screen's settings. Overwriting its name, type and range makes the
        // save replace the picked system config, not the user config.
        val systemChartConfig = ChartConfig.fromDictionary(this.chartConfig.toDictionary())
        systemChartConfig.name = name
        systemChartConfig.chartConfigType = chartConfigType
        systemChartConfig.chartRange = chartRange
        ChartConfig.saveChartConfig(systemChartConfig)
        showAnimatedMessage("Applied to System Chart Config.")
    }

    fun chartConfigChanged() {
        // The hash is refreshed right after saving, so popViewController does not save the same
        // state a second time.
        ChartConfig.saveChartConfig(chartConfig)
        chartConfigHash = chartConfig.hashText
        chartConfigChangedBlock?.invoke()
    }

    override fun popViewController() {
        // Saves only when something changed after the last save. A rename, for example, changes
        // the name without calling chartConfigChanged.
        val newChartConfigHash = chartConfig.hashText
        if (chartConfigHash == newChartConfigHash) {
            super.popViewController()
        } else {
            chartConfigChanged()
            super.popViewController()
        }
    }

    fun paramColorClicked(chart: BaseChart, chartParam: ChartParam, colorView: View) {
        // The dialog opens on the parameter's current colour. On a pick, the colour is stored on
        // both the ChartParam and the chart at the param's colorPath, the swatch border is
        // redrawn, and the config is saved.
        val dialog = ColorPickerDialog.createColorPickerDialog(ctx)
        dialog.setOnColorPickedListener { color, hexVal ->
            chartParam.color = color
            chart.setObjectValue(chartParam.colorPath, color)
            border(colorView, 3, 1, Color.lightGray, color)
            chartConfigChanged()
        }
        dialog.setHexaDecimalTextColor(chartParam.color)
        dialog.show()
    }

    fun changeChartConfigName() {
        // System configs cannot be renamed. Their users are told to edit a user config and apply
        // it instead.
        if (chartConfig.chartConfigType == StockChartConfigType.User) {
            showChartConfigNameAlert("Chart Setting Name", chartConfig.name)
        } else {
            showSimpleAlertMessage("Can't rename system chart settings. \nHowever, you can modify user's chart settings then apply it to system chart settings.")
        }
    }

    fun showLineTypeListViewController() {
        val viewController = KeyValueSelectViewController().apply {
            optionList = getStockChartTypeList()
            // Option keys are drawing-type values as decimal strings. The chosen key is parsed
            // back with TextUtil.intValue and mapped through ChartDrawingType.fromInt.
            selectedKey = String.format("%d", chartConfig.priceChart.priceSerial.drawingType.value)
            title = "Line Type"
            keySelectedBlock = {
                val typeValue = TextUtil.intValue(it)
                chartConfig.priceChart.priceSerial.drawingType = ChartDrawingType.fromInt(typeValue)
                updateSingletonCells()
                chartConfigChanged()
            }
        }
        pushViewController(viewController)
    }

    fun getStockChartTypeList(): MutableList<KeyValuePair> {
        val list = mutableListOf<KeyValuePair>()
        val dict = ChartConfig.lineTypeTextDictionary
        // Four options in a fixed order: Line, Candle, Ohlc, HeikinAshi. A type with no text in
        // the dictionary gets an empty label.
        ChartConfig.appendKeyValuePair(ChartDrawingType.Line.value.toString(),
            dict[ChartDrawingType.Line.value] ?: "",
            list)
        ChartConfig.appendKeyValuePair(ChartDrawingType.Candle.value.toString(),
            dict[ChartDrawingType.Candle.value] ?: "",
            list)
        ChartConfig.appendKeyValuePair(ChartDrawingType.Ohlc.value.toString(),
            dict[ChartDrawingType.Ohlc.value] ?: "",
            list)
        ChartConfig.appendKeyValuePair(ChartDrawingType.HeikinAshi.value.toString(),
            dict[ChartDrawingType.HeikinAshi.value] ?: "",
            list)
        return list
    }

    fun showChartScaleListViewController() {
        val viewController = KeyValueSelectViewController().apply {
            optionList = getStockScaleTypeList()
            // Key "2" means semi-log and "1" linear. Any other parsed value sets linear, because
            // only type == 2 turns semi-log on.
            selectedKey = if (chartConfig.priceChart.semiLogOrdinateAxis) "2" else "1"
            title = "Scale Type"
            keySelectedBlock = {
                val type = TextUtil.intValue(it)
                chartConfig.priceChart.semiLogOrdinateAxis = type == 2
                updateSingletonCells()
                chartConfigChanged()
            }
        }
        pushViewController(viewController)
    }

    fun getStockScaleTypeList(): MutableList<KeyValuePair> {
        val list = mutableListOf<KeyValuePair>()
        ChartConfig.appendKeyValuePair("1", "Linear", list)
        ChartConfig.appendKeyValuePair("2", "Log", list)
        return list
    }

    fun showChartPercentageListViewController() {
        val viewController = KeyValueSelectViewController().apply {
            optionList = getStockPercentageTypeList()
            // Key "2" means percentage and "1" price.
            selectedKey = if (chartConfig.priceChart.percentageOrdinateAxis) "2" else "1"
            title = "Ordinate Axis"
            keySelectedBlock = {
                val type = TextUtil.intValue(it)
                chartConfig.priceChart.percentageOrdinateAxis = type == 2
                if (!chartConfig.priceChart.percentageOrdinateAxis && chartConfig.hasComparisonStock) {
                    // Comparison stocks go with the percentage axis. Switching to price therefore
                    // disables every comparison entry, which stay in the list but drop out of
                    // comparisonListText.
                    for (comparisonStock in chartConfig.comparisonList) {
                        comparisonStock.enabled = false
                    }
                    this@ChartConfigViewController.showAnimatedMessage("The Percentage Ordinate Axis option is in conflict with comparison stocks, the app has disabled comparison stocks!")
                }
                updateSingletonCells()
                chartConfigChanged()
            }
        }
        pushViewController(viewController)
    }

    fun getStockPercentageTypeList(): MutableList<KeyValuePair> {
        val list = mutableListOf<KeyValuePair>()
        ChartConfig.appendKeyValuePair("1", "Price", list)
        ChartConfig.appendKeyValuePair("2", "Percentage", list)
        return list
    }

    fun showChartLineWidthListViewController() {
        val viewController = KeyValueSelectViewController().apply {
            // The option keys are "1" through "8". A width such as 2.5 is truncated to 2, so "2"
            // is preselected, and the chosen key is stored back as a whole-number Double.
            optionList = getStockLineWidthList()
            // Keys of the option list are whole numbers
            selectedKey = String.format("%d", chartConfig.lineWidth.toInt())
            title = "Line Width"
            keySelectedBlock = {
                chartConfig.lineWidth = TextUtil.intValue(it).toDouble()
                updateSingletonCells()
                chartConfigChanged()
            }
        }
        pushViewController(viewController)
    }

    fun showChartPeriodListViewController() {
        val viewController = KeyValueSelectViewController().apply {
            // Keys are "1" through "8", and the chosen key is stored directly as unitPeriod.
            optionList = getStockUnitPeriodList()
            selectedKey = String.format("%d", chartConfig.unitPeriod)
            title = "Unit Period"
            keySelectedBlock = {
                chartConfig.unitPeriod = TextUtil.intValue(it)
                updateSingletonCells()
                chartConfigChanged()
            }
        }
        pushViewController(viewController)
    }

    /**
     * Adds a symbol picked in the symbol lookup to the comparison list. Comparison stocks go
     * with the percentage ordinate axis (picking the price axis disables them), so adding one
     * turns that axis on.
     */
    fun showChartCompareListViewController() {
        val viewController = SymbolLookupViewController()
        // The colour index counts disabled entries too. With an empty list the first comparison
        // takes index 1. With a six-colour list and five existing entries, (5 + 1) % 6 wraps to
        // index 0.
        viewController.stockQuoteSelected = { selectedStockQuote ->
            val comparisonStock = ComparisonStock()
            comparisonStock.symbol = selectedStockQuote.symbol
            // Each comparison line takes the next series colour; the first one is the price line's.
            val colorList = ChartDrawing.defaultChartColorList
            comparisonStock.color = colorList[(chartConfig.comparisonList.size + 1) % colorList.size]
            chartConfig.comparisonList.add(comparisonStock)
            chartConfig.priceChart.percentageOrdinateAxis = true
            updateSingletonCells()
            chartConfigChanged()
        }
        pushViewController(viewController)
    }

    fun changeUseSeperateChartConfig(sender: Switch) {
        // Changes the global setting. chartConfigChanged then also saves the config and notifies
        // the owner.
        Setting.getInstance().useSeperateStockChartConfig = sender.isChecked
        updateSingletonCells()
        chartConfigChanged()
    }

    fun changeUseSimplifiedMediumChart(sender: Switch) {
        // These global toggles save nothing on the config itself. chartConfigChanged is called to
        // persist it and to fire chartConfigChangedBlock.
        Setting.getInstance().useSimplifiedMediumChart = sender.isChecked
        chartConfigChanged()
    }

    fun changeClickToShowLargeChart(sender: Switch) {
        Setting.getInstance().clickToShowLargeChart = sender.isChecked
        chartConfigChanged()
    }

    fun changeRotateToShowLargeChart(sender: Switch) {
        Setting.getInstance().rotateToShowLargeChart = sender.isChecked
        chartConfigChanged()
    }

    fun getStockLineWidthList(): MutableList<KeyValuePair> {
        val list = mutableListOf<KeyValuePair>()
        val dict = ChartConfig.lineWidthTextDictionary
        // i runs from 0 to 7, giving keys "1" through "8", each labelled from the dictionary entry
        // for that number or left empty.
        for (i in 0 until 8) {
            ChartConfig.appendKeyValuePair((i + 1).toString(), dict[i + 1] ?: "", list)
        }
        return list
    }

    fun getStockUnitPeriodList(): MutableList<KeyValuePair> {
        val list = mutableListOf<KeyValuePair>()
        val dict = ChartConfig.unitPeriodTextDictionary
        // Same scheme as the line width list: keys "1" through "8", with labels from the unit
        // period dictionary.
        for (i in 0 until 8) {
            ChartConfig.appendKeyValuePair((i + 1).toString(), dict[i + 1] ?: "", list)
        }
        return list
    }

    fun changeChartGradientClip(sender: Switch) {
        // The four switch handlers that follow write one flag each and save. The switch already
        // shows the new state, so no refresh is needed.
        chartConfig.gradientClip = sender.isChecked
        chartConfigChanged()
    }

    fun changeChartUpDownClip(sender: Switch) {
        chartConfig.upDownClip = sender.isChecked
        chartConfigChanged()
    }

    fun changePriceChartClip(sender: Switch) {
        chartConfig.priceChart.priceSerial.clip = sender.isChecked
        chartConfigChanged()
    }

    fun changeVolumeChart(sender: Switch) {
        chartConfig.volumeChart.enabled = sender.isChecked
        chartConfigChanged()
    }

    fun changeBackgroundColor() {
        // The dialog starts on the current background colour. A pick updates the model, redraws
        // the cell's swatch border and saves.
        val dialog = ColorPickerDialog.createColorPickerDialog(ctx)
        dialog.setOnColorPickedListener { color, hexVal ->
            chartConfig.backgroundColor = color
            border(cellChartBackgroundColor.viewColor, 3, 1, Color.lightGray, color)
            chartConfigChanged()
        }
        dialog.setHexaDecimalTextColor(chartConfig.backgroundColor)
        dialog.show()
    }

    fun changeClipColor() {
        // Same flow as the background colour, applied to the chart area (clip) colour.
        val dialog = ColorPickerDialog.createColorPickerDialog(ctx)
        dialog.setOnColorPickedListener { color, hexVal ->
            chartConfig.clipColor = color
            border(cellChartAreaColor.viewColor, 3, 1, Color.lightGray, color)
            chartConfigChanged()
        }
        dialog.setHexaDecimalTextColor(chartConfig.clipColor)
        dialog.show()
    }

    fun comparisonListText(): String {
        // Only enabled comparisons are listed. Two enabled symbols are joined with a comma and no
        // space; with none enabled, or an empty list, the text is "None".
        val symbolList = chartConfig.comparisonList
            .filter { it.enabled }
            .map { it.symbol }
        var listText = symbolList.joinToString(",")
        if (listText.isEmpty()) listText = "None"
        return listText
    }

    fun showChartConfigNameAlert(message: String, chartConfigName: String) {
        // Shows a text field prefilled with the current name. The entered name is normalized with
        // the watchlist rule before any checks.
        showTextFieldAlertMessage(
            "",
            message,
            chartConfigName,
            Language.stockWatchlistName) { name ->
            val chartConfigName = StockWatchlist.normalizeWatchlistName(name)
            // An empty or already used name reopens the alert with an explanatory message and the
            // rejected name prefilled. This repeats until an accepted name or a cancel.
            if (chartConfigName.isEmpty()) {
                showChartConfigNameAlert("The name is empty, please input a valid name", chartConfigName)
            } else if (ChartConfig.chartConfigNameUsed(chartConfigName)) {
                showChartConfigNameAlert("The name you chose has already been used. please choose another name", chartConfigName)
            } else {
                // A rename is not saved here. popViewController saves it on leaving if hashText
                // has changed.
                chartConfig.name = chartConfigName
                updateSingletonCells()
                setNavigationTitle(chartConfig.name, Language.stockChartSettings)
            }
        }
    }

    fun selectedChart(indexPath: Int): BaseChart {
        return BaseChart()
    }

    /**
     * Returns the number of charts in the list matching an editable section type. Any other type
     * returns 0.
     */
    fun chartCountIn(sectionType: SectionType): Int {
        if (sectionType == SectionType.Indicator) {
            return chartConfig.indicatorChartList.size
        } else if (sectionType == SectionType.Overlay) {
            return chartConfig.overlayChartList.size
        } else if (sectionType == SectionType.Candlestick) {
            return chartConfig.candlestickChartList.size
        }
        return 0
    }
}
