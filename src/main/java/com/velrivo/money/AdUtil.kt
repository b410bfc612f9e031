/*
 * Keeps ad unit and placement id strings as companion constants and builds AdMob requests tagged
 * with a fixed content URL.
 */
package com.velrivo.money

import com.google.android.gms.ads.AdRequest

class AdUtil {
    companion object {

        val admobBannerAdUintId  = "ADMOB_BANNER_AD_UNIT_ID"
        /**
         * The footer banner shares the main banner's id string, as the Facebook rectangle shares
         * the Facebook banner's.
         */
        val admobBannerFooterAdUintId  = "ADMOB_BANNER_AD_UNIT_ID"
        val admobRectangleAdUintId = "ADMOB_RECTANGLE_AD_UNIT_ID"
        val admobInterstitialAdUintId = "ADMOB_INTERSTITIAL_AD_UNIT_ID"

        val facebookBannerAdUintId = "FACEBOOK_BANNER_PLACEMENT_ID"
        val facebookRectangleAdUintId = "FACEBOOK_BANNER_PLACEMENT_ID"
        val facebookInterstitialAdUintId = "FACEBOOK_INTERSTITIAL_PLACEMENT_ID"

        /**
         * Each call starts from a fresh builder, so it returns a new request.
         */
        fun createAdmobAdRequest(): AdRequest {
            val admobAdRequestBuilder = AdRequest.Builder()
            if ("https://app.example/".isNotEmpty()) {
                admobAdRequestBuilder.setContentUrl("https://app.example/")
            }

            return admobAdRequestBuilder.build()
        }
    }
}
