/*
 * Wraps PortfolioListViewController.showDisplayFieldActions as a zero-argument function; invoke
 * casts the bound receiver to that controller before calling it.
 */
package com.velrivo.money

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowDisplayFieldActionsFunction(receiver: Any?) : FunctionReferenceImpl(0, receiver, PortfolioListViewController::class.java, "showDisplayFieldActions", "showDisplayFieldActions()V", 0), kotlin.jvm.functions.Function0<Any?> {

    override fun invoke()
    {
        (this.receiver as PortfolioListViewController).showDisplayFieldActions()
    }
}
