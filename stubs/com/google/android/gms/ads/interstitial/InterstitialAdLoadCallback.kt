// Stand-in for InterstitialAdLoadCallback of Google Mobile Ads
// (com.google.android.gms.ads.interstitial), which cannot join this build: the answer to
// InterstitialAd.load.
package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.LoadAdError

/** Told whether an interstitial loaded; subclasses override the outcomes they handle. */
abstract class InterstitialAdLoadCallback {

    open fun onAdLoaded(interstitialAd: InterstitialAd) {
    }

    open fun onAdFailedToLoad(loadAdError: LoadAdError) {
    }
}
