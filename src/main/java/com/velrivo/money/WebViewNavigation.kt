/*
 * Turns WebViewClient events into three callbacks that its creator supplies, so the creator
 * decides link handling and reacts when a page starts and finishes.
 */
package com.velrivo.money

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewNavigation(
    val shouldOverrideUrlLoading: (url: String) -> Boolean,
    val pageLoaded: () -> Unit,
    val pageStartLoad: () -> Unit
): WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
        if (url == null) {
            // A null url cancels the load without calling the callback.
            return true
        }
        return shouldOverrideUrlLoading.invoke(url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        // Superclass handling runs before the callback.
        super.onPageFinished(view, url)
        pageLoaded.invoke()
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        pageStartLoad.invoke()
    }
}
