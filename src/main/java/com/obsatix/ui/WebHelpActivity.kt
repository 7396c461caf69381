/*
 * Displays a full-screen WebView that loads the url read through the extra delegate.
 */
package com.obsatix.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.obsatix.utils.extra

class WebHelpActivity : BaseActivity() {

    private val url: String by extra()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val webview = WebView(this)

        setContentView(webview)

        // Setting a client keeps followed links inside this WebView.
        webview.webViewClient = WebViewClient()
        webview.loadUrl(url)
    }

}
