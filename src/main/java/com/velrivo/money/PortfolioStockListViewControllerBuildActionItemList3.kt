/*
 * A zero-argument callback bound to a PortfolioStockListViewController, and invoking it calls
 * showPortfolioAddViewController on that controller.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList3(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showPortfolioAddViewController", "showPortfolioAddViewController()V", 0), Function0<Any?> {
    /**
     * The receiver is cast back from the untyped field held by the base class.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showPortfolioAddViewController()
    }
}
