/*
 * Decides which actions a plan still permits, given its limits and current usage.
 */
package com.velrivo.money

class SubscriptionOperation {
    var account = false
    var invoice = false
    var photo = false
    var storage = false

    companion object {
        fun buildSubscriptionOperation(limits: SubscriptionLimit, usage: SubscriptionUsage): SubscriptionOperation {
            val operation = SubscriptionOperation()
            // A limit of -1 means no cap; otherwise usage must stay below the limit, so an invoice
            // limit of 10 allows usage 9 but not 10.
            operation.account = (limits.account == -1) || (usage.account < limits.account)
            operation.invoice = (limits.invoice == -1) || (usage.invoice < limits.invoice)
            operation.photo = (limits.photo == -1) || (usage.photo < limits.photo)
            // Storage treats any negative limit as uncapped, not just -1.
            operation.storage = (limits.storage < 0) || (usage.storage < limits.storage)

            return operation
        }
    }
}
