/*
 * Lists watchlists and portfolios in two sections, each row showing a name and a stock count. A
 * tap hands an identifier string back through watchlistSelectedBlock and then pops the screen.
 * viewDidLoad fills tableGroupList first and only then reloads the table. buildSectionList turns
 * each group into a section, using the group's tag as the section type id that the click handler
 * decodes with SectionType.fromInt.
 */
package com.velrivo.money

import android.view.View

class WatchlistPortfolioSelectViewController : TableViewController() {
    var watchlistSelectedBlock: ((String)->Unit)? = null

    val tableGroupList = mutableListOf<TableGroup>()

    /**
     * The int values serve as both TableGroup tags and section type ids. fromInt maps any unknown
     * id to Watchlist.
     */
    enum class SectionType(val value: Int) {
        Watchlist(0),
        Portfolio(1);

        companion object {
            fun fromInt(value: Int): SectionType {
                for (inst in values())
                    if (inst.value == value)
                        return inst
                return Watchlist
            }
        }
    }

    override fun updateNavigationTitle() {
        setNavigationTitle("Select Source", "Watchlist & Portfolio")
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        buildTableGroup()

        buildReloadTable()
    }

    fun buildTableGroup() {
        // Clearing first means repeated calls rebuild the list rather than append duplicate
        // sections.
        tableGroupList.clear()

        //Watchlist
        val watchlistList = StockWatchlist.instanceAll

        TableGroup().also { tableGroup ->
            tableGroup.itemList = mutableListOf()
            tableGroup.tag = SectionType.Watchlist.value
            tableGroup.title = Language.stockWatchlist
            watchlistList.forEach { watchlist ->
                TableItem().also { item ->
                    item.item = "%s:%s".format("wathclist", watchlist.name)
                    item.title = watchlist.name
                    item.leftFooter = Language.stockFormatNumberOfStocks.format(watchlist.distinctSymbolList.count())

                    tableGroup.itemList.add(item)
                }
            }

            // The combined entry is appended after every named watchlist, so its row index equals
            // the number of watchlists.
            TableItem().also { item ->
                item.item = "%s:%s".format("wathclist", "[All Watchlists]")
                item.title = "[All Watchlists]"
                item.leftFooter = Language.stockFormatNumberOfStocks.format(StockWatchlist.allDistinctSymbolList.count())

                tableGroup.itemList.add(item)
            }

            tableGroupList.add(tableGroup)
        }

        //Portfolio
        val portfolioList = Portfolio.instanceAll

        TableGroup().also { tableGroup ->
            tableGroup.tag = SectionType.Portfolio.value
            tableGroup.itemList = mutableListOf()
            tableGroup.title = "Portfolios"
            portfolioList.forEach { portfolio ->
                TableItem().also { item ->
                    item.item = portfolio.name
                    item.title = portfolio.name
                    val symbolList = PortfolioUtil.portfolioSymbolList(portfolio)
                    symbolList.count()
                    item.leftFooter = Language.stockFormatNumberOfStocks.format(symbolList.count())      //Number of Symbols

                    tableGroup.itemList.add(item)
                }
            }

            tableGroupList.add(tableGroup)
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()

        tableGroupList.forEach { tableGroup ->
            addListSection(tableGroup.tag, tableGroup.title, tableGroup.itemList as MutableList<Any>)
        }
    }

    override fun viewForItemInSection(section: TableSection): View? {
        return CellTopBottomLeftRight()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        // Items that are not TableItem leave the recycled cell with whatever it showed before.
        val item = item as? TableItem ?: return

        val cell = viewHolder.view as CellTopBottomLeftRight
        cell.run {
            labelTop.text = item.title
            labelBottomLeft.text = item.leftFooter
            labelBottomRight.text = item.rightFooter

            // A new listener is set on every bind, so it always captures the current section and
            // row.
            setOnClickListener {
                val sectionType = SectionType.fromInt(section.typeId)
                // Rows 4 and up in either section show an alert instead of selecting, so only rows
                // 0–3 pick a source. With three watchlists, "[All Watchlists]" sits at row 3 and
                // can be picked; with four it sits at row 4 and shows the alert.
                if (sectionType == SectionType.Watchlist && row >= 4) {
                    showDownloadStockAppAlert()
                    return@setOnClickListener
                }

                if (sectionType == SectionType.Portfolio && row >= 4) {
                    showDownloadStockAppAlert()
                    return@setOnClickListener
                }
                // A missing or non-string item sends an empty string, and the screen still pops.
                watchlistSelectedBlock?.invoke(item.item as? String ?: "")
                popViewController()
            }
        }
    }
}
