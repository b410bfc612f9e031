// Stand-in for the SDK object of the MBridge ad SDK, which no served repository has: it keeps the
// privacy choices MainActivity sets. No ad is loaded and no host is contacted.
package com.mbridge.msdk.out

import android.content.Context

/** The user's consent and do-not-track choices for the ad network. */
class MBridgeSDK internal constructor() {

    /** 1 when the user consented to personalised ads, 0 when not, -1 before any choice. */
    private var consentStatus = -1

    private var doNotTrackStatus = false

    fun setConsentStatus(context: Context, status: Int) {
        consentStatus = status
    }

    fun setDoNotTrackStatus(status: Boolean) {
        doNotTrackStatus = status
    }
}
