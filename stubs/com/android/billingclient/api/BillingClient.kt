// Stand-in for BillingClient of Google Play Billing (com.android.billingclient.api), which cannot
// join this build. It connects at once and reports the purchases in ownedPurchases, which is empty:
// the stand-in answers unpaid. Only tests add purchases there.
package com.android.billingclient.api

import android.content.Context

/** The billing connection: setup, then the query of owned purchases by product type. */
class BillingClient private constructor(private val purchasesUpdatedListener: PurchasesUpdatedListener?) {

    /** Product types, as the query takes them. */
    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    /** Response codes of BillingResult. */
    object BillingResponseCode {
        const val OK = 0
        const val SERVICE_DISCONNECTED = -1
    }

    private var connected = false

    /** Connects and reports the setup result to the listener. */
    fun startConnection(listener: BillingClientStateListener) {
        connected = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        connected = false
    }

    /** Reports the owned purchases of the product type ("inapp" or "subs"). */
    fun queryPurchasesAsync(productType: String, listener: PurchasesResponseListener) {
        if (!connected) {
            listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), listOf())
            return
        }
        val purchases = synchronized(ownedPurchases) { ownedPurchases.filter { it.productType == productType } }
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), purchases)
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder {
            this.listener = listener
            return this
        }

        fun enablePendingPurchases(): Builder = this

        fun build(): BillingClient = BillingClient(listener)
    }

    companion object {
        /** Purchases the store would report as owned; empty, so every check answers unpaid. */
        val ownedPurchases: MutableList<Purchase> = mutableListOf()

        fun newBuilder(context: Context): Builder = Builder()
    }
}
