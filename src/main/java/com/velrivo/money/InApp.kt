package com.velrivo.money

/**
 * The app's premium state as the last purchase check found it. It starts unpaid; only
 * InAppPurchaseUtil.checkPurchasedProductList changes it, from the purchases the store reports.
 */
class InApp {

    companion object {

        /** True when the store reported an owned premium product or subscription. */
        var isPremiumApp: Boolean = false
            internal set
    }
}
