/*
 * A zero-argument callback that reaches its PortfolioPositionListViewController through a weak
 * reference, so invoke does nothing once that controller has been collected.
 */
package com.velrivo.money

import java.lang.ref.WeakReference

import kotlin.jvm.internal.Lambda

internal class PortfolioPositionListCalculatedCallback(private val weakReference: WeakReference<PortfolioPositionListViewController>) : Lambda<Unit>(0),
    Function0<Unit> {

    override fun invoke()
    {
        this.weakReference.get()?.portfolioListCalculated()
    }
}
