/*
 * Lets the user pick what a stock quote view or a portfolio is compared against, from one list of
 * market stocks and one list of stock comparisons. Tapping a row stores a selection id in Setting,
 * made of a prefix and the row number: "m:" for the Indexes section and "c:" for the Comparisons
 * section. The field written depends on comparisonTarget. The controller then builds the matching
 * StockComparison, passes it to stockComparisonSelectedBlock and pops itself. The is...Selected
 * helpers rebuild the same id strings, so they can test a row against the stored setting.
 */
package com.velrivo.money

import android.view.View

class StockComparisonSelectViewController : TableViewController() {
    /**
     * Picks which Setting field a tap writes and which StockComparison factory builds the result;
     * it is read at tap time, so changing it after binding still takes effect.
     */
    var comparisonTarget: ComparisonTarget = ComparisonTarget.StockQuote
    /**
     * Receives the built comparison just before the pop; when it is null, a tap only updates
     * Setting and closes the screen.
     */
    var stockComparisonSelectedBlock: ((StockComparison) -> Unit)? = null

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle("Select Comparison", "Comparisons")
    }

    fun showStockComparisonListViewController() {
        pushViewController(StockComparisonListViewController())
    }

    fun showMarketStocklistViewController() {
    }

    enum class SectionType(val value: Int) {
        MarketStock(1),
        StockComparison(2);

        companion object {
            fun fromInt(value: Int): SectionType {
                // Any value other than 1 or 2 falls back to MarketStock, so for example fromInt(0)
                // returns MarketStock.
                return SectionType.values().firstOrNull { it.value == value } ?: MarketStock
            }
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()

        // Sections are added in this order, Indexes then Comparisons; row numbers restart in each
        // section, which is why the stored ids carry an "m:" or "c:" prefix.
        addListSection("Indexes", MarketStock.instanceAll as MutableList<Any>)
        addListSection("Comparisons", StockComparison.instanceAll as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        when (item) {
            is MarketStock -> {
                val marketStock = item
                // The id records the row position inside the Indexes section, not the stock
                // itself; for example, the third row gives "m:2".
                val marketStockSelectionIndex = String.format("m:%d", row)

                val cell = viewHolder.view as CellLabel
                cell.label.text = marketStock.title

                cell.setOnClickListener {
                    // Setting is written before the comparison is built and before the callback
                    // runs, so both see the new id.
                    when (comparisonTarget) {
                        ComparisonTarget.StockQuote ->
                            Setting.instance.stockQuoteComparisonId = marketStockSelectionIndex
                        ComparisonTarget.Portfolio ->
                            Setting.instance.portfolioComparisonId = marketStockSelectionIndex
                    }
                    val comparison = when (comparisonTarget) {
                        ComparisonTarget.StockQuote -> StockComparison.stockQuoteStockComparison()
                        ComparisonTarget.Portfolio -> StockComparison.portfolioStockComparison()
                    }
                    stockComparisonSelectedBlock?.invoke(comparison)
                    popViewController()
                }
            }
            else -> {
                // Every item that is not a MarketStock is treated as a StockComparison;
                // buildSectionList fills the sections with only these two kinds.
                val stockComparison = item as StockComparison
                // Same scheme as the market rows with the "c:" prefix, so row 0 here gives "c:0"
                // and cannot match "m:0".
                val stockComparisonSelectionIndex = String.format("c:%d", row)

                val cell = viewHolder.view as CellLabel
                cell.label.text = stockComparison.title

                cell.setOnClickListener {
                    when (comparisonTarget) {
                        ComparisonTarget.StockQuote ->
                            Setting.instance.stockQuoteComparisonId = stockComparisonSelectionIndex
                        ComparisonTarget.Portfolio ->
                            Setting.instance.portfolioComparisonId = stockComparisonSelectionIndex
                    }
                    val comparison = when (comparisonTarget) {
                        ComparisonTarget.StockQuote -> StockComparison.stockQuoteStockComparison()
                        ComparisonTarget.Portfolio -> StockComparison.portfolioStockComparison()
                    }
                    stockComparisonSelectedBlock?.invoke(comparison)
                    popViewController()
                }
            }
        }
    }

    fun isPortfolioMaketStockIndexSelected(index: Int): Boolean {
        // Tests a row index against the stored portfolio id; for example, index 3 matches "m:3"
        // but not "c:3".
        return isMaketStockIndexSelected(index, Setting.instance.portfolioComparisonId)
    }

    fun isPortfolioStockComparisonIndexSelected(index: Int): Boolean {
        return isStockComparisonIndexSelected(index, Setting.instance.portfolioComparisonId)
    }

    fun isStockQuoteMaketStockIndexSelected(index: Int): Boolean {
        return isMaketStockIndexSelected(index, Setting.instance.stockQuoteComparisonId)
    }

    fun isStockQuoteStockComparisonIndexSelected(index: Int): Boolean {
        return isStockComparisonIndexSelected(index, Setting.instance.stockQuoteComparisonId)
    }

    fun isMaketStockIndexSelected(index: Int, settingValue: String): Boolean {
        // This must use the same format string as cellViewBindItem, otherwise stored ids would
        // never match.
        val marketStockSelectionIndex = String.format("m:%d", index)
        return marketStockSelectionIndex == settingValue
    }

    fun isStockComparisonIndexSelected(index: Int, settingValue: String): Boolean {
        val stockComparisonSelectionIndex = String.format("c:%d", index)
        return stockComparisonSelectionIndex == settingValue
    }
}
