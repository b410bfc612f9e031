package com.velrivo.money

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Opens a stock's full lists (dividends, splits, filings, alerts, options, ratings, ownership,
 * insiders, earnings) from the "more" headers of the detail screen's sections. Each list screen
 * is given the quote and pushed over the screen the user sees, so back returns to it.
 * stockDetailSectionList is the detail screen's section setup at the time of the tap; the lists
 * show the quote's whole data whatever the setup.
 */
class ActivityUtil {
    companion object {

        fun startStockQuoteDetailDividendHistoryListActivity(stockQuote: StockQuote, stockDetailSectionList: List<StockDetailSection>) {
            pushViewController(StockDividendListViewController().also { it.stockQuote = stockQuote })
        }

        fun startStockQuoteDetailSplitHistoryListActivity(stockQuote: StockQuote, stockDetailSectionList: List<StockDetailSection>) {
            pushViewController(StockSplitListViewController().also { it.stockQuote = stockQuote })
        }

        fun startStockQuoteDetailSecFilingListActivity(stockQuote: StockQuote, stockDetailSectionList: List<StockDetailSection>) {
            pushViewController(SecFilingListViewController().also { it.stockQuote = stockQuote })
        }

        fun startStockAlertListActivity(stockQuote: StockQuote, stockDetailSectionList: List<StockDetailSection>) {
            pushViewController(AlertListViewController().also { it.stockQuote = stockQuote })
        }

        fun startStockQuoteStockOptionListActivity(stockQuote: StockQuote, stockDetailSectionList: List<StockDetailSection>) {
            pushViewController(StockOptionListViewController().also { it.stockQuote = stockQuote })
        }

        fun startStockQuoteDetailUpgradeDowngradeHistoryListActivity(stockQuote: StockQuote, stockDetailSectionList: List<StockDetailSection>) {
            pushViewController(StockUpgradeDowngradeListViewController().also { it.stockQuote = stockQuote })
        }

        fun startStockQuoteFundOwnershipListActivity(stockQuote: StockQuote, stockDetailSectionList: List<StockDetailSection>) {
            pushViewController(FundOwnershipListViewController().also { it.stockQuote = stockQuote })
        }

        fun startStockQuoteInstitutionOwnershipListActivity(stockQuote: StockQuote, stockDetailSectionList: List<StockDetailSection>) {
            pushViewController(InstitutionOwnershipListViewController().also { it.stockQuote = stockQuote })
        }

        fun startStockQuoteInsiderTradingListActivity(stockQuote: StockQuote, stockDetailSectionList: List<StockDetailSection>) {
            pushViewController(InsiderTradingListViewController().also { it.stockQuote = stockQuote })
        }

        fun startStockQuoteInsiderHolderListActivity(stockQuote: StockQuote, stockDetailSectionList: List<StockDetailSection>) {
            pushViewController(InsiderHolderListViewController().also { it.stockQuote = stockQuote })
        }

        fun startStockQuoteInsiderTransactionListActivity(stockQuote: StockQuote, stockDetailSectionList: List<StockDetailSection>) {
            pushViewController(InsiderTransactionListViewController().also { it.stockQuote = stockQuote })
        }

        fun startStockQuoteDetailEarningHistoryListActivity(stockQuote: StockQuote, stockDetailSectionList: List<StockDetailSection>) {
            pushViewController(StockEarningListViewController().also { it.stockQuote = stockQuote })
        }

        /**
         * Pushes viewController over the screen on view: the last visible screen added, looking
         * inside hosting fragments (the activity's screens may sit in a host fragment).
         */
        private fun pushViewController(viewController: BaseViewController) {
            val activity = UiUtil.ctx as FragmentActivity
            visibleViewController(activity.supportFragmentManager)?.pushViewController(viewController)
        }

        private fun visibleViewController(fragmentManager: FragmentManager): BaseViewController? {
            for (fragment in fragmentManager.fragments.reversed()) {
                if (!fragment.isVisible) continue
                return visibleViewController(fragment.childFragmentManager) ?: fragment as? BaseViewController
            }
            return null
        }
    }
}
