// Stand-in for AdListener of Facebook Audience Network (com.facebook.ads), which cannot join this
// build: the callbacks of a banner ad (FacebookBannerAdListener, FacebookRectangleAdListener).
package com.facebook.ads

/** What happens to one ad: loaded, failed, clicked, seen. */
interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}
