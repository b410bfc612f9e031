/*
 * Passes Facebook InterstitialAdListener events on to two lambdas given at construction. A load or
 * a display calls facebookAdLoaded, and an error hands its AdError to facebookAdFailedToLoad. A
 * dismissal, click or impression calls neither lambda.
 */
package com.velrivo.money

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener

/**
 *   Facebook app interstitial ad listener
 */
public class FacebookInterstitialAdListener(
        val facebookAdLoaded: () -> Unit,
        val facebookAdFailedToLoad: (AdError) -> Unit
) : InterstitialAdListener {

    public override fun onAdClicked(ad: Ad) {
    }

    public override fun onLoggingImpression(ad: Ad) {
    }

    /**
     * Ad has loaded
     */
    public override fun onAdLoaded(ad: Ad) {
        facebookAdLoaded.invoke()
    }

    /**
     * Failed to load ad
     */
    public override fun onError(ad: Ad, error: AdError) {
        facebookAdFailedToLoad.invoke(error)
    }

    /**
     * Display reuses the loaded lambda, so one ad can call facebookAdLoaded twice: once on load,
     * once when shown.
     */
    public override fun onInterstitialDisplayed(ad: Ad) {
        // Ad has shown up
        facebookAdLoaded.invoke()
    }

    public override fun onInterstitialDismissed(ad: Ad) {
    }

}
