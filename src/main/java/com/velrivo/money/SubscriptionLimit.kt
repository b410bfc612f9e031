/*
 * Holds a plan's caps on accounts, invoices, photos and storage, read by key from a dictionary;
 * SubscriptionOperation compares them with usage.
 */
package com.velrivo.money

class SubscriptionLimit {
    var account = 0
    var invoice = 0
    var photo = 0
    var storage = 0.0

    companion object {
        fun subscriptionPlanLimits(dictionarySubscriptionLimit: Map<String, Any>): SubscriptionLimit {
            val limit = SubscriptionLimit()
            limit.account = Util.dictionaryInt(dictionarySubscriptionLimit, "account")
            limit.invoice = Util.dictionaryInt(dictionarySubscriptionLimit, "invoice")
            limit.photo = Util.dictionaryInt(dictionarySubscriptionLimit, "photo")
            // Storage is read as a Double, unlike the three whole-number counts.
            limit.storage = Util.dictionaryDouble(dictionarySubscriptionLimit, "storage")

            return limit
        }
    }
}
