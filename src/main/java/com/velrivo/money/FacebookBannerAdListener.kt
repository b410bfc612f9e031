/*
 * Passes Facebook banner AdListener events on to two lambdas given at construction. A load calls
 * facebookAdLoaded, and an error hands its AdError to facebookAdFailedToLoad.
 */
package com.velrivo.money

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener

/**
 *   Facebook app banner ad listener
 */
public class FacebookBannerAdListener(
        val facebookAdLoaded: () -> Unit,
        val facebookAdFailedToLoad: (AdError) -> Unit
) : AdListener {

    /**
     * Clicks and impression logging call neither lambda.
     */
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

}
