// Stand-in for Purchase of Google Play Billing (com.android.billingclient.api): one owned product
// as the store reports it.
package com.android.billingclient.api

class Purchase(val products: List<String>, val productType: String, val purchaseState: Int = PurchaseState.PURCHASED, val purchaseTime: Long = 0L) {

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}
