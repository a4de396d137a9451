/*
 * Shows a web page whose address comes from the stored "order" preference. The query carries the
 * user token, build id, channel and a random request id. setupWebView must run before
 * loadShareUrl. shareHelper is built in onCreate.
 */
package com.zx.accel.sg2.ui

import account.AccountManager
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebSettings
import com.zx.accel.sg2.ui.views.ProgressWebView
import share.ShareHelper
import java.util.UUID

abstract class AbsShareActivity : SuperActivity() {

    abstract fun getWebView(): ProgressWebView

    /**
     * Null until onCreate builds it.
     */
    var shareHelper: ShareHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shareHelper = ShareHelper.Builder(this).build()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        // Caching is off and long presses are consumed, the same as the settings below.
        val ws = getWebView().settings
        ws.cacheMode = WebSettings.LOAD_NO_CACHE
        ws.javaScriptEnabled = true
        ws.domStorageEnabled = true
        ws.useWideViewPort = true
        ws.loadWithOverviewMode = true
        getWebView().setOnLongClickListener { true }
        getWebView().webViewClient = ShareWebViewClient()
    }

    fun loadShareUrl() {
        val url = AccountManager.getPreference(this, "order")
        val user = AccountManager.getUserInfo(this)
        var token = user?.token
        // Makes the token URL-safe, for example "a+b/c=" becomes "a-b_c@". A null token is written
        // as "t=null".
        token = token?.replace("=", "@")?.replace("+", "-")?.replace("/", "_")

        if (!TextUtils.isEmpty(url)) {
            var uri = url!!
            // Adds "&" when the stored URL already has a query and "?" otherwise.
            uri += if (uri.contains("?")) "&" else "?"
            val rid = UUID.randomUUID().toString()
            getWebView().loadUrl(
                uri + "t=" + token +
                        "&b=" + getBuildId() +
                        "&type=2" +
                        "&channel=" + getChannel() +
                        "&rid=" + rid
            )
        }
    }
}
