package com.velrivo.money

import android.view.View

/**
 * Builds the stock detail screen from stockDetailSectionList. Each entry that is not hidden
 * becomes one table section, in list order, keyed by its sectionType value. Types with no branch
 * add nothing.
 */
class StockQuoteDetailViewController : TableViewController() {
    private var sectionStockTwit: TableSection? = null
    private var sectionChartEvent: TableSection? = null
    private var stockQuote = StockQuote()
    private var relatedStockQuoteList: List<StockQuote> = mutableListOf()
    private var stockDetailSectionList: List<StockDetailSection> = mutableListOf()
    private var relatedStockAlertList: List<StockAlert> = mutableListOf()
    private var relatedStockOptionList: List<StockOption> = mutableListOf()

    private val cellStockSummary = CellStockSummary()
    private val cellStockStatistics = CellStockStatistics()
    private val cellCryptoStatistics = CellCryptoStatistics()
    private val cellStockPerformance: CellStockPerformance = CellStockPerformance(StockPerformanceType.Simple)
    private val cellPortfolioStockPosition = CellPortfolioStockPosition()
    private val cellPortfolioVirtualPosition = CellPortfolioStockPosition()
    private val cellLeftRightStockVirtual = CellLeftRightAction()
    private val cellTechnicalAnalysis = CellTechnicalAnalysis()
    private val cellStockSentiment = CellStockSentiment()
    private val cellSymbolLinks = CellImageLabel()
    private val cellBusinessSummary = CellLabel()
    private val cellStockNote = CellAttributedLabel()
    private val cellStockTabChart: CellStockTabChart = initCellStockTabChart()
    private val cellStockAnalystOpinion = CellStockAnalystOpinion()
    private val cellStockEarningChart = CellStockEarningChart()
    private val cellStockFinancial = CellStockFinancial()
    private val cellSectionComparison = CellSectionComparison()
    private val cellStockComparison = CellStockComparison(chartRange)
    private val cellStockSingleQuickView = CellStockSingleQuickView()
    private var stockTwitListing = StockTwitListing()
    private val stockDetailSectionTabViewCell = SectionTabView()
    private val stockQuoteNewsList = mutableListOf<StockQuoteNews>()

    override fun buildSectionList() {
        // Runs the base build first, so the sections below come after anything it adds to
        // sectionList.
        super.buildSectionList()

        for (stockDetailSection in stockDetailSectionList) {
            if (stockDetailSection.hidden) continue

            when (stockDetailSection.sectionType) {
                StockDetailSectionType.Summary -> {
                    addSingletonCell(stockDetailSection, cellStockSummary)
                }
                StockDetailSectionType.Statistics -> {
                    addSingletonCell(stockDetailSection, if (stockQuote.isCrypto) cellCryptoStatistics else cellStockStatistics)
                }
                StockDetailSectionType.Performance -> {
                    addSingletonCell(stockDetailSection, cellStockPerformance)
                }
                StockDetailSectionType.StockSentiment -> {
                    addSingletonCell(stockDetailSection, cellStockSentiment)
                }
                StockDetailSectionType.PortfolioPosition -> {
                    addSingletonCell(stockDetailSection, cellPortfolioStockPosition)
                }
                StockDetailSectionType.VirtualTradingPosition -> {
                    // This reduces to skipping only when the quote has neither an open virtual
                    // position nor an open real position. Either one alone shows the section.
                    if (!PortfolioUtil.hasStockQuoteOpenVirtualPosition(stockQuote) && (!PortfolioUtil.hasStockQuoteOpenPosition(stockQuote) || PortfolioUtil.hasStockQuoteOpenVirtualPosition(stockQuote))) {
                        continue
                    }
                    addSingletonCell(stockDetailSection, cellPortfolioVirtualPosition)
                }
                StockDetailSectionType.TechnicalAnalysis -> {
                    addSingletonCell(stockDetailSection, cellTechnicalAnalysis)
                }
                StockDetailSectionType.TabNav -> {
                    addSingletonCell(stockDetailSection, stockDetailSectionTabViewCell)
                }
                StockDetailSectionType.Charts -> {
                    addSingletonCell(stockDetailSection, cellStockTabChart)
                }
                StockDetailSectionType.SymbolLinks -> {
                    addSingletonHeadCell(stockDetailSection, cellSymbolLinks)
                }
                StockDetailSectionType.BusinessSummary -> {
                    addSingletonHeadCell(stockDetailSection, cellBusinessSummary)
                }
                StockDetailSectionType.Notes -> {
                    addSingletonCell(stockDetailSection, cellStockNote)
                }
                StockDetailSectionType.AnalystRecommendation -> {
                    addSingletonCell(stockDetailSection, cellStockAnalystOpinion)
                }
                StockDetailSectionType.StockQuickView -> {
                    addSingletonCell(stockDetailSection, cellStockSingleQuickView)
                }
                StockDetailSectionType.StockFinancials -> {
                    addSingletonCell(stockDetailSection, cellStockFinancial)
                }
                StockDetailSectionType.StockComparison -> {
                    addSingletonCell(stockDetailSection, cellStockComparison)
                }
                StockDetailSectionType.EarningEvents -> {
                    // Adds two sections. The earning chart, keyed by EarningChart's value rather
                    // than this entry's type, comes directly above the event list.
                    addSingleCellSection(StockDetailSectionType.EarningChart.value, cellStockEarningChart)
                    // Shows at most five items. A list of eight gives a copy of the first five; a
                    // list of five or fewer is passed as-is, so the section shares the quote's own
                    // list.
                    addListSection(stockDetailSection.sectionType.value, (if (stockQuote.stockEarningEventList.size > 5) stockQuote.stockEarningEventList.take(5).toMutableList() else stockQuote.stockEarningEventList) as MutableList<Any>)
                }
                StockDetailSectionType.News -> {
                    addListSection(stockDetailSection.sectionType.value, (if (stockQuoteNewsList.size > 5) stockQuoteNewsList.take(5).toMutableList() else stockQuoteNewsList) as MutableList<Any>)
                }
                StockDetailSectionType.Splits -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.splitList.size > 5) stockQuote.splitList.take(5).toMutableList() else stockQuote.splitList) as MutableList<Any>)
                }
                StockDetailSectionType.Dividends -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.dividendList.size > 5) stockQuote.dividendList.take(5).toMutableList() else stockQuote.dividendList) as MutableList<Any>)
                }
                StockDetailSectionType.UpgradeDowngradeHistory -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.upgradeDowngradeList.size > 5) stockQuote.upgradeDowngradeList.take(5).toMutableList() else stockQuote.upgradeDowngradeList) as MutableList<Any>)
                }
                StockDetailSectionType.FundOwnership -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.fundOwnershipList.size > 5) stockQuote.fundOwnershipList.take(5).toMutableList() else stockQuote.fundOwnershipList) as MutableList<Any>)
                }
                StockDetailSectionType.InstitutionOwnership -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.institutionOwnershipList.size > 5) stockQuote.institutionOwnershipList.take(5).toMutableList() else stockQuote.institutionOwnershipList) as MutableList<Any>)
                }
                StockDetailSectionType.InsiderHolders -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.insiderHolderList.size > 5) stockQuote.insiderHolderList.take(5).toMutableList() else stockQuote.insiderHolderList) as MutableList<Any>)
                }
                StockDetailSectionType.InsiderTransactions -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.insiderTransactionList.size > 5) stockQuote.insiderTransactionList.take(5).toMutableList() else stockQuote.insiderTransactionList) as MutableList<Any>)
                }
                StockDetailSectionType.InsiderTrading -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.insiderTradingList.size > 5) stockQuote.insiderTradingList.take(5).toMutableList() else stockQuote.insiderTradingList) as MutableList<Any>)
                }
                StockDetailSectionType.StockAlerts -> {
                    addListSection(stockDetailSection.sectionType.value, (if (relatedStockAlertList.size > 5) relatedStockAlertList.take(5).toMutableList() else relatedStockAlertList) as MutableList<Any>)
                }
                StockDetailSectionType.StockOptions -> {
                    // Titled with the fixed localized string instead of the configured section
                    // name.
                    addListSection(stockDetailSection.sectionType.value, Language.stockStockOptions, (if (relatedStockOptionList.size > 5) relatedStockOptionList.take(5).toMutableList() else relatedStockOptionList) as MutableList<Any>)
                }
                StockDetailSectionType.StockPeers -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (relatedStockQuoteList.size > 5) relatedStockQuoteList.take(5).toMutableList() else relatedStockQuoteList) as MutableList<Any>)
                }
                StockDetailSectionType.ChartEvents -> {
                    // Starts empty and is kept in a field, unlike the other list sections, so it
                    // stays reachable after the build. It is added only when creation returns a
                    // section.
                    sectionChartEvent = createListSection(stockDetailSection.sectionType.value, stockDetailSection.name, mutableListOf())
                    if (sectionChartEvent != null) {
                        sectionList.add(sectionChartEvent!!)
                    }
                }
                StockDetailSectionType.SecFilings -> {
                    addListSection(stockDetailSection.sectionType.value, stockDetailSection.name, (if (stockQuote.secFilingList.size > 5) stockQuote.secFilingList.take(5).toMutableList() else stockQuote.secFilingList) as MutableList<Any>)
                }
                StockDetailSectionType.Discussion -> {
                    // The section's items are the StockTwitListing's current list, and the section
                    // is kept in a field like the chart events section.
                    sectionStockTwit = createListSection(stockDetailSection.sectionType.value, stockTwitListing.stockTwitList as MutableList<Any>)
                    if (sectionStockTwit != null) {
                        sectionList.add(sectionStockTwit!!)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Single-cell section with no title.
     */
    fun addSingletonCell(stockDetailSection: StockDetailSection, cell: View) {
        addSingleCellSection(stockDetailSection.sectionType.value, cell)
    }

    /**
     * Single-cell section titled with the configured section name.
     */
    fun addSingletonHeadCell(stockDetailSection: StockDetailSection, cell: View) {
        addSingleCellSection(stockDetailSection.sectionType.value, stockDetailSection.name, cell)
    }

    /**
     * Renumbering or reordering StockDetailSectionType constants changes the ordinals and routes
     * sections to other branches. The typeId is first mapped back through fromInt, so value and
     * ordinal must stay consistent.
     */
    override fun viewForItemInSection(section: TableSection): View {
        // Branches are keyed by the ordinal of the section's StockDetailSectionType
        return when (StockDetailSectionType.fromInt(section.typeId).ordinal) {
            14 -> {
                // With neither kind of open position, a fixed placeholder cell is returned instead
                // of the section's stored item.
                if (PortfolioUtil.hasStockQuoteOpenPosition(stockQuote) || PortfolioUtil.hasStockQuoteOpenVirtualPosition(stockQuote)) {
                    section.list.first() as View
                } else {
                    cellLeftRightStockVirtual
                }
            }
            10 -> {
                // Creates a new row on each call, reading the watchlist chart range from settings
                // at that moment.
                CellStockQuote(StockChartRangeType.fromInt(Setting.instance.watchlistListChartRangeId), ChartViewMode.Compact)
            }
            29 -> {
                CellStockDividend()
            }
            30 -> {
                CellStockSplit()
            }
            22 -> {
                CellStockUpgradeDowngrade()
            }
            26 -> {
                CellTopLeftRightBottomLeftCenterRight()
            }
            27 -> {
                CellInsiderTrading()
            }
            25 -> {
                CellTopBottomLeftCenterRight()
            }
            24 -> {
                CellTopBottomLeftCenterRight()
            }
            23 -> {
                CellTopBottomLeftCenterRight()
            }
            28 -> {
                CellTopBottomLeftRight()
            }
            31 -> {
                CellStockAlertSmall()
            }
            32 -> {
                CellWatchedStockOption()
            }
            16 -> {
                CellStockTwit()
            }
            17 -> {
                CellReadTopBottomLeftRight()
            }
            7 -> {
                CellChartPattern()
            }
            18 -> {
                CellStockEarning()
            }
            else -> {
                // Returns the section's first stored item. It must be a View, and an empty list
                // throws NoSuchElementException.
                section.list.first() as View
            }
        }
    }

    /**
     * Supplies header views. Most branches return a "more" cell that opens the full list for the
     * quote, passing along the current section configuration. Unmatched ordinals use the base
     * header.
     */
    override fun viewForHeaderInSection(section: TableSection): View? {
        // Branches are keyed by the ordinal of the section's StockDetailSectionType
        return when (StockDetailSectionType.fromInt(section.typeId).ordinal) {
            9 -> {
                // The same comparison header instance is returned every time.
                cellSectionComparison
            }
            29 -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteDetailDividendHistoryListActivity(stockQuote, stockDetailSectionList)
                }
            }
            30 -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteDetailSplitHistoryListActivity(stockQuote, stockDetailSectionList)
                }
            }
            28 -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteDetailSecFilingListActivity(stockQuote, stockDetailSectionList)
                }
            }
            31 -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockAlertListActivity(stockQuote, stockDetailSectionList)
                }
            }
            32 -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteStockOptionListActivity(stockQuote, stockDetailSectionList)
                }
            }
            22 -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteDetailUpgradeDowngradeHistoryListActivity(stockQuote, stockDetailSectionList)
                }
            }
            23 -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteFundOwnershipListActivity(stockQuote, stockDetailSectionList)
                }
            }
            24 -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteInstitutionOwnershipListActivity(stockQuote, stockDetailSectionList)
                }
            }
            27 -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteInsiderTradingListActivity(stockQuote, stockDetailSectionList)
                }
            }
            25 -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteInsiderHolderListActivity(stockQuote, stockDetailSectionList)
                }
            }
            26 -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteInsiderTransactionListActivity(stockQuote, stockDetailSectionList)
                }
            }
            20 -> {
                CellSectionMore.createWithAction {
                    ActivityUtil.startStockQuoteDetailEarningHistoryListActivity(stockQuote, stockDetailSectionList)
                }
            }
            else -> {
                super.viewForHeaderInSection(section)
            }
        }
    }

}
