package com.velrivo.money

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import java.util.Date

/**
 * The Play Billing purchase check. SERVER_INAPP_VALIDATION is off, so the store's own answer
 * decides the premium state without a receipt check on a server.
 */
class InAppPurchaseUtil {

    companion object {

        /**
         * Asks the store for the owned one-time product and subscription (once per launch), sets
         * InApp.isPremiumApp from a purchased one and stamps the check's date. completion runs once
         * the store has answered and the premium state is set.
         */
        fun checkPurchasedProductList(completion: () -> Unit = {}) {
            val billingClient = BillingClient.newBuilder(UiUtil.ctx).setListener { _, _ -> }.enablePendingPurchases().build()
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                        return
                    }
                    billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP) { _, inAppPurchases ->
                        billingClient.queryPurchasesAsync(BillingClient.ProductType.SUBS) { _, subscriptionPurchases ->
                            InApp.isPremiumApp = (inAppPurchases + subscriptionPurchases).any { purchase ->
                                purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                                    (purchase.products.contains(INAPPID_PREMIUM_APP_ONETIME) || purchase.products.contains(INAPPID_PREMIUM_APP_SUBSCRIPTION))
                            }
                            Setting.instance.lastValidateInAppPurchaseDate = Date()
                            billingClient.endConnection()
                            completion()
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }
}
