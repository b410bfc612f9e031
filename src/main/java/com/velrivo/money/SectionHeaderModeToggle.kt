/*
 * Toggles a section header's view mode: a Watchlist section changes the watchlist mode, and any
 * other section type changes the future list mode.
 */
package com.velrivo.money

class SectionHeaderModeToggle(
    private val sectionType: MarketOverviewViewController.SectionType,
    private val controller: MarketOverviewViewController,
) : () -> Unit {
    override fun invoke() {
        if (sectionType == MarketOverviewViewController.SectionType.Watchlist) controller.changeWatchlistListViewMode() else controller.changeFutureListViewMode()
    }
}
