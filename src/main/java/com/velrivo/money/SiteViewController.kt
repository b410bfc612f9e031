/*
 * Loads the web app's accounts page in a web view, signing the user in first when a user token is
 * stored. The stored token is exchanged for a custom token. customLogin then turns that into a
 * session cookie value, which is set for the site before the page loads. If either token is empty,
 * the page loads without a session.
 */
package com.velrivo.money

import android.webkit.CookieManager
import android.webkit.WebViewClient

class SiteViewController : WebViewController() {

    override fun loadUrl() {
        title = "https://webapp.example"
        subtitle = "Web app"
        updateNavigationTitle()
        url = String.format("%s/%s", "https://webapp.example", "accounts")

        if (Setting.instance.currentUserToken.length > 0) {
            // Exchange the stored user token for a session cookie before loading the page
            User.loadFirebaseCustomToken(Setting.instance.currentUserToken) { error, customToken ->
                if (customToken.length > 0) {
                    User.customLogin(customToken) { text, cookieValue ->
                        val cookieManager = CookieManager.getInstance()
                        cookieManager.acceptCookie()
                        this.webView.setWebViewClient(WebViewClient())
                        // The cookie is set on the site's base address, so it is sent with the
                        // request for the accounts page loaded just below.
                        cookieManager.setCookie(
                            "https://webapp.example",
                            "express.sid=" + cookieValue
                        )
                        cookieManager.setAcceptThirdPartyCookies(this.webView, true)
                        this.webView.loadUrl(this.url)
                    }
                } else {
                    // An empty custom token still loads the page, just without the session cookie.
                    this.webView.loadUrl(this.url)
                }
            }
        } else {
            this.webView.loadUrl(this.url)
        }
    }
}
