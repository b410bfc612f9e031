// Stand-in for InterstitialAdListener of Facebook Audience Network (com.facebook.ads), which cannot
// join this build: the callbacks of a full-screen ad (FacebookInterstitialAdListener).
package com.facebook.ads

/** AdListener plus the full-screen ad being shown and closed. */
interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
}
