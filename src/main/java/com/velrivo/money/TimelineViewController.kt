/*
 * Shows a scrolling list of money events grouped into date periods for one account group, under a
 * stack of optional rows: an account row and event type tabs in Simple mode or an account and
 * filter row in Advanced mode, a week value chart, and a tab row that picks the grouping period.
 * Events are queried inside doAsync into eventList, grouped into eventDateGroupList and flattened
 * into itemList, then reloadView is posted to contentView to rebuild the table and those rows.
 * Further pages of countPerLoad events are fetched from the date of the last loaded event while
 * eventList is shorter than totalCount. Jumping to a date first loads events through that date,
 * then scrolls by itemList position while tableScrolled is paused. Edits made in pushed
 * controllers and the "downSyncUpdated" notification both lead back to reloadData.
 */
package com.velrivo.money

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top

/**
 * Open so that subclasses can override loadBeforeData and eventTypeList and so change which events
 * are paged in.
 */
open class TimelineViewController : TableViewController() {
    /**
     * Invoked by the edit callback in showEventViewController, after this screen has refreshed
     * itself, with the same data and editType.
     */
    var eventUpdatedBlock: ((data: Event?, editType: EditType) -> Unit)? = null

    /**
     * Page size passed to Event.findBeforeDate; loadDataTillDate does not use it.
     */
    val countPerLoad = 100
    /**
     * Count from Event.loadCount under the current eventFilter; hasMoreData compares
     * eventList.size against it.
     */
    var totalCount = 0
    /**
     * Set on the calling thread and cleared only in the posted block, so a second loadMoreData
     * call made while a page is loading returns early.
     */
    private var isLoadingMore = false
    /**
     * Holds the requested date while loadDataTillDate runs; a non-null value also stops
     * dateChanged from starting a second load when it is called again.
     */
    private var pendingScrollDate: Date? = null

    /**
     * Every query and filter row uses this group; the account picker replaces it and then reloads.
     */
    var accountGroup = AccountGroup.currentAccountGroup

    var filterMode = FilterMode.Simple

    var cellGenericAccount = CellGenericAccount()
    val genericAccountHeight = 60

    /**
     * Base filter in Advanced mode; eventFilter takes it and replaces its event types with those
     * of the current tab.
     */
    var advancedEventFilter = EventFilter.currentEventFilter
    var cellAccountFilter = CellAccountFilter()
    val accountFilterHeight = 50

    /**
     * Base filter in Simple mode, with its event types replaced in eventFilter in the same way.
     */
    var eventTypeListEventFilter = EventFilter.eventFilterExpense
    val cellEventTypeTab = CellAutoScrollTabView()
    val eventTypeTabHeight = 42

    /**
     * Starts from the persisted setting; dateAggregateTypeSelected writes it back.
     */
    var eventDateAggregateType = DateType.fromInt(Setting.instance.eventDateAggregateType)
    val aggregateTypeHeight = 38
    val weekValueViewHeight = 100
    val weekValueView = WeekValueView()

    /**
     * Loaded events. A reload or a jump to a date replaces the list; loadMoreData appends to it.
     */
    var eventList: MutableList<Event> = ArrayList()

    val dateAggregateTypeList = arrayListOf(DateType.Day, DateType.Week, DateType.Month, DateType.Quarter, DateType.Year)
    val cellDateAggregateTypeTab = CellAutoScrollTabView()
    /**
     * Groups built from eventList by eventListLoad; each group becomes one table section in
     * buildSectionList.
     */
    var eventDateGroupList: List<EventGroup> = ArrayList()
    /**
     * Flattened copy of the groups that tableScrolled and dateChanged index by RecyclerView
     * position.
     */
    var itemList: List<Any> = ArrayList()
    /**
     * Filled as headers bind, so that tapping an event can find its section header and refresh it
     * after an edit.
     */
    val eventGroupCellHeaderMapping = mutableMapOf<EventGroup, CellEventGroup>()

    /**
     * True for 200 ms after dateChanged scrolls, so tableScrolled does not overwrite the title and
     * chart selection that dateChanged set.
     */
    var disableTableScrollProcessing = false

    /**
     * Registered in viewDidLoad and removed and nulled in viewDidUnload.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver(::downSyncUpdated)

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        when (filterMode) {
            FilterMode.Simple -> setNavigationTitle(Language.timeline, Language.timeline)
            FilterMode.Advanced -> setNavigationTitle(Language.timeline, Language.timeline + " - filter")
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        NotificationCenter.addObserver("downSyncUpdated", notificationObserver)

        createCircleIconView()
        reloadData()
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        NotificationCenter.removeObserver("downSyncUpdated", notificationObserver)
        notificationObserver = null
    }

    override fun viewDidResume() {
        super.viewDidResume()

        reloadData()
    }

    fun downSyncUpdated(notification: Notification) {
        reloadData()
    }

    /**
     * Adds up the heights of the rows shown above the list. Simple mode with chart and aggregate
     * tabs on gives 60 + 100 + 42 + 38 = 240; Advanced mode with both on gives 50 + 100 + 38 =
     * 188.
     */
    fun updateTableViewMarginTop() {
        var top = 0
        when (filterMode) {
            FilterMode.Simple -> {
                top = top + genericAccountHeight
                if (Setting.instance.timelineWeekValueView) top += weekValueViewHeight
                top = top + eventTypeTabHeight
                if (Setting.instance.timelineAggregateType) top += aggregateTypeHeight
            }
            FilterMode.Advanced -> {
                top = top + accountFilterHeight
                if (Setting.instance.timelineWeekValueView) top += weekValueViewHeight
                if (Setting.instance.timelineAggregateType) top += aggregateTypeHeight
            }
        }

        recyclerView.top(top)
    }

    /**
     * Below an offset of 100 the title resets to the plain timeline text; further down it takes
     * the date of the first visible row.
     */
    override fun tableScrolled(topOffset: Int, offsetX: Int, offsetY: Int) {
        if (disableTableScrollProcessing) return

        if (topOffset < 100) {
            navigationBar.labelTitle.text = Language.timeline
            return
        }

        // The title shows the date of the first visible row
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val position = layoutManager.findFirstVisibleItemPosition()
        // The first visible position can be -1 or can point past an itemList that was just
        // rebuilt, so such values are ignored.
        if (position !in 0 until itemList.size) return

        // Rows that yield no date, such as the empty-string entries, leave dateEmpty, and then
        // neither the title nor the chart selection changes.
        var date: Date = dateEmpty
        if (Setting.instance.timelineShowDetail) {
            val item = itemList[position]
            if (item is Event) {
                date = item.date
            } else if (item is EventGroup) {
                // In detail mode a header takes the date of the first event at or after it; if no
                // event follows, the date stays empty.
                for (index in position until itemList.size) {
                    val finditem = itemList[index]
                    if (finditem is Event) {
                        date = finditem.date
                        break
                    }
                }
            }
        } else {
            val item = itemList[position]
            if (item is EventGroup) {
                date = item.date
            }
        }
        if (date != dateEmpty) {
            navigationBar.labelTitle.text = Util.dateAbbrText(date)
            weekValueView.updateSelectedDate(date)
        }
    }

    /**
     * Without detail, groups G1 and G2 give [G1, "", G2, ""]. With detail, and G1 holding e1 and
     * e2, the list starts [G1, e1, e2, "", G2, ...]. This order is what position lookups in
     * tableScrolled and dateChanged read.
     */
    fun buildItemList(): List<Any> {
        val list = ArrayList<Any>()

        if (!Setting.instance.timelineShowDetail) {
            eventDateGroupList.forEach {
                list.add(it)
                list.add(stringEmpty)
            }
        } else {
            eventDateGroupList.forEach {
                list.add(it)
                list.addAll(it.eventList)
                list.add(stringEmpty)
            }
        }

        return list
    }

    /**
     * Regroups the whole of eventList by eventDateAggregateType in the account group's currency,
     * then rebuilds itemList; it does not query the database.
     */
    fun eventListLoad() {
        eventDateGroupList = EventGroup.dateGroupList(eventList, eventDateAggregateType, accountGroup.currency, ValueType.Balance)
        itemList = buildItemList()
    }

    /**
     * The title updates on the calling thread. The first page (loadBeforeData with null), the
     * total count and the grouping run in the background, and the table and chart selection update
     * in the block posted to contentView.
     */
    fun reloadData() {
        updateNavigationTitle()

        doAsync {
            // load data in background
            eventList = loadBeforeData(null)
            loadTotalCount()
            eventListLoad()

            contentView.post {
                reloadView()
                updateWeekValueViewByLatestEvent()
            }
        }
    }

    /**
     * Runs as part of reloadData, and runs again from loadMoreData when a page comes back empty,
     * so that hasMoreData can turn false.
     */
    fun loadTotalCount() {
        totalCount = Event.loadCount(accountGroup, eventFilter)
    }

    fun updateWeekValueViewByLatestEvent() {
        if (eventList.isEmpty()) return
        val date = eventList.first().date
        weekValueView.updateSelectedDate(date)
    }

    /**
     * Returns early when all events are loaded, when a page is already loading, or when eventList
     * is empty, because there is no last date to page from.
     */
    fun loadMoreData() {
        if (!hasMoreData || isLoadingMore) return
        val date = eventList.lastOrNull()?.date ?: return
        isLoadingMore = true
        showLoadingInTableFooter()

        doAsync {
            // load data in background
            val moreDataList = loadBeforeData(date)
            // An empty page means totalCount was too high for what the query returns. Refreshing
            // the count stops further attempts.
            if (moreDataList.size == 0) {
                loadTotalCount()
            } else {
                eventList.addAll(moreDataList)
            }

            eventListLoad()

            contentView.post {
                isLoadingMore = false
                reloadView()
                hideLoadingInTableFooter()
            }
        }
    }

    /**
     * Passing null loads the newest page; passing a date loads countPerLoad events keyed on that
     * date under the current eventFilter.
     */
    open fun loadBeforeData(date: Date?): MutableList<Event> {
        return Event.findBeforeDate(accountGroup, date, eventFilter, countPerLoad)
    }

    /**
     * Replaces eventList with every event through the given date, without a page limit, so that
     * the target date is present in itemList before the scroll.
     */
    fun loadDataTillDate(date: Date) {
        doAsync {
            // load data in background
            eventList = Event.findTillDate(accountGroup, date, eventFilter)
            eventListLoad()

            contentView.post {
                reloadView()
                // Calls dateChanged again with the saved date. Because pendingScrollDate is still
                // set, the load branch is skipped and the scroll takes place.
                pendingScrollDate?.let { dateChanged(it) }
            }
        }
    }

    fun reloadView() {
        buildReloadTable()
        updateSingletonCells()
    }

    /**
     * Refreshes the fixed rows after each reload; the chart values are fetched only when the chart
     * is enabled.
     */
    fun updateSingletonCells() {
        updateCellGenericAccount()
        updateCellEventTypeTab()
        updateCellAccountFilter()
        if (Setting.instance.timelineWeekValueView) {
            updateWeekValueView()
        }
    }

    /**
     * Each call removes the chart first, so it can be rebuilt after a mode or setting change
     * without adding it twice. The chart sits at y = 60 + 42 = 102 in Simple mode and y = 50 in
     * Advanced mode.
     */
    fun buildWeekValueView() {
        if (weekValueView.parent != null) weekValueView.removeFromParent()
        if (!Setting.instance.timelineWeekValueView) return

        var y = 0
        when (filterMode) {
            FilterMode.Simple -> {
                y = y + genericAccountHeight + eventTypeTabHeight
            }
            FilterMode.Advanced -> {
                y = y + accountFilterHeight
            }
        }

        contentView.subviews(weekValueView)
        layout(y, I - 2 - weekValueView - 2 - I)
        weekValueView.height(weekValueViewHeight)
        weekValueView.addBottomSeparator()
        weekValueView.noUpdateSelectionWhenClick = true
        // A tapped chart date goes to dateChanged, which scrolls the list and then computes and
        // sets the chart selection itself.
        weekValueView.dateValueSelectedBlock = {
            dateChanged(it.date)
        }
        updateWeekValueViewWithDateRange()
    }

    fun updateWeekValueViewWithDateRange() {
        val dateEnd = Util.time()

        // show at least the last 365 days, or back to the earliest event if that is older
        val dateStartFromDb = Event.earliestDate(accountGroup)
        val dateStartFromDays = Util.datetimeAddDay(dateEnd, -365)
        // For example, if the earliest event is two years old the range starts there. If there are
        // no events, or the earliest is only a month old, the range starts 365 days before now.
        val dateStart = if (Util.isDateEmpty(dateStartFromDb) || dateStartFromDb > dateStartFromDays) dateStartFromDays else dateStartFromDb

        weekValueView.dateStart = dateStart
        weekValueView.dateEnd = dateEnd
        weekValueView.updateView()
    }

    /**
     * Queries per-day values for the chart's current date range in the background, using the same
     * filter SQL as the list. The chart redraws in the posted block.
     */
    fun updateWeekValueView() {
        doAsync {
            val dateValueList = Event.dayValueByDateRange(
                accountGroup,
                weekValueView.dateStart,
                weekValueView.dateEnd,
                Setting.instance.eventWeekValueAggregateBySum,
                eventFilter.sqlText
            )
            weekValueView.dateValueList = dateValueList

            contentView.post {
                weekValueView.updateView()
            }
        }
    }

    /**
     * Shown only in Advanced mode; in Simple mode it is removed and not re-added.
     */
    fun buildAccountFilter() {
        if (cellAccountFilter.parent != null) cellAccountFilter.removeFromParent()
        if (cellAccountFilter.parent != null) cellAccountFilter.removeFromParent()
        if (filterMode == FilterMode.Simple) return

        contentView.subviews(cellAccountFilter)
        layout(0, I - cellAccountFilter - I)
        cellAccountFilter.height(accountFilterHeight)
        cellAccountFilter.accountClickedBlock = ::showAccountCombinedListViewController
        cellAccountFilter.filterClickedBlock = ::showEventFilterListViewController
        cellAccountFilter.editClickedBlock = ::showEventFilterEditViewController

        updateCellAccountFilter()
    }

    fun updateCellAccountFilter() {
        cellAccountFilter.updateView(accountGroup, eventFilter)
    }

    /**
     * Shown only in Simple mode. It adds the account row and the type tabs together at y = 0,
     * stacked by the layout call.
     */
    fun buildGenericAccountEventType() {
        if (cellGenericAccount.parent != null) cellGenericAccount.removeFromParent()
        if (cellEventTypeTab.parent != null) cellEventTypeTab.removeFromParent()
        if (filterMode == FilterMode.Advanced) return

        contentView.subviews(cellGenericAccount, cellEventTypeTab)
        layout(
            0, I - cellGenericAccount - I,
            0, I - cellEventTypeTab - I
        )
        cellGenericAccount.height(genericAccountHeight)
        cellEventTypeTab.height(eventTypeTabHeight)

        cellGenericAccount.cellSelectedBlock = {
            showAccountCombinedListViewController()
        }

        cellEventTypeTab.autoScrollTabView.tabSelectedBlock = ::eventTypeTabSelected
        cellEventTypeTab.autoScrollTabView.tabTitleList = TimelineEventTypeTabType.values().map { TimelineEventTypeTabType.text(it) }.toMutableList()
        // The tab index is set here as value - 1, while eventTypeTabSelected maps an index back
        // through values() order. The two agree only while each value equals its ordinal plus one.
        cellEventTypeTab.autoScrollTabView.selectedIndex = eventTypeTabType.value - 1
        cellEventTypeTab.autoScrollTabView.fillWidth = true

        cellEventTypeTab.label.text = Language.type
    }

    /**
     * Changing the type tab changes eventFilter, so the count and pages are queried again rather
     * than regrouped.
     */
    fun eventTypeTabSelected(selectedIndex: Int, previousIndex: Int, tag: Int) {
        eventTypeTabType = TimelineEventTypeTabType.values()[selectedIndex]
        reloadData()
    }

    fun updateCellGenericAccount() {
        cellGenericAccount.accountGroup = accountGroup
        cellGenericAccount.updateView()
    }

    fun updateCellEventTypeTab() {
        cellEventTypeTab.autoScrollTabView.reloadView()
    }

    fun showEventFilterEditViewController() {
        // When the filter is saved, advancedEventFilter is reread from
        // EventFilter.currentEventFilter and the list reloads.
        EventFilterEditViewController().apply {
            eventFilter = this@TimelineViewController.eventFilter
            eventFilterUpdatedBlock = { data, editType ->
                advancedEventFilter = EventFilter.currentEventFilter
                updateCellAccountFilter()
                reloadData()
            }
            this@TimelineViewController.pushViewController(this)
        }
    }

    fun showEventFilterListViewController() {
        EventFilterListViewController().apply {
            selectedEventFilter = this@TimelineViewController.eventFilter
            // The chosen filter is stored as the current one and then read back, so the view and
            // the queries use the same stored filter.
            eventFilterSelectedBlock = {
                EventFilter.setAsCurrentEventFilter(it)
                advancedEventFilter = EventFilter.currentEventFilter
                updateCellAccountFilter()
                reloadData()
            }
            this@TimelineViewController.pushViewController(this)
        }
    }

    /**
     * With no event the pushed controller is in create mode. Its type is preset from the tab,
     * except for the All tab.
     */
    fun showEventViewController(event: Event? = null) {
        EventViewController().apply {
            if (event != null) {
                this.event = event
            }
            if (eventTypeTabType != TimelineEventTypeTabType.All) {
                this.eventTypeForNew = EventType.fromInt(eventTypeTabType.value)
            }
            // The cells captured on tap are refreshed at once, before the asynchronous reload
            // replaces the table.
            eventUpdatedBlock = { data, editType ->
                updateCellGenericAccount()
                updateCurrentEditSectionCell()
                reloadData()

                this@TimelineViewController.eventUpdatedBlock?.invoke(data, editType)
            }
            this@TimelineViewController.pushViewController(this)
        }
    }

    /**
     * The tab row sits under all rows shown before it: for example 60 + 100 + 42 = 202 in Simple
     * mode with the chart on, or 50 in Advanced mode with the chart off.
     */
    fun buildDateAggregateTypeTab() {
        if (cellDateAggregateTypeTab.parent != null) cellDateAggregateTypeTab.removeFromParent()
        if (!Setting.instance.timelineAggregateType) return

        var y = 0
        when (filterMode) {
            FilterMode.Simple -> {
                y = y + genericAccountHeight
                if (Setting.instance.timelineWeekValueView) y += weekValueViewHeight
                y = y + eventTypeTabHeight
            }
            FilterMode.Advanced -> {
                y = y + accountFilterHeight
                if (Setting.instance.timelineWeekValueView) y += weekValueViewHeight
            }
        }

        contentView.subviews(cellDateAggregateTypeTab)
        layout(y, I - cellDateAggregateTypeTab - I)
        cellDateAggregateTypeTab.height(aggregateTypeHeight)

        cellDateAggregateTypeTab.autoScrollTabView.tabTitleList = dateAggregateTypeList.map { DateType.text(it) }.toMutableList()
        // indexOf gives -1 when the stored type is not one of the five listed.
        cellDateAggregateTypeTab.autoScrollTabView.selectedIndex = dateAggregateTypeList.indexOf(eventDateAggregateType)
        cellDateAggregateTypeTab.autoScrollTabView.tabSelectedBlock = ::dateAggregateTypeSelected
        cellDateAggregateTypeTab.label.text = Language.moneyAggregateBy

        cellDateAggregateTypeTab.autoScrollTabView.reloadView()
    }

    /**
     * Saves the choice and regroups the events already loaded, with no new query, then rebuilds
     * the table.
     */
    fun dateAggregateTypeSelected(selectedIndex: Int, previousIndex: Int, tag: Int) {
        eventDateAggregateType = dateAggregateTypeList[selectedIndex]
        Setting.instance.eventDateAggregateType = eventDateAggregateType.value
        eventListLoad()
        buildReloadTable()
    }

    fun createCircleIconView() {
        createBottomCircleIconView(R.drawable.icon_gray_plus_thin) {
            showEventViewController()
        }
    }

    /**
     * The fixed rows are rebuilt before the sections so the table's top margin matches them. Each
     * group becomes a section, with its events as rows only in detail mode.
     */
    override fun buildSectionList() {
        super.buildSectionList()
        updateTableViewMarginTop()
        buildGenericAccountEventType()
        buildAccountFilter()
        buildWeekValueView()
        buildDateAggregateTypeTab()

        if (Setting.instance.timelineShowDetail) {
            eventDateGroupList.forEach { group ->
                addListSection(group, group.eventList as MutableList<Any>)
            }
        } else {
            eventDateGroupList.forEach { group ->
                addListSection(group, ArrayList<Any>())
            }
        }
    }

    /**
     * Takes the clone of the base filter for the current mode and sets eventTypeList on that
     * result, so the tab chooses the event types in both modes.
     */
    val eventFilter get(): EventFilter {
        val filter: EventFilter = when (filterMode) {
            FilterMode.Simple -> eventTypeListEventFilter.clone
            FilterMode.Advanced -> advancedEventFilter.clone
        }
        filter.eventTypeList = eventTypeList
        return filter
    }

    /**
     * For example, 100 loaded of 250 counted gives true.
     */
    val hasMoreData get() = eventList.size < totalCount

    fun showAccountCombinedListViewController() {
        AccountCombinedListViewController().apply {
            selectedAccountGroup = this@TimelineViewController.accountGroup
            // Choosing a single account wraps it in a temporary group, so that accountGroup always
            // holds a group.
            accountSelectedBlock = {
                this@TimelineViewController.accountGroup = AccountGroup.createTempSingleAccountGroup(it)
                reloadData()
            }
            accountGroupSelectedBlock = {
                this@TimelineViewController.accountGroup = it
                reloadData()
            }

            this@TimelineViewController.pushViewController(this)
        }
    }

    /**
     * reloadData runs before the message. The rebuild it triggers swaps the Simple and Advanced
     * rows.
     */
    fun toggleFilterMode() {
        filterMode = if (filterMode == FilterMode.Simple) FilterMode.Advanced else FilterMode.Simple
        reloadData()

        val message = when (filterMode) {
            FilterMode.Simple -> Language.moneySwitchedToSimpleFilter
            FilterMode.Advanced -> Language.moneySwitchedToAdvancedFilter
        }
        showAnimatedMessage(message)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create("${Language.edit} ${Language.records}", R.drawable.icon_gray_remove, ::toggleTableEditing),
            ActionItem.create("${Language.showHide} ${Language.records}", R.drawable.icon_gray_expand, ::toggleEventDetail),
            ActionItem.create("${Language.showHide} ${Language.moneyTimelineChart}", R.drawable.icon_gray_eye, ::toggleTimelineChart),
            ActionItem.create("${Language.showHide} ${Language.moneyAggregateType}", R.drawable.icon_gray_eye, ::toggleAggregateType),
            ActionItem.create(Language.moneySimpleAdvancedFilter, R.drawable.icon_gray_sorting, ::toggleFilterMode),
            ActionItem.create(Language.jumpToDate, R.drawable.icon_gray_expand, ::showDatePicker),
        )
    }

    override fun initBottomToolbar() {
        buildBottomToolbar(
            arrayListOf(
                ToolbarItem(icon = R.drawable.icon_gray_remove, callback = ::toggleTableEditing),
                ToolbarItem(icon = R.drawable.icon_gray_calendar, callback = ::showDatePicker),
                ToolbarItem(icon = R.drawable.icon_gray_sorting, callback = ::toggleFilterMode),
            )
        )
    }

    override fun datetimePickerCurrentDate(): Date = Util.time()

    override fun datetimePickerDateChanged(date: Date) {
        dateChanged(date)
    }

    /**
     * For example, with itemList [G1, e1 (10th), e2 (5th), "", ...] and date the 6th, from is the
     * 7th: e1 is skipped as later, e2 matches at i = 2, and foundIndex becomes 1, so e1's row is
     * at the top.
     */
    fun dateChanged(date: Date) {
        // Loading is asynchronous, so the scroll below runs again once the loaded itemList is
        // ready. Ten days of extra margin are loaded below the chosen date.
        if (pendingScrollDate == null && hasMoreData && !Event.containsAllDataOfDate(eventList, date)) {
            // go to 10 days before, so the table could show up to here
            pendingScrollDate = date
            loadDataTillDate(Util.datetimeAddDay(date, -10))
            return
        }
        pendingScrollDate = null

        var startDate = date
        // Items dated up to the end of the next day count as a match, so events later on the
        // chosen day are still found.
        val from = Util.datetimeAddDay(date, 1)
        var found = false
        var foundIndex = 0
        for (i in 0 until itemList.size) {
            val obj = itemList[i]
            var itemDate = dateEmpty
            var isEvent = false
            if (obj is Event) {
                isEvent = true
                itemDate = obj.date
            } else if (obj is EventGroup && !Setting.instance.timelineShowDetail) {
                itemDate = obj.date
            }

            // Empty strings, and headers in detail mode, keep dateEmpty and are skipped. The first
            // event (or header without detail) not later than one day after date is the target.
            if (Util.isDateEmpty(itemDate) || itemDate > from)
                continue

            // For an event, scroll to the row above it
            if (isEvent && i > 1) {
                foundIndex = i - 1
            } else {
                foundIndex = i
            }

            startDate = Util.dateDay(itemDate)
            found = true
            break
        }

        // With no match the scroll goes to size - 2, the last header or event before the final
        // empty-string entry, for example index 6 when itemList has 8 entries.
        if (!found && itemList.size > 1) {
            foundIndex = itemList.size - 2
            val obj = itemList[foundIndex]
            if (obj is Event) {
                startDate = obj.date
            } else if (obj is EventGroup) {
                startDate = obj.date
            }
        }

        // Set before the programmatic scroll so the scroll callbacks it causes are ignored until
        // the delayed reset.
        disableTableScrollProcessing = true
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        layoutManager.scrollToPositionWithOffset(foundIndex, 0)
        // The chart selection is computed from both the requested date and the day of the row
        // found, and the title uses the same result.
        val selectedDate = weekValueView.calculateSelectedDate(date, startDate)
        weekValueView.updateSelectedDate(selectedDate)
        navigationBar.labelTitle.text = Util.dateAbbrText(selectedDate)

        UiUtil.delay(200L) {
            disableTableScrollProcessing = false
        }
    }

    fun toggleEventDetail() {
        Setting.instance.timelineShowDetail = !Setting.instance.timelineShowDetail
        reloadData()
    }

    /**
     * The chart changes the top margin and the positions of the rows below it, so the table and
     * rows are rebuilt rather than only refreshed.
     */
    fun toggleTimelineChart() {
        Setting.instance.timelineWeekValueView = !Setting.instance.timelineWeekValueView
        // Toggling rebuilds the layout and fetches the chart values when the chart is shown.
        buildReloadTable()
        if (Setting.instance.timelineWeekValueView) updateWeekValueView()
    }

    fun toggleAggregateType() {
        Setting.instance.timelineAggregateType = !Setting.instance.timelineAggregateType
        buildReloadTable()
    }

    /**
     * Headers show the detail breakdown only on the All tab; event cells show the full date unless
     * events are grouped by day.
     */
    val showDetailInHeader get() = (eventTypeTabType == TimelineEventTypeTabType.All)
    val showFullDate get() = (eventDateAggregateType != DateType.Day)

    var currentEditSection: CellEventGroup? = null
    var currentEditCell: CellEvent? = null

    /**
     * Called after an edit returns. It refreshes the header and the cell recorded on tap, then
     * clears them so a later reload does not refresh stale views.
     */
    fun updateCurrentEditSectionCell() {
        currentEditSection?.updateView(showDetailInHeader)
        currentEditCell?.updateView()

        currentEditSection = null
        currentEditCell = null
    }

    /**
     * Transfer and All both open the cashflow report. The range covers only the tapped group, with
     * its type taken from the grouping period.
     */
    fun showReportViewController(eventGroup: EventGroup) {
        val reportType = when (eventTypeTabType) {
            TimelineEventTypeTabType.Expense -> ReportEventTypeTabType.Expense
            TimelineEventTypeTabType.Income -> ReportEventTypeTabType.Income
            TimelineEventTypeTabType.Transfer -> ReportEventTypeTabType.Cashflow
            TimelineEventTypeTabType.All -> ReportEventTypeTabType.Cashflow
        }

        ReportViewController().apply {
            this.accountGroup = this@TimelineViewController.accountGroup
            this.filterMode = FilterMode.Advanced
            this.eventTypeTabType = reportType
            this.dateRangeType = Util.dateTypeToDateRangeType(eventDateAggregateType)
            this.dateFrom = eventGroup.date
            this.dateTo = eventGroup.date
            this@TimelineViewController.pushViewController(this)
        }
    }

    override fun viewForHeaderInSection(section: TableSection): View = CellEventGroup()
    /**
     * In summary mode no rows are bound, so binding the last group's header is what starts loading
     * the next page.
     */
    override fun headerViewBindItem(viewHolder: HeaderViewHolder, section: TableSection) {
        super.headerViewBindItem(viewHolder, section)

        val eventGroup = section.item as EventGroup

        with(viewHolder.view as CellEventGroup) {
            this.eventGroup = eventGroup
            dateType = eventDateAggregateType
            cellSelectedBlock = {
                showReportViewController(eventGroup)
            }
            updateView(showDetailInHeader)
            eventGroupCellHeaderMapping[eventGroup] = this
        }

        if (!Setting.instance.timelineShowDetail) {
            val lastEventGroup = eventDateGroupList.lastOrNull() ?: return
            if (eventGroup == lastEventGroup) {
                // the last group is bound, load the next page after a short delay
                UiUtil.delay(100L) {
                    loadMoreData()
                }
            }
        }
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellEvent()
    }

    /**
     * Rows are read from section.list by row, not from item; non-Event entries are skipped.
     */
    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val event = section.list[row] as? Event ?: return
        val view = viewHolder.view as CellEvent

        view.event = event
        view.updateView(showFullDate)

        view.cellSelectedBlock = {
            currentEditSection = eventGroupCellHeaderMapping[section.item as EventGroup]
            currentEditCell = view
            showEventViewController(event)
        }

        val eventGroup = section.item as? EventGroup ?: return
        val lastEventGroup = eventDateGroupList.lastOrNull() ?: return
        if (Setting.instance.timelineShowDetail) {
            // For a group of 5 events, only row 4 passes row > 3. For a group of 1 event, row 0
            // passes, since the bound becomes -1.
            if (eventGroup == lastEventGroup && row > lastEventGroup.eventList.size - 2) {
                // near the end of the last group, load the next page after a short delay
                UiUtil.delay(100L) {
                    loadMoreData()
                }
            }
        } else {
            if (eventGroup == lastEventGroup) {
                // the last group is bound, load the next page after a short delay
                UiUtil.delay(100L) {
                    loadMoreData()
                }
            }
        }
    }

    /**
     * Deletes the event and posts "eventUpdated"; the list is not reloaded here.
     */
    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        val event = item as? Event ?: return

        Event.delete(event)
        NotificationCenter.postNotification("eventUpdated")
    }

    override fun canDrag() = false
    override fun canEditRow(section: TableSection, row: Int) = true

    /**
     * All maps to the three types; each other tab maps to its single type.
     */
    val eventTypeTabTypeMapping = mutableMapOf(
        Pair(TimelineEventTypeTabType.Expense, arrayListOf(EventType.Expense)),
        Pair(TimelineEventTypeTabType.Income, arrayListOf(EventType.Income)),
        Pair(TimelineEventTypeTabType.Transfer, arrayListOf(EventType.Transfer)),
        Pair(TimelineEventTypeTabType.All, arrayListOf(EventType.Expense, EventType.Income, EventType.Transfer))
    )

    var eventTypeTabType = TimelineEventTypeTabType.Expense
    /**
     * Each call returns a new list, or an empty list if the tab has no entry. Subclasses may
     * override it.
     */
    open val eventTypeList: List<EventType> get() = eventTypeTabTypeMapping[eventTypeTabType]?.toMutableList() ?: ArrayList()
}
