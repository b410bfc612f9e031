package com.velrivo.money

/**
 * What the user holds of each item a subscription limits (accounts, invoices, photos, storage),
 * compared with SubscriptionLimit by SubscriptionOperation.
 */
class SubscriptionUsage {
    var account: Int = 0
    var invoice: Int = 0
    var photo: Int = 0
    var storage: Double = 0.0
}
