/*
 * A zero-argument callback that holds a PortfolioAnalysisViewController; each invoke calls that
 * controller's portfolioListCalculated.
 */
package com.velrivo.money

import kotlin.jvm.internal.Lambda

internal class PortfolioAnalysisCalculatedCallback(private val controller: PortfolioAnalysisViewController) : Lambda<Unit>(0), kotlin.jvm.functions.Function0<kotlin.Unit> {

    override fun invoke()
    {
        this.controller.portfolioListCalculated()
    }
}
