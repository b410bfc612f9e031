/*
 * Lists alert types in four sections: common fields from the keys of
 * StockAlert.sharedAlertTypeTextMapping, then indicator, overlay and candlestick charts from
 * TaUtil. It reports the tapped choice back to the caller. Each section's typeId comes from
 * SectionType and decides which cell class is created and how it is bound. A field row sends its
 * StockAlertFieldType to fieldTypeIdSelectedBlock. A chart row sends chart.titleWithParams() to
 * indicatorParamSelectedBlock. Both then pop the screen.
 */
package com.velrivo.money

import android.view.View

class AlertTypeSelectViewController : TableViewController() {
    /**
     * The three chart lists are read from TaUtil once, when the controller is constructed.
     */
    val indicatorChartList: List<BaseChart> = TaUtil.indicatorChartList
    val overlayChartList: List<BaseChart> = TaUtil.paramOverlayChartList
    val candlestickChartList: List<BaseChart> = TaUtil.candlestickChartList

    var fieldTypeIdSelectedBlock: ((StockAlertFieldType) -> Unit)? = null
    var indicatorParamSelectedBlock: ((String) -> Unit)? = null

    // MARK: - Lifecycle

    override fun viewDidLoad() {
        super.viewDidLoad()

        setNavigationTitle(Language.stockAlertType, Language.stockAlerts)
    }

    // MARK: - Table View Delegates

    override fun buildSectionList() {
        super.buildSectionList()

        addListSection(
            SectionType.FieldType.value,
            "Common Fields",
            StockAlert.sharedAlertTypeTextMapping.keys.toList() as MutableList<Any>
        )
        addListSection(
            SectionType.Indicator.value,
            "Advanced: Indicators",
            indicatorChartList as MutableList<Any>
        )
        addListSection(
            SectionType.Overlay.value,
            "Advanced: Overlays",
            overlayChartList as MutableList<Any>
        )
        addListSection(
            SectionType.Candlestick.value,
            "Advanced: Candlestick Patterns",
            candlestickChartList as MutableList<Any>
        )
    }

    override fun viewForItemInSection(section: TableSection): View {
        // Ids not in SectionType fall back to FieldType. Binding uses the same lookup, so the cell
        // class and the binding always agree.
        val type = SectionType.fromInt(section.typeId)

        if (type == SectionType.FieldType) {
            return CellLabel()
        } else {
            return CellImageLabelTopBottom()
        }
    }

    override fun cellViewBindItem(viewHolder: TableViewController.ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val type = SectionType.fromInt(section.typeId)

        if (type == SectionType.FieldType) {
            // The item is taken from section.list by row. A non-matching item returns without
            // binding.
            val fieldTypeId = section.list[row] as? StockAlertFieldType ?: return

            val cell = viewHolder.view as CellLabel
            cell.label.text = StockAlert.sharedAlertTypeTextMapping.get(fieldTypeId)
            cell.accessoryViewType = AccessoryViewType.None
            cell.setCellSelectedBlock {
                fieldTypeIdSelectedBlock?.invoke(fieldTypeId)
                popViewController()
            }
        } else {
            val chart = section.list[row] as? BaseChart ?: return

            val cell = viewHolder.view as CellImageLabelTopBottom
            cell.accessoryViewType = AccessoryViewType.None

            // Candlestick rows show the chart name over a fixed caption. The other chart rows show
            // the title with parameters over the name.
            if (type == SectionType.Candlestick) {
                cell.labelTop.text = chart.name
                cell.labelBottom.text = "Candlestick Pattern"
            } else {
                cell.labelTop.text = chart.titleWithParams()
                cell.labelBottom.text = chart.name
            }

            // The icon follows the chart's own chartType, not the section it sits in.
            val image = when (chart.chartType) {
                StockChartType.Indicator -> R.drawable.trend_up
                StockChartType.Overlay -> R.drawable.cross_up
                StockChartType.CandlestickPattern -> R.drawable.candlestick
            }

            cell.imageView.setImage(image)

            cell.setCellSelectedBlock {
                // Candlestick rows also report titleWithParams(), not the name shown on top.
                indicatorParamSelectedBlock?.invoke(chart.titleWithParams())
                popViewController()
            }
        }
    }

    enum class SectionType(val value: Int) {
        FieldType(1),
        Indicator(2),
        Overlay(3),
        Candlestick(4);

        companion object {
            /**
             * For example, fromInt(3) gives Overlay, and fromInt(9) matches nothing and gives
             * FieldType.
             */
            fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: FieldType
        }
    }
}
