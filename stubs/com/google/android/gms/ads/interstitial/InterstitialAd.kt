// Stand-in for InterstitialAd of Google Mobile Ads (com.google.android.gms.ads.interstitial), which
// cannot join this build: no ad network is reachable here, so no interstitial ever loads and none is
// shown.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

/** A full-screen ad; here one is never handed out. */
class InterstitialAd private constructor() {

    /** Would show the ad over the activity; no instance exists here. */
    fun show(activity: Activity) {
    }

    companion object {
        /** The code the SDK gives when no ad was available for the request. */
        const val ERROR_CODE_NO_FILL = 3

        /** Answers at once that no ad is available for the unit, without contacting any host. */
        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: InterstitialAdLoadCallback) {
            loadCallback.onAdFailedToLoad(LoadAdError(ERROR_CODE_NO_FILL, "No ad to show."))
        }
    }
}
