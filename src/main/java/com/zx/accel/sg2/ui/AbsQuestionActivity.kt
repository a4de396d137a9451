/*
 * Shows a web page whose address comes from the stored "question" preference. setupWebView
 * configures the subclass's ProgressWebView. loadQuestionUrl then appends the user token, build
 * id, channel, device MAC id and a random request id as query parameters. Nothing loads when the
 * preference is empty.
 */
package com.zx.accel.sg2.ui

import account.AccountManager
import account.DeviceInfo
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebSettings
import com.zx.accel.sg2.ui.views.ProgressWebView
import java.util.UUID

abstract class AbsQuestionActivity : SuperActivity() {

    abstract fun getWebView(): ProgressWebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Caching is off, so each load goes to the network. The long-click listener returns true to
     * consume long presses.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        val ws = getWebView().settings
        ws.cacheMode = WebSettings.LOAD_NO_CACHE
        ws.javaScriptEnabled = true
        ws.domStorageEnabled = true
        ws.useWideViewPort = true
        ws.loadWithOverviewMode = true
        getWebView().setOnLongClickListener { true }
        getWebView().webViewClient = QuestionWebViewClient()
    }

    fun loadQuestionUrl() {
        var questionUrl = AccountManager.getPreference(this, "question")
        val user = AccountManager.getUserInfo(this)
        val mac = DeviceInfo.getMacId(this)

        // Make the token safe for use in a URL
        var token = user?.token
        // For example, "ab+c/d==" becomes "ab-c_d@@". A missing user leaves token null, and string
        // concatenation then writes "t=null".
        token = token?.replace("=", "@")?.replace("+", "-")?.replace("/", "_")

        if (!TextUtils.isEmpty(questionUrl)) {
            // Picks the separator, so ".../q?x=1" continues with "&t=" and ".../q" with "?t=".
            questionUrl += if (questionUrl!!.contains("?")) "&" else "?"
            getWebView().loadUrl(
                questionUrl + "t=" + token +
                        "&b=" + getBuildId() +
                        "&type=2" +
                        "&channel=" + getChannel() +
                        "&macid=" + mac +
                        "&rid=" + UUID.randomUUID()
            )
        }
    }
}
