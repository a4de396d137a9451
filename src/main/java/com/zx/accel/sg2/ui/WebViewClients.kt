package com.zx.accel.sg2.ui

import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** Keeps http(s) pages in the web view and hands other schemes (app links) to the system. */
open class InAppWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url
        if (url.scheme == "http" || url.scheme == "https") return false
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, url))
        } catch (_: Exception) {
        }
        return true
    }
}

class PasswordWebViewClient : InAppWebViewClient()

class QuestionWebViewClient : InAppWebViewClient()

class ShareWebViewClient : InAppWebViewClient()
