/*
 * Draws portfolios as a tabbed visual map held in a single cell. viewDidLoad sets portfolioList to
 * every portfolio when none was passed in. It then builds the map's visual group from that list
 * and the setting for the selected tab. A delayed task loads fresh quotes, recalculates the
 * portfolios and rebuilds the map. Tapping a group opens a new map that holds just that portfolio.
 * Tapping a stock replaces this screen with its quote detail.
 */
package com.velrivo.money

import android.view.View

class PorfolioListMapViewController : TableViewController() {
	/**
	 * Null means all portfolios. showPorfolioListMapViewController sets it to a one-element list
	 * before pushing the new map.
	 */
	var portfolioList: List<Portfolio>? = null
	val stockRealtimeUtil = StockRealtimeUtil()
	val cellVisualItemGroupView = CellVisualItemGroupView()

	override fun viewDidLoad() {
		super.viewDidLoad()

		val portfolio = portfolioList?.firstOrNull()
		if (portfolio != null) {
			setNavigationTitle(portfolio.name, Language.stockMenuPortfolios)
		} else {
			setNavigationTitle("Portfolio Map", Language.stockMenuPortfolios)
		}

		// Schedules timerReloadData after the scaled interval. reloadData draws the map at once,
		// without waiting for new quotes.
		startDelayTask({ timerReloadData() }, StockUtil.highPriorityRefreshInterval * 1000)

		reloadData()
	}

	override fun buildSectionList() {
		super.buildSectionList()

		cellVisualItemGroupView.tabTitleList = arrayListOf(
			"Market Value", "Gain", "Day Gain", "Profit")
		// The setting is 1-based and the tab index is 0-based, so setting 1 selects tab 0, "Market
		// Value". The tab block adds the 1 back.
		cellVisualItemGroupView.selectedTabIndex = Setting.instance.portfolioVisualTypeId - 1
		cellVisualItemGroupView.tabSelectedBlock = {
			Setting.instance.portfolioVisualTypeId = it + 1
			updateCellVisualItemGroupView()
		}
		// Casts the tapped item's value to PortfolioStock; a group's value is cast to Portfolio.
		cellVisualItemGroupView.visualItemSelectedBlock = {
			val stock = it.item as PortfolioStock
			showStockQuoteDetailViewController(stock.stockQuote)
		}
		cellVisualItemGroupView.visualItemGroupSelectedBlock = {
			val portfolio = it.item as Portfolio
			showPorfolioListMapViewController(portfolio)
		}

		addSingleCellSection(cellVisualItemGroupView)
	}

	/**
	 * Loads the shown portfolios' quotes again and works their figures out from them, as the
	 * portfolio list's reload does, then redraws the map.
	 */
	fun timerReloadData() {
		// Does nothing until reloadData has filled the list.
		val portfolioList = this.portfolioList ?: return
		PortfolioUtil.loadPortfolioListStockQuote(portfolioList) { stockQuoteList ->
			PortfolioUtil.calculatePortfolioList(portfolioList, stockQuoteList, Setting.instance.portfolioCalculateProfit)
			portfolioListCalculated()
		}
	}

	fun updateCellVisualItemGroupView() {
		val portfolioList = this.portfolioList ?: return

		// Reads the setting inside the delay, so the rebuild uses the tab that is selected when it
		// runs.
		UiUtil.delay(100) {
			val visualItemType = PortfolioVisualItemType.fromInt(Setting.instance.portfolioVisualTypeId)

			cellVisualItemGroupView.visualItemGroup = PortfolioUtil.portfolioListToVisualItemGroup(portfolioList, visualItemType)
			cellVisualItemGroupView.updateView()
		}
	}

	fun reloadData() {
		if (portfolioList == null) {
			// Fills the list only when it is empty, so a pushed single-portfolio map keeps its own
			// list.
			portfolioList = Portfolio.instanceAll
		}

		updateCellVisualItemGroupView()
	}

	fun portfolioListCalculated() {
		updateCellVisualItemGroupView()
	}

	/**
	 * Redraws with the current group and does not rebuild it.
	 */
	fun realtimeDataUpdated() {
		cellVisualItemGroupView.updateView()
	}

	fun showStockQuoteDetailViewController(selectedStockQuote: StockQuote) {
		val vc = StockQuoteDetailViewController()
		vc.stockQuote = selectedStockQuote
		// Replaces this screen, while a portfolio tap pushes a new one on top.
		pushReplaceViewController(vc)
	}

	fun showPorfolioListMapViewController(selectedPortfolio: Portfolio) {
		val vc = PorfolioListMapViewController()
		vc.portfolioList = arrayListOf(selectedPortfolio)
		pushViewController(vc)
	}

	fun changeToNextMapType() {
		// The action item and the bottom toolbar button both step the map to its next tab.
		cellVisualItemGroupView.changeToNextTab()
	}

	override fun buildActionItemList(): List<ActionItem> {
		return arrayListOf(
			ActionItem.create(Language.addFavoriteAction, R.drawable.icon_gray_column, {
				changeToNextMapType()
			})
		)
	}

	override fun initBottomToolbar() {
		val list = arrayListOf(
			ToolbarItem(R.drawable.icon_gray_column, {
				changeToNextMapType()
			})
		)

		buildBottomToolbar(list)
	}
}
