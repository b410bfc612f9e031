/*
 * Invoking this singleton stores the given portfolio, or null, in PortfolioUtil's shared cached
 * field.
 */
package com.velrivo.money

object CachedVirtualTradingPortfolioSetter: (Portfolio?) -> Unit {
    override fun invoke(portfolio: Portfolio?) {
        PortfolioUtil.cachedVirtualTradingPortfolio = portfolio
    }
}
