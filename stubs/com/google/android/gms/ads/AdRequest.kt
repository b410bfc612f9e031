// Stand-in for AdRequest of Google Mobile Ads (com.google.android.gms.ads), which cannot join this
// build: the request AdUtil builds. No ad is loaded with it here.
package com.google.android.gms.ads

/** One ad request and the page content URL it names. */
class AdRequest private constructor(val contentUrl: String?) {

    class Builder {
        private var contentUrl: String? = null

        /** The URL of the content shown beside the ad. */
        fun setContentUrl(contentUrl: String): Builder {
            this.contentUrl = contentUrl
            return this
        }

        fun build(): AdRequest {
            return AdRequest(contentUrl)
        }
    }
}
