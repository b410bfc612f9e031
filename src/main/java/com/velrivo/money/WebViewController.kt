/*
 * Shows a full-screen WebView inside an AdViewController screen and loads the url field once the
 * view is loaded. WebViewNavigation passes page start, page finish and link events back to this
 * class, which shows and hides the loading view and logs links. The same share and
 * external-browser actions appear both in the action list and in the bottom toolbar. Because url
 * is read at the end of viewDidLoad, it must be set before then.
 */
package com.velrivo.money

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

open class WebViewController: AdViewController() {

    /**
     * Read by loadUrl when the view loads, and again each time share or browser is tapped.
     */
    var url = stringEmpty
    val webView = WebView(ctx)

    override fun viewDidLoad() {
        super.viewDidLoad()

        contentView.addView(webView, ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT))

        // Assign a generated ID to the WebView
        webView.id = View.generateViewId()

        // Set up WebView settings
        webView.settings.javaScriptEnabled = true // Enable JavaScript if needed
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = WebChromeClient()

        // Page JavaScript can reach a WebAppInterface object under the name Android.
        webView.addJavascriptInterface(WebAppInterface(ctx), "Android")

        // Set up WebView client to handle page navigation
        webView.webViewClient = WebViewNavigation(
            this::webviewShouldOverrideUrlLoading,
            this::webviewPageLoaded,
            this::webviewStartLoad
        )
        // Loading comes last so the settings and clients above are already in place when the first
        // page starts.
        loadUrl()

    }

    /**
     * Subclasses may override this to load differently; by default the url is loaded as it is.
     */
    open fun loadUrl() {
        webView.loadUrl(url)
    }

    override fun buildActionItemList(): List<ActionItem> {
        return arrayListOf(
            ActionItem.create("Share the Link", R.drawable.icon_gray_share, this::shareUrlLink),
            ActionItem.create("View in Browser", R.drawable.icon_gray_edit, this::viewInExtenalBrowser)
        )
    }

    override fun initBottomToolbar() {
        val items = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_share, this::shareUrlLink),
            ToolbarItem( R.drawable.icon_gray_edit, this::viewInExtenalBrowser)
        )
        buildBottomToolbar(items)
    }



    fun shareUrlLink() {
        AppUtil.shareUrl(url)
    }

    fun viewInExtenalBrowser() {
        // Only urls starting with "http" (https included) go to an external browser; any other url
        // is ignored.
        if (url.startsWith("http")) {
            AppUtil.openUrlInIntent(url)
        }
    }


    /** A page starts loading: the loading view shows until webviewPageLoaded. */
    fun webviewStartLoad() {
        showLoadingView()
    }

    fun webviewPageLoaded() {
        hideLoadingView()
    }

    /**
     * Returning false lets the WebView load every link itself; the link is only logged.
     */
    fun webviewShouldOverrideUrlLoading(url: String): Boolean {
        Log.i(" ---------------- ", url)
        return false
    }

    /**
     * Ads are never shown on this screen.
     */
    override fun shouldShowAd(): Boolean {
        return false
    }

}
