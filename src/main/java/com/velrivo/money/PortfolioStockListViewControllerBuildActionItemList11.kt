/*
 * Adapts the controller's showPortfolioExportViewController into a Function0, so it can be handed
 * around as a plain callback value.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerBuildActionItemList11(
    receiver: PortfolioStockListViewController
) : FunctionReferenceImpl(0, receiver, PortfolioStockListViewController::class.java, "showPortfolioExportViewController", "showPortfolioExportViewController()V", 0), Function0<Any?> {
    /**
     * The cast cannot fail for instances built through this constructor.
     */
    override fun invoke() {
        (receiver as PortfolioStockListViewController).showPortfolioExportViewController()
    }
}
