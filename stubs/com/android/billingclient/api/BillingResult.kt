// Stand-in for BillingResult of Google Play Billing (com.android.billingclient.api): the outcome
// code of a billing call.
package com.android.billingclient.api

class BillingResult(val responseCode: Int)
