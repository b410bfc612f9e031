/*
 * A callback that captures one PortfolioAnalysisViewController; invoking it tells that controller
 * the portfolio list has been calculated.
 */
package com.velrivo.money

import kotlin.jvm.internal.Lambda

internal class PortfolioStockListViewControllerShowPortfolioAnalysisViewController1(
    private val portfolioAnalysisViewController: PortfolioAnalysisViewController
) : Lambda<Unit>(0),
    Function0<Unit> {
    override fun invoke() {
        portfolioAnalysisViewController.portfolioListCalculated()
    }
}
