/*
 * Builds a settings table where the user picks a favorite action to add, reorders and toggles home
 * widgets, and sets the widget date range and daily stats mode. Each section's typeId is mapped
 * back through SectionType to choose its cell view, its binding and whether its rows may move.
 * Widget changes are made on the HomeWidget objects in homeWidgetList and are saved when the
 * screen is popped. Settings are written to Setting.instance at once, and the host is told of each
 * change through homeWidgetListChangedBlock.
 */
package com.velrivo.money

import android.view.View

class HomeSelectViewController : TableViewController() {
    enum class SectionType(val value: Int) {
        FavoriteAction(1),
        Widget(2),
        Setting(3);

        companion object {
            /**
             * Unknown values fall back to FavoriteAction, so fromInt(7) gives FavoriteAction and
             * its rows get CellIconLabel views.
             */
            fun fromInt(value: Int): SectionType {
                return values().find { it.value == value } ?: FavoriteAction
            }
        }
    }

    // model
    var favoriteActionList: MutableList<FavoriteAction> = FavoriteAction.unusedFavoriteActionList()
    /**
     * toMutableList gives this screen its own list holding the same HomeWidget objects, so
     * reordering does not touch the shared list but toggling enabled does.
     */
    var homeWidgetList: MutableList<HomeWidget> = HomeWidget.sharedUserHomeWidgetList.toMutableList()

    // UI variables
    var favoriteActionSelectedBlock: ((FavoriteAction) -> Unit)? = null
    var homeWidgetListChangedBlock: (() -> Unit)? = null
    /**
     * Assigned only in buildSectionList; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var labelDateRangeType: LabelView

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.addFavoriteAction, Language.settings)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // Shows the stored date range on the label that buildSectionList kept.
        updateSingletonCells()
    }

    override fun popViewController() {
        // Saving comes before super.popViewController so widget toggles and order are stored and
        // reported before the screen closes.
        updateHomeWidgetSetting()
        super.popViewController()
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // The casts do not copy, so the table works on this screen's own lists, and reordering
        // rows changes them directly.
        addListSection(SectionType.FavoriteAction.value, Language.favoriteActions, favoriteActionList as MutableList<Any>)
        addListSection(SectionType.Widget.value, Language.homeWidgets, homeWidgetList as MutableList<Any>)

        val cellLabelLabel = CellLeftRight()
        cellLabelLabel.alignment = LeftRightAlignment.LongRight
        cellLabelLabel.accessoryViewType = AccessoryViewType.Disclosure
        cellLabelLabel.labelLeft.text = Language.dateRange
        cellLabelLabel.cellSelectedBlock = { showDateRangeTypeSelectViewController() }
        labelDateRangeType = cellLabelLabel.labelRight
        addSingleCellSection(SectionType.Setting.value, Language.homeWidgetsSettings, cellLabelLabel)

        val cellLabelSwitch = CellLabelSwitch()
        cellLabelSwitch.label.text = Language.moneyDailyStatsByCount
        // The switch shows the inverse of the stored flag: if eventWeekValueAggregateBySum is
        // true, the switch is off, meaning stats by sum rather than by count.
        cellLabelSwitch.switchField.isChecked = !Setting.instance.eventWeekValueAggregateBySum
        cellLabelSwitch.switchFieldChangedBlock = { switchField ->
            Setting.instance.eventWeekValueAggregateBySum = !switchField.isChecked
            homeWidgetListChangedBlock?.invoke()
        }
        addSingleCellSection(SectionType.Setting.value, cellLabelSwitch)
    }

    fun showDateRangeTypeSelectViewController() {
        val optionList = mutableListOf<KeyValuePair>()

        // Each key is the decimal text of the enum's value, which the selection callback parses
        // back with TextUtil.intValue; options appear in the order they are added here.
        var key = String.format("%d", DateRangeType.LastNinetyDays.value)
        var text = DateRangeType.text(DateRangeType.LastNinetyDays)
        optionList.add(KeyValuePair(key, text))

        key = String.format("%d", DateRangeType.LastThirtyDays.value)
        text = DateRangeType.text(DateRangeType.LastThirtyDays)
        optionList.add(KeyValuePair(key, text))

        key = String.format("%d", DateRangeType.LastSevenDays.value)
        text = DateRangeType.text(DateRangeType.LastSevenDays)
        optionList.add(KeyValuePair(key, text))

        key = String.format("%d", DateRangeType.ThisMonth.value)
        text = DateRangeType.text(DateRangeType.ThisMonth)
        optionList.add(KeyValuePair(key, text))

        key = String.format("%d", DateRangeType.ThisQuarter.value)
        text = DateRangeType.text(DateRangeType.ThisQuarter)
        optionList.add(KeyValuePair(key, text))

        key = String.format("%d", DateRangeType.ThisYear.value)
        text = DateRangeType.text(DateRangeType.ThisYear)
        optionList.add(KeyValuePair(key, text))

        val keyValueSelectViewController = KeyValueSelectViewController()
        keyValueSelectViewController.optionList = optionList
        // The current setting is formatted the same way so its option matches and is shown as
        // selected.
        key = String.format("%d", Setting.instance.widgetDateRangeType)
        keyValueSelectViewController.selectedKey = key
        keyValueSelectViewController.title = Language.dateRange
        // Stores the chosen range, refreshes this screen's label and tells the host to redraw its
        // widgets.
        keyValueSelectViewController.keySelectedBlock = { selectedKey ->
            Setting.instance.widgetDateRangeType = TextUtil.intValue(selectedKey)
            labelDateRangeType.text = DateRangeType.text(DateRangeType.fromInt(Setting.instance.widgetDateRangeType))
            homeWidgetListChangedBlock?.invoke()
        }
        pushViewController(keyValueSelectViewController)
    }

    fun updateSingletonCells() {
        labelDateRangeType.text = DateRangeType.text(DateRangeType.fromInt(Setting.instance.widgetDateRangeType))
    }

    /**
     * Offers the same two actions as the bottom toolbar: toggle row editing and reset with
     * confirmation.
     */
    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create(TextUtil.textPrefixEdit(Language.tag), R.drawable.icon_gray_sequence) { toggleTableEditing() },
            ActionItem.create(Language.resetToDefault, R.drawable.icon_gray_add) { resetToDefaultAlert() }
        )
    }

    override fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_sequence) { toggleTableEditing() },
            ToolbarItem(R.drawable.icon_gray_reset) { resetToDefaultAlert() }
        )
        buildBottomToolbar(toolbarItemList)
    }

    fun updateHomeWidgetSetting() {
        // Stores the list in its current order with each widget's enabled state, then notifies the
        // host.
        HomeWidget.saveUserHomeWidgetList(homeWidgetList)
        homeWidgetListChangedBlock?.invoke()
    }

    fun resetToDefaultAlert() {
        showConfirmAlertMessage(Language.confirmResetToDefault) { resetToDefault() }
    }

    /**
     * Resets both stores first, then rereads them into new lists, and rebuilds the table so its
     * sections hold the new lists instead of the old ones.
     */
    fun resetToDefault() {
        FavoriteAction.resetToDefault()
        HomeWidget.resetToDefault()
        favoriteActionList = FavoriteAction.unusedFavoriteActionList()
        homeWidgetList = HomeWidget.sharedUserHomeWidgetList.toMutableList()
        buildReloadTable()
    }

    override fun viewForItemInSection(section: TableSection): View? {
        // Setting rows are prebuilt single cells, so their view comes from the superclass.
        return when (SectionType.fromInt(section.typeId)) {
            SectionType.FavoriteAction -> CellIconLabel()
            SectionType.Widget -> CellLabelSwitch()
            SectionType.Setting -> super.viewForItemInSection(section)
        }
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        when (SectionType.fromInt(section.typeId)) {
            SectionType.FavoriteAction -> {
                // Items of an unexpected type are left unbound.
                val favoriteAction = item as? FavoriteAction ?: return
                val cellIconLabel = viewHolder.view as CellIconLabel
                cellIconLabel.label.text = favoriteAction.name
                cellIconLabel.updateView(favoriteAction.name, favoriteAction.icon)
                // Picking an action passes it to the host and then leaves through
                // popViewController, which also saves the widget list.
                cellIconLabel.cellSelectedBlock = {
                    favoriteActionSelectedBlock?.invoke(favoriteAction)
                    popViewController()
                }
            }
            SectionType.Widget -> {
                val homeWidget = item as? HomeWidget ?: return
                val cellLabelSwitch = viewHolder.view as CellLabelSwitch
                cellLabelSwitch.label.text = homeWidget.name
                cellLabelSwitch.switchField.isChecked = homeWidget.enabled
                cellLabelSwitch.switchFieldChangedBlock = { switchField ->
                    homeWidget.enabled = switchField.isChecked
                }
            }
            else -> {}
        }
    }

    /**
     * Only home widget rows can be dragged.
     */
    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return when (SectionType.fromInt(section.typeId)) {
            SectionType.Widget -> true
            else -> false
        }
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        // Rows stay within sections of the same type; together with canMoveRow, a widget can only
        // be moved among widgets.
        return sectionFrom.typeId == sectionTo.typeId
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        // The table has already moved the row in homeWidgetList, the Widget section's own list;
        // the new order is saved with the list when the screen is left.
        HomeWidget.saveInstanceAll()
    }
}
