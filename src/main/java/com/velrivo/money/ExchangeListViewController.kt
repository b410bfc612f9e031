package com.velrivo.money

import android.view.View

/**
 * Exchange list view controller
 */
public class ExchangeListViewController: TableViewController() {

    /**
     * Exchange selected block
     */
    public var exchangeSelectedBlock: ((StockExchange) -> Unit)? = null

    /**
     * Update navigation title
     */
    public override fun updateNavigationTitle() {
        setNavigationTitle("Select Exchange", "Exchanges")
    }

    /** List of exchanges */
    val exchangeList = StockExchange.sharedStockExchangeList

    /** Currently selected exchange name */
    public var currentExchange: String = stringEmpty

    /**
     * Override to build all sections of the list layout upfront.
     */
    public override fun buildSectionList() {
        super.buildSectionList()

        // The cast hands over the shared exchange list itself, not a copy.
        buildSingleSection(exchangeList as MutableList<Any>)

    }

    /**
     * Create view for section
     */
    public override fun viewForItemInSection(section: TableSection): View? {
        // Every row uses a CellLabel, and cellViewBindItem casts the view back to CellLabel, so
        // the two must stay in step.
        return CellLabel()
    }

    /**
     * Bind object to cell's view in adapter
     */
    public override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Cast to expected type
        val exchange = item as? StockExchange ?: return

        // Cast to CellLabel
        val cellLabel = viewHolder.view as CellLabel

        // Set title
        cellLabel.label.text = exchange.name

        // Check if expected exchange is currently selected
        if (exchange.name == currentExchange) {
            // Matching is by name only. Both branches set the type so a reused cell never keeps an
            // old checkbox, and updateAccessoryView then shows it.
            cellLabel.accessoryViewType = AccessoryViewType.CheckBox
        } else {
            cellLabel.accessoryViewType = AccessoryViewType.None
        }
        cellLabel.updateAccessoryView()

        // Selected
        cellLabel.setOnClickListener {
            // The selection is reported before the controller pops.
            exchangeSelectedBlock?.invoke(exchange)

            // Pop
            popViewController()
        }

    }

}
