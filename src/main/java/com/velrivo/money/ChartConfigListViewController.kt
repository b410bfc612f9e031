/*
 * Shows chart configurations in a table with two sections. The system section is rebuilt on every
 * build from a generic config plus one config per StockChartRangeType. The user section is backed
 * by the shared ChartConfig.getInstanceAll() list. In selection mode, tapping a row hands its
 * config to chartConfigSelectedBlock and pops the screen; otherwise the tap opens a
 * ChartConfigViewController, whose change callback reloads the table. Adding, deleting and moving
 * user rows persist through ChartConfig.saveInstanceAll(). An observer added in viewDidLoad and
 * removed in viewDidUnload reloads the list when the "stockChartConfigList" key changes in the
 * cloud.
 */
package com.velrivo.money

import android.view.View

class ChartConfigListViewController : TableViewController() {

    enum class SectionType(val value: Int) {
        SystemChart (1),
        UserChart (2);

        companion object {
            /**
             * Unknown values fall back to SystemChart, so an unexpected section typeId is treated
             * as read-only by canEditRow and canMoveRow.
             */
            fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: SystemChart
        }
    }

    /**
     * When true, tapping a row reports the config and pops, and the accessory button opens the
     * editor; when false, tapping opens the editor.
     */
    var selectionMode = false
    var selectedChartConfig : ChartConfig? = null
    var chartConfigSelectedBlock : ((chartConfig: ChartConfig) -> Unit)? = null
    /**
     * These two flags each hide the other section; setting both leaves the table with no sections.
     */
    var userChartConfigOnly = false
    var systemChartConfigOnly = false

    /**
     * Nullable so viewDidUnload can drop the reference after unregistering it from
     * NotificationCenter.
     */
    var notificationObserver: NotificationObserver? = NotificationObserver { listSettingChangedInCloud(it) }

    override fun updateNavigationTitle() {
        if (selectionMode) {
            // A caller-supplied title replaces the default "select" heading; the second argument
            // stays the same in every branch.
            if (title.isNotEmpty()) {
                setNavigationTitle(title, Language.stockChartSettings)
            } else {
                setNavigationTitle(String.format("%s %s", Language.select, Language.stockChartSettings), Language.stockChartSettings)
            }
        } else {
            setNavigationTitle(Language.stockManageChartSettings, Language.stockChartSettings)
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        NotificationCenter.addObserver("listSettingCloudChanged", notificationObserver)
    }

    override fun viewDidUnload() {
        super.viewDidUnload()

        NotificationCenter.removeObserver("listSettingCloudChanged", notificationObserver)
        notificationObserver = null
    }

    fun listSettingChangedInCloud(notification: Notification) {
        val key = notification.item as? String ?: return

        // Only this key triggers a reload; any other key, or a non-String item, is ignored.
        when (key) {
            "stockChartConfigList" -> reloadData()
        }
    }

    fun reloadData() {
        reloadTable()
    }

    override fun buildSectionList() {
        super.buildSectionList()

        if (!userChartConfigOnly) {
            val systemChartConfigList = ArrayList<ChartConfig>()
            // Order is the generic config first, then the range types in their declaration order;
            // these configs are never saved.
            systemChartConfigList.add(ChartConfig.genericChartConfig())
            for (rangeType in StockChartRangeType.values()) {
                systemChartConfigList.add(ChartConfig.rangeChartConfig(rangeType))
            }
            addListSection(SectionType.SystemChart.value, "System Chart Settings", systemChartConfigList as MutableList<Any>)
        }
        if (!systemChartConfigOnly) {
            // Passes the shared list itself, which addChartConfig appends to before it calls
            // reloadData.
            addListSection(SectionType.UserChart.value, "User Chart Settings", ChartConfig.getInstanceAll() as MutableList<Any>)
        }
    }

    override fun buildActionItemList(): List<ActionItem> {
        val list = ArrayList<ActionItem>()

        val itemAdd = ActionItem.create("Add New Chart Setting", R.drawable.icon_gray_add) {
            addChartConfig() }
        list.add(itemAdd)

        val itemEdit = ActionItem.create("Edit Chart Settings", R.drawable.icon_gray_remove) {
            toggleTableEditing() }
        list.add(itemEdit)

        return list
    }

    override fun initBottomToolbar() {
        val items = ArrayList<ToolbarItem>()

        ToolbarItem(R.drawable.icon_gray_remove) { toggleTableEditing() }.also{ items.add(it) }
        ToolbarItem(R.drawable.icon_gray_add) { addChartConfig() }.also{ items.add(it) }

        buildBottomToolbar(items)
    }

    fun addChartConfig() {
        // Append an increasing number until the name is not used yet
        var newName = "New Chart Setting"
        // Example: if "New Chart Setting 2" is taken, the prefix capture is "New Chart Setting "
        // and the digits capture is "2", giving "New Chart Setting 3". The loop repeats until the
        // name is unused.
        while (ChartConfig.chartConfigNameUsed(newName)) {
            val prefix = TextUtil.extractString(newName, "(^\\D+)\\d*$")
            val numString = TextUtil.extractString(newName, "(\\d+)$")
            val num = TextUtil.intValue(numString) + 1
            newName = String.format("%s %d", prefix.trim(), num)
        }

        val chartConfig = ChartConfig.baseChartConfig()
        chartConfig.chartConfigType = StockChartConfigType.User
        chartConfig.name = newName

        // The new config is appended and saved before the reload so that it already appears in the
        // user section when its editor opens.
        ChartConfig.getInstanceAll().add(chartConfig)
        ChartConfig.saveInstanceAll()
        reloadData()
        showChartConfigViewController(chartConfig)
    }

    fun showChartConfigViewController(chartConfig: ChartConfig) {
        val viewController = ChartConfigViewController()
        viewController.chartConfig = chartConfig
        viewController.chartConfigChangedBlock = { reloadData() }
        pushViewController(viewController)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Reads the row from section.list rather than from item; rows that are not a ChartConfig
        // are left unbound.
        val chartConfig = section.list[row] as? ChartConfig ?: return

        val cell = viewHolder.view as CellLabel
        cell.label.text = chartConfig.name
        if (selectionMode) {
            cell.accessoryViewType = AccessoryViewType.More
            cell.accessoryClickedBlock = { showChartConfigViewController(chartConfig) }
        } else {
            cell.accessoryViewType = AccessoryViewType.Disclosure
        }
        // The closure captures this row's config, and selectionMode is checked at tap time, not at
        // bind time.
        cell.cellSelectedBlock = {
            if (selectionMode) {
                chartConfigSelectedBlock?.invoke(chartConfig)
                popViewController()
            } else {
                showChartConfigViewController(chartConfig)
            }
        }
    }

    override fun canEditRow(section: TableSection, row: Int): Boolean {
        return (SectionType.fromInt(section.typeId) == SectionType.UserChart)
    }

    override fun canMoveRow(section: TableSection, row: Int): Boolean {
        return (SectionType.fromInt(section.typeId) == SectionType.UserChart)
    }

    override fun canMoveRowTo(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int): Boolean {
        // Both ends must be in the user section, so user rows cannot be dragged into the system
        // section.
        return ((SectionType.fromInt(sectionFrom.typeId) == SectionType.UserChart) &&
                (SectionType.fromInt(sectionTo.typeId) == SectionType.UserChart))
    }

    /**
     * Persists the whole shared list after each delete.
     */
    override fun rowDeleted(section: TableSection, row: Int, item: Any) {
        ChartConfig.saveInstanceAll()
    }

    override fun rowMoved(sectionFrom: TableSection, rowFrom: Int, sectionTo: TableSection, rowTo: Int) {
        ChartConfig.saveInstanceAll()
    }

    override fun rowDeleteMessage(section: TableSection, row: Int): String {
        return Language.stockMessageRemoveSelectedPortfolioStock
    }
}
