/*
 * Wraps PortfolioListViewController.listSettingChangedInCloud as a one-argument function; invoke
 * casts the bound receiver to that controller and passes the Notification straight through.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ListSettingChangedInCloudFunction(receiver: Any?) : FunctionReferenceImpl(1, receiver, PortfolioListViewController::class.java, "listSettingChangedInCloud", "listSettingChangedInCloud(Lcom/velrivo/money/Notification;)V", 0), kotlin.jvm.functions.Function1<Notification, Any?> {

    override fun invoke(p0: Notification)
    {
        (this.receiver as PortfolioListViewController).listSettingChangedInCloud(p0)
    }
}
