/*
 * A one-argument reference that forwards each Notification it receives to
 * listSettingChangedInCloud on the bound controller, so it fits any callback typed as a function
 * of Notification.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class PortfolioStockListViewControllerNotificationObserver1(
    receiver: Any
) : FunctionReferenceImpl(
    1,
    receiver,
    PortfolioStockListViewController::class.java,
    "listSettingChangedInCloud",
    "listSettingChangedInCloud(Lcom/velrivo/money/Notification;)V",
    0
),
    Function1<Notification, Any?> {
    override fun invoke(p: Notification) {
        (receiver as PortfolioStockListViewController).listSettingChangedInCloud(p)
    }
}
