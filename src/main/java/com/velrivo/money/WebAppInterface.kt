/*
 * Exposes showToast to JavaScript in a WebView through the bridge annotation.
 */
package com.velrivo.money

import android.content.Context
import android.webkit.JavascriptInterface

class WebAppInterface(private val context: Context) {
    @JavascriptInterface
    fun showToast(toast: String) {

    }
}
