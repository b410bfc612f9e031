/*
 * Edits one stock screen. A cached API call loads the catalogue of screenable fields, which
 * becomes position-sorted table groups plus a lookup from field key to description. The screen's
 * settings and criteria are shown as one-cell table sections. Criteria live as strings in
 * stockScreen.criteriaList, and cellCriteriaList holds their cells in the same order, so deleting,
 * moving or editing a row updates both lists by index. Most edits save at once, and popping saves
 * when the hash taken at load has changed; running the screen saves, fetches matching symbols and
 * pushes a quote list.
 */
package com.velrivo.money

import android.view.View

class StockScreenViewController : TableViewController() {
    /**
     * Nearly every method returns early when this is null, so nothing is shown, saved or run
     * without a screen.
     */
    var stockScreen: StockScreen? = null
    /**
     * Snapshot of the screen's hash taken in viewDidLoad; hasUnsavedValidChange compares the live
     * hash against it.
     */
    var stockScreenHash: String = stringEmpty
    /**
     * Maps a criterion key to its display text: a bare field key for range fields, "key:1" or
     * "key:2" for bullish and bearish items; buildSectionList uses it to label criteria rows.
     */
    var fieldDictionary: MutableMap<String, String> = mutableMapOf()
    /**
     * Groups built by populateStockScreenFieldList, sorted by position, and handed to the field
     * picker.
     */
    var fieldTableGroupList: MutableList<TableGroup> = mutableListOf()
    /**
     * Parallel to stockScreen.criteriaList: entry i is the cell for criterion i, which rowDeleted,
     * rowMoved and criteriaTextFieldChanged rely on.
     */
    var cellCriteriaList: MutableList<BaseTableViewCell> = mutableListOf()
    
    // Singleton cells
    lateinit var labelName: LabelView
    /**
     * Assigned in buildSectionList, so updateSingletonCells must not run before the first build or
     * these lateinit reads throw.
     */
    lateinit var labelExchange: LabelView
    lateinit var labelSortBy: LabelView
    lateinit var labelLimit: LabelView
    
    /**
     * The value is compared with each section's typeId to find criteria rows.
     */
    enum class SectionType(val value: Int) {
        SingletonCell(0),
        Criteria(1),
        Control(2);
        
        companion object {
            /**
             * An unknown typeId maps to SingletonCell, so such sections are neither editable nor
             * movable.
             */
            fun fromInt(value: Int) = values().find { it.value == value } ?: SingletonCell
        }
    }
    
    override fun updateNavigationTitle() {
        val parentTitle = stockScreen?.name ?: ""
        setNavigationTitle(parentTitle, "Stock Screener")
    }
    
    override fun viewDidLoad() {
        super.viewDidLoad()
        // The baseline hash is taken before any edit, so only changes made in this controller
        // count as unsaved.
        stockScreenHash = stockScreen?.hashText ?: ""
        startLoadStockScreenFieldList()
    }
    
    override fun popViewController() {
        // Both branches pop; only a changed screen is saved first.
        if (hasUnsavedValidChange()) {
            saveStockScreen()
            super.popViewController()
        } else {
            super.popViewController()
        }
    }
    
    fun hasUnsavedValidChange(): Boolean {
        val stockScreen = this.stockScreen ?: return false
        // With no screen there is nothing to save, so this reports no change.
        return stockScreenHash != stockScreen.hashText
    }
    
    /**
     * The field catalogue is cached for a day. The completion block rebuilds the table and
     * refreshes the labels, which is why the field picker calls this again after each toggle:
     * criteria rows need fieldDictionary to get their text.
     */
    fun startLoadStockScreenFieldList() {
        val cache = CacheManager.appCacheOneDay
        val sqliteCache = SqliteCacheManager.appCacheOneDay
        
        val params = mutableMapOf<String, Any>()
        params["controller"] = "stock"
        params["action"] = "stockScreenFields"
        
        val preRetrievingBlock = {
            showLoadingInTableFooter()
        }
        
        // Only the "fieldMapping" dictionary of the response is used.
        val processingBlock = { responseDictionary: Map<String, Any> ->
            val fieldDictionary = Util.dictionaryDictionary(responseDictionary, "fieldMapping")
            populateStockScreenFieldList(fieldDictionary)
        }
        
        val postRetrievingBlock = {
            hideLoadingInTableFooter()
        }
        
        val completionBlock = {
            buildReloadTable()
            updateSingletonCells()
        }
        
        CacheUtil.cachedApiResponseProcess(
            params, cache, sqliteCache,
            preRetrievingBlock, postRetrievingBlock,
            processingBlock, completionBlock
        )
    }
    
    /**
     * Both outputs are cleared first, so a reload replaces the catalogue rather than adding
     * duplicates.
     */
    fun populateStockScreenFieldList(stockScreenFieldDictionary: Map<String, Any>) {
        fieldDictionary.clear()
        fieldTableGroupList.clear()
        
        for ((groupName, groupValue) in stockScreenFieldDictionary) {
            // Group values that are not maps are skipped, and so is the group's own "position"
            // number.
            val subGroupFieldDictionary = groupValue as? MutableMap<String, Any> ?: continue
            
            val tableGroup = TableGroup()
            // Any group name other than "general" or "indicator" is titled "Candlestick Patterns".
            if (groupName == "general") {
                tableGroup.title = "General"
            } else if (groupName == "indicator") {
                tableGroup.title = "Indicators"
            } else {
                tableGroup.title = "Candlestick Patterns"
            }
            tableGroup.position = Util.dictionaryInt(subGroupFieldDictionary, "position")
            
            for ((key, subFieldDictionary) in subGroupFieldDictionary) {
                val fieldDict = subFieldDictionary as? MutableMap<String, Any> ?: continue
                // Inside a group, "position" gives the group's order, not a field, so it yields no
                // item.
                if (key == "position") continue
                
                val range = Util.dictionaryString(fieldDict, "range")
                // Range fields give one item whose key is "key:range", but fieldDictionary stores
                // the bare key, which is what buildSectionList extracts from a "key:[from,to]"
                // criterion.
                if (range.isNotEmpty()) {
                    // Field with a range: a single item keyed by field and range
                    val itemFieldKey = String.format("%s:%s", key, range)
                    val description = Util.dictionaryString(fieldDict, "text")
                    
                    val tableItem = TableItem()
                    tableItem.title = description
                    tableItem.item = itemFieldKey
                    // Positions are doubled so a bullish/bearish pair stays adjacent: a field at
                    // position 3 gives items 6 and 7, ahead of a field at position 4 with 8 and 9.
                    tableItem.position = Util.dictionaryInt(fieldDict, "position") * 2
                    tableGroup.itemList.add(tableItem)
                    fieldDictionary[key] = description
                    
                } else {
                    // Field without a range: one bullish (1) and one bearish (2) item
                    val valueBullish = 1
                    val itemFieldKey = String.format("%s:%d", key, valueBullish)
                    val descriptionBullish = Util.dictionaryString(fieldDict, "bullish")
                    
                    val tableItem = TableItem()
                    tableItem.title = descriptionBullish
                    tableItem.item = itemFieldKey
                    tableItem.position = Util.dictionaryInt(fieldDict, "position") * 2
                    tableGroup.itemList.add(tableItem)
                    // Keyed by the full "key:1", so a chosen criterion string finds its label
                    // directly.
                    fieldDictionary[itemFieldKey] = descriptionBullish
                    
                    val valueBearish = 2
                    val itemFieldKeyBearish = String.format("%s:%d", key, valueBearish)
                    val descriptionBearish = Util.dictionaryString(fieldDict, "bearish")
                    
                    val tableItemBearish = TableItem()
                    tableItemBearish.title = descriptionBearish
                    tableItemBearish.item = itemFieldKeyBearish
                    // The bearish item takes the odd slot just after its bullish partner.
                    tableItemBearish.position = Util.dictionaryInt(fieldDict, "position") * 2 + 1
                    tableGroup.itemList.add(tableItemBearish)
                    fieldDictionary[itemFieldKeyBearish] = descriptionBearish
                }
            }
            
            // Groups with no usable fields are left out of the picker.
            if (tableGroup.itemList.isNotEmpty()) {
                Util.sortListAscByPosition(tableGroup.itemList as MutableList<Any>)
                fieldTableGroupList.add(tableGroup)
            }
        }
        
        // Groups are ordered by the "position" read from each group.
        Util.sortListAscByPosition(fieldTableGroupList as MutableList<Any>)
    }
    
    /**
     * Saves before querying, so the stored screen matches the parameters sent. Results use a
     * one-minute memory cache and a five-minute SQLite cache, and no completion block is passed.
     */
    fun loadScreenResult() {
        val stockScreen = this.stockScreen ?: return
        saveStockScreen()

        val cache = CacheManager.appCacheOneMinute
        val sqliteCache = SqliteCacheManager.appCacheFiveMinute
        
        val params = mutableMapOf<String, Any>()
        params["controller"] = "stock"
        params["action"] = "stockScreen"
        // The whole screen (criteria, exchange, sort, limit) goes to the server as its dictionary
        // form.
        params["params"] = stockScreen.toDictionary()
        
        val preRetrievingBlock = {
            showLoadingInTableFooter()
        }
        
        val processingBlock = { responseDictionary: Map<String, Any> ->
            val symbolList = Util.dictionaryStringList(responseDictionary, "symbolList")
            showScreenResultStockQuoteGroupListViewController(symbolList, stockScreen.name)
        }
        
        val postRetrievingBlock = {
            hideLoadingInTableFooter()
        }
        
        CacheUtil.cachedApiResponseProcess(
            params, cache, sqliteCache,
            preRetrievingBlock, postRetrievingBlock,
            processingBlock
        )
    }
    
    /**
     * All returned symbols go into a single group shown with a five-day chart range.
     */
    fun showScreenResultStockQuoteGroupListViewController(symbolList: List<String>, title: String) {
        val stockQuoteGroupListViewController = StockGroupListViewController()
        stockQuoteGroupListViewController.chartRange = StockChartRangeType.FiveDay
        stockQuoteGroupListViewController.stockQuoteGroupList =
            StockQuoteGroup.buildSingleStockQuoteGroupList(StockUtil.symbolListToStockQuoteList(symbolList))
        stockQuoteGroupListViewController.title = title
        stockQuoteGroupListViewController.subtitle = Language.stockScreener
        pushViewController(stockQuoteGroupListViewController)
    }
    
    /**
     * The picker shares fieldTableGroupList and the screen, and reports each tapped criterion
     * through screenFieldSelected.
     */
    fun showStockScreenFieldListViewController() {
        val stockScreen = this.stockScreen ?: return
        
        val viewController = StockScreenFieldListViewController()
        viewController.stockScreen = stockScreen
        viewController.tableGroupList = fieldTableGroupList
        
        // A tap toggles the criterion: an already selected one is removed, otherwise it is
        // appended at the end, so new rows appear last. The field list then reloads, and its
        // completion rebuilds the table.
        val screenFieldSelected: (String) -> Unit = { criteria ->
            if (stockScreen.isCriteriaSelected(criteria)) {
                stockScreen.removeCriteria(criteria)
            } else {
                stockScreen.criteriaList.add(criteria)
            }
            startLoadStockScreenFieldList()
        }
        
        viewController.screenFieldSelected = screenFieldSelected
        pushViewController(viewController)
    }
    
    /**
     * The menu offers four actions: add, edit, clear and run. Edit toggles table editing so
     * criteria rows can be deleted or reordered.
     */
    override fun buildActionItemList(): List<ActionItem> {
        val actionItemAddFields = ActionItem.create("Add Screen Criteria", R.drawable.icon_gray_add) {
            showStockScreenFieldListViewController()
        }
        
        val actionItemRemoveFields = ActionItem.create("Edit Screen Criteria", R.drawable.icon_gray_remove) {
            toggleTableEditing()
        }
        
        val actionItemRemoveAllFields = ActionItem.create("Remove Screen Criteria", R.drawable.icon_gray_recycle_bin) {
            showRemoveAllCriteriaAlert()
        }
        
        val actionItemRun = ActionItem.create("Run Stock Screen", R.drawable.icon_gray_rotate) {
            loadScreenResult()
        }
        
        return arrayListOf(actionItemAddFields, actionItemRemoveFields, actionItemRemoveAllFields, actionItemRun)
    }
    
    /**
     * The toolbar repeats the edit and add actions from the menu.
     */
    override fun initBottomToolbar() {
        val itemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() },
            ToolbarItem(R.drawable.icon_gray_add) { showStockScreenFieldListViewController() }
        )
        buildBottomToolbar(itemList)
    }
    
    fun showExchangeListViewController() {
        val stockScreen = this.stockScreen ?: return
        
        val viewController = ExchangeListViewController()
        viewController.currentExchange = stockScreen.exchange
        
        val exchangeSelectedBlock: (StockExchange) -> Unit = { selectedExchange ->
            exchangeListViewExchangeSelected(selectedExchange)
        }
        
        viewController.exchangeSelectedBlock = exchangeSelectedBlock
        pushViewController(viewController)
    }
    
    /**
     * Only the exchange name is stored on the screen; updateSingletonCells turns it back into
     * display text.
     */
    fun exchangeListViewExchangeSelected(selectedExchange: StockExchange) {
        val stockScreen = this.stockScreen ?: return
        stockScreen.exchange = selectedExchange.name
        saveStockScreen()
        reloadTable()
        updateSingletonCells()
    }
    
    /**
     * Keeps only digits, '.', '-' and uppercase K, B, M, T, dropping all else: "1,5 m" becomes
     * "15".
     */
    fun sanitizeRangeValueText(text: String): String {
        val rangeValueAllowedChars = "0123456789.-KBMT"
        val result = StringBuilder()
        for (ch in text) {
            if (rangeValueAllowedChars.contains(ch)) {
                result.append(ch)
            }
        }
        return result.toString()
    }
    
    /**
     * Clearing happens only after the user confirms.
     */
    fun showRemoveAllCriteriaAlert() {
        val stockScreen = this.stockScreen ?: return
        val message = "Are you sure to remove all stock screen criteria?"
        
        showConfirmAlertMessage(message, {
            // A fresh empty list replaces the criteria, and the rebuild that follows recreates the
            // rows without any criteria.
            stockScreen.criteriaList = mutableListOf()
            saveStockScreen()
            buildReloadTable()
            updateSingletonCells()
        })
    }
    
    fun changeStockScreenName() {
        val stockScreen = this.stockScreen ?: return
        showStockScreenNameAlert("Stock Screen Name", stockScreen.name)
    }
    
    /**
     * Re-prompts itself until the name is valid. An empty name asks again with an error message,
     * and a changed name that is already stored asks again with the typed name prefilled. Keeping
     * the current name skips the uniqueness check.
     */
    fun showStockScreenNameAlert(message: String, stockScreenName: String) {
        val stockScreen = this.stockScreen ?: return
        
        showTextFieldAlertMessage("", message, stockScreenName, Language.stockWatchlistName) { text ->
            val trimmedName = text.trim()
            if (trimmedName.isEmpty()) {
                showStockScreenNameAlert("The name is empty, please input a valid name", trimmedName)
            } else {
                if (trimmedName != stockScreen.name && !StockScreen.isIdentifierUniqueInStorage(trimmedName)) {
                    showStockScreenNameAlert("The name you chose has already been used. please choose another name", trimmedName)
                } else {
                    stockScreen.name = trimmedName
                    saveStockScreen()
                    // The controller title and navigation title follow the new name, and the table
                    // is rebuilt so the Name cell shows it.
                    title = trimmedName
                    setNavigationTitle(title, Language.stockScreener)
                    buildReloadTable()
                    updateSingletonCells()
                }
            }
        }
    }
    
    /**
     * A screen not yet in instanceAll is added once. If its name is taken, " 1" is appended a
     * single time without rechecking: "Growth" becomes "Growth 1". All screens are then written
     * and listeners are notified.
     */
    fun saveStockScreen() {
        val stockScreen = this.stockScreen ?: return
        
        val instanceAll = StockScreen.instanceAll
        if (instanceAll.indexOf(stockScreen) == -1) {
            if (!StockScreen.isIdentifierUniqueInStorage(stockScreen.name)) {
                stockScreen.name = String.format("%s 1", stockScreen.name)
            }
            instanceAll.add(stockScreen)
        }
        
        StockScreen.saveInstanceAll()
        NotificationCenter.postNotification("stockScreenListChanged", null)
    }
    
    /**
     * The picker preselects the current sortBy key; a choice is saved and the Sort By label
     * refreshed.
     */
    fun showSortBySelectView() {
        val stockScreen = this.stockScreen ?: return
        
        val viewController = KeyValueSelectViewController()
        viewController.optionList = getSortBySelectList()
        viewController.selectedKey = stockScreen.sortBy
        
        val keySelectedBlock: (String) -> Unit = { selectedKey ->
            stockScreen.sortBy = selectedKey
            saveStockScreen()
            reloadTable()
            updateSingletonCells()
        }
        
        viewController.keySelectedBlock = keySelectedBlock
        viewController.title = "Screen Result Sort By"
        pushViewController(viewController)
    }
    
    /**
     * One option per entry of the shared sort-by mapping, keeping its key and value.
     */
    fun getSortBySelectList(): List<KeyValuePair> {
        val sortByMappingList = StockScreen.sharedSortByMappingList
        val sortBySelectOptionList = mutableListOf<KeyValuePair>()
        for (valueKey in sortByMappingList) {
            ChartConfig.appendKeyValuePair(valueKey.key, valueKey.value, sortBySelectOptionList)
        }
        return sortBySelectOptionList
    }
    
    fun showLimitSelectView() {
        val stockScreen = this.stockScreen ?: return
        
        val viewController = KeyValueSelectViewController()
        viewController.optionList = getLimitTextList()
        
        // The limit is formatted with %d so it matches option keys such as "50". A choice is
        // parsed back to an int by TextUtil.intValue.
        val selectedKey = String.format("%d", stockScreen.limit)
        viewController.selectedKey = selectedKey
        
        val keySelectedBlock: (String) -> Unit = { selectedKeyValue ->
            stockScreen.limit = TextUtil.intValue(selectedKeyValue)
            saveStockScreen()
            reloadTable()
            updateSingletonCells()
        }
        
        viewController.keySelectedBlock = keySelectedBlock
        viewController.title = "Screen Result Limit"
        pushViewController(viewController)
    }
    
    /**
     * The fixed limits run from 10 to 200; key and label are the same text.
     */
    fun getLimitTextList(): List<KeyValuePair> {
        val limitOptionList = mutableListOf<KeyValuePair>()
        ChartConfig.appendKeyValuePair("10", "10", limitOptionList)
        ChartConfig.appendKeyValuePair("20", "20", limitOptionList)
        ChartConfig.appendKeyValuePair("50", "50", limitOptionList)
        ChartConfig.appendKeyValuePair("100", "100", limitOptionList)
        ChartConfig.appendKeyValuePair("150", "150", limitOptionList)
        ChartConfig.appendKeyValuePair("200", "200", limitOptionList)
        return limitOptionList
    }
    
    /**
     * Sections are added in a fixed order: Name, Exchange, Sort By and Limit, then one section per
     * criterion, then the control cell. cellCriteriaList is cleared first so its indices restart
     * in step with criteriaList.
     */
    override fun buildSectionList() {
        super.buildSectionList()
        
        cellCriteriaList.clear()
        
        val cellName = CellLeftRight()
        cellName.alignment = LeftRightAlignment.LongRight
        cellName.accessoryViewType = AccessoryViewType.Disclosure
        cellName.labelLeft.text = "Name"
        cellName.cellSelectedBlock = { changeStockScreenName() }
        // The right-hand label is kept so updateSingletonCells can set its text without a rebuild.
        labelName = cellName.labelRight
        addSingleCellSection(cellName)
        
        val cellExchange = CellLeftRightImage()
        cellExchange.alignment = LeftRightAlignment.LongRight
        cellExchange.accessoryViewType = AccessoryViewType.Disclosure
        cellExchange.labelLeft.text = "Exchange"
        cellExchange.cellSelectedBlock = { showExchangeListViewController() }
        labelExchange = cellExchange.labelRight
        addSingleCellSection(cellExchange)
        
        val cellSortBy = CellLeftRight()
        cellSortBy.alignment = LeftRightAlignment.LongRight
        cellSortBy.accessoryViewType = AccessoryViewType.Disclosure
        cellSortBy.labelLeft.text = "Sort By"
        cellSortBy.cellSelectedBlock = { showSortBySelectView() }
        labelSortBy = cellSortBy.labelRight
        addSingleCellSection(cellSortBy)
        
        val cellLimit = CellLeftRight()
        cellLimit.alignment = LeftRightAlignment.LongRight
        cellLimit.accessoryViewType = AccessoryViewType.Disclosure
        cellLimit.labelLeft.text = "Limit"
        cellLimit.cellSelectedBlock = { showLimitSelectView() }
        labelLimit = cellLimit.labelRight
        addSingleCellSection(cellLimit)

        val stockScreen = this.stockScreen
        stockScreen?.criteriaList?.let { criteriaList ->
            for (criteria in criteriaList) {
                // For "pe:[5,20]" the three patterns give key "pe", from "5" and to "20". A
                // criterion such as "rsi:1" has no bracketed pair, and the code treats an empty
                // key as a non-range criterion.
                val rangeFiledKey = TextUtil.extractString(criteria, "(.+):\\[.+\\]")
                val isRangeField = rangeFiledKey.isNotEmpty()

                val cell: BaseTableViewCell
                if (isRangeField) {
                    val descriptionName = fieldDictionary[rangeFiledKey] ?: ""
                    val rangeValueFrom = TextUtil.extractString(criteria, ".+:\\[(.+),.+\\]")
                    val rangeValueTo = TextUtil.extractString(criteria, ".+:\\[.+,(.+)\\]")

                    val cellCriteria = CellRangeTextField()
                    cellCriteria.isClickable = false
                    cellCriteria.label.setFontSize(17.0)
                    // An edit in either field rewrites this criterion from both fields' current
                    // text.
                    cellCriteria.textFieldFrom.setTextViewChanged { criteriaTextFieldChanged(rangeFiledKey, cellCriteria) }
                    cellCriteria.textFieldTo.setTextViewChanged { criteriaTextFieldChanged(rangeFiledKey, cellCriteria) }
                    cellCriteria.label.text = descriptionName
                    cellCriteria.textFieldFrom.txt = rangeValueFrom
                    cellCriteria.textFieldTo.txt = rangeValueTo
                    cell = cellCriteria

                } else {
                    // A criterion missing from fieldDictionary, for example before the catalogue
                    // has loaded, shows an empty label.
                    var cellText = ""
                    fieldDictionary[criteria]?.let {
                        cellText = it
                    }

                    val labelCell = CellLabel()
                    labelCell.accessoryViewType = AccessoryViewType.None
                    labelCell.isClickable = false
                    labelCell.label.text = cellText
                    cell = labelCell
                }

                cellCriteriaList.add(cell)
                // Criteria sections carry the Criteria type id, which is the only type the edit
                // and move checks allow.
                addSingleCellSection(SectionType.Criteria.value, cell)
            }
        }
        
        // The control cell, with the Add and Run buttons, is always the last section.
        val cellControl = CellLeftRightButton()
        cellControl.preferredHeight = 100
        cellControl.separatorBottom.setHidden(true)
        cellControl.buttonLeft.text = "Add Criteria"
        cellControl.buttonLeftClickedBlock = { showStockScreenFieldListViewController() }
        cellControl.buttonRight.text = "Run Stock Screen"
        cellControl.buttonRightClickedBlock = { loadScreenResult() }
        addSingleCellSection(cellControl)
    }
    
    override fun viewForItemInSection(section: TableSection): View {
        // Each section holds exactly one cell, and that cell is the view.
        return section.list.first() as BaseTableViewCell
    }
    
    /**
     * Only criteria rows can be deleted or moved; the settings and control cells stay fixed.
     */
    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return SectionType.fromInt(section.typeId) == SectionType.Criteria
    }
    
    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return SectionType.fromInt(section.typeId) == SectionType.Criteria
    }
    
    /**
     * A move is allowed only when both its start and end are criteria sections, so criteria cannot
     * leave that block.
     */
    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        return SectionType.fromInt(sectionFrom.typeId) == SectionType.Criteria
            && SectionType.fromInt(sectionTo.typeId) == SectionType.Criteria
    }
    
    /**
     * The deleted cell's place in cellCriteriaList gives the index removed from both parallel
     * lists, which keeps them aligned before saving.
     */
    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val stockScreen = this.stockScreen ?: return
        val cell = item as? BaseTableViewCell ?: return
        
        val cellIndex = cellCriteriaList.indexOf(cell)
        if (cellIndex < cellCriteriaList.size && cellIndex < stockScreen.criteriaList.size) {
            cellCriteriaList.removeAt(cellIndex)
            stockScreen.criteriaList.removeAt(cellIndex)
            saveStockScreen()
        }
    }
    
    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        val stockScreen = this.stockScreen ?: return
        // The moved cell and its criterion take the cell's new place among the criteria rows, so
        // both parallel lists follow the table before the screen is saved.
        val cell = sectionTo.list[rowTo] as BaseTableViewCell
        val indexFrom = cellCriteriaList.indexOf(cell)
        // The target index is the cell's place among all criteria rows after the move. For
        // criteria A, B, C with C dragged to the top, indexFrom is 2 and indexTo is 0. Removing at
        // 2 and inserting at 0 gives C, A, B in both lists.
        val indexTo = sectionList.filter { SectionType.fromInt(it.typeId) == SectionType.Criteria }.flatMap { it.list }.indexOf(cell)
        cellCriteriaList.add(indexTo, cellCriteriaList.removeAt(indexFrom))
        stockScreen.criteriaList.add(indexTo, stockScreen.criteriaList.removeAt(indexFrom))
        saveStockScreen()
    }
    
    /**
     * The four labels come from the screen's current values, with exchange and sort key turned
     * into display names.
     */
    fun updateSingletonCells() {
        val stockScreen = this.stockScreen ?: return
        labelName.text = stockScreen.name
        labelExchange.text = StockExchange.exchangeName(stockScreen.exchange)
        labelSortBy.text = StockScreen.sortByName(stockScreen.sortBy)
        labelLimit.text = String.format("%d", stockScreen.limit)
    }
    
    /**
     * The cell's index in cellCriteriaList picks the criterion to replace. The raw field text is
     * written unchanged and saved at once: key "pe" with from "5" and an empty to gives "pe:[5,]".
     */
    fun criteriaTextFieldChanged(rangeFiledKey: String, cell: CellRangeTextField) {
        val stockScreen = this.stockScreen ?: return
        val cellIndex = cellCriteriaList.indexOf(cell)
        val criteria = String.format("%s:[%s,%s]", rangeFiledKey, cell.textFieldFrom.txt, cell.textFieldTo.txt)
        stockScreen.criteriaList[cellIndex] = criteria
        saveStockScreen()
    }
}
