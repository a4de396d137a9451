/*
 * Shows the password-reset web page inside a ProgressWebView that the subclass supplies.
 * setupWebView must run before loadForgetPage. It turns on JavaScript and registers the bridge
 * that the page calls when it finishes. loadForgetPage builds the page address from the stored
 * "forget" URL and the session, build, channel and device values. PasswordJsBridge turns the
 * page's callbacks into a toast on failure or a confirm dialog on success.
 */
package com.zx.accel.sg2.ui

import account.AccountManager
import account.DeviceInfo
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.Toast
import com.zx.accel.sg2.ui.views.ProgressWebView
import dialog.ConfirmDialog
import java.util.UUID

abstract class AbsForgetActivity : SuperActivity() {

    abstract fun getWebView(): ProgressWebView

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        val settings = getWebView().settings
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.setJavaScriptEnabled(true)
        settings.setDomStorageEnabled(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        getWebView().setOnLongClickListener { true }
        // The page reaches this bridge as the JavaScript object passwordImpl.
        getWebView().addJavascriptInterface(PasswordJsBridge(this), "passwordImpl")
        getWebView().setWebViewClient(PasswordWebViewClient())
    }

    fun loadForgetPage() {
        val url = AccountManager.getUrl(this, "forget")
        val session = AccountManager.getSession(this)
        val macId = DeviceInfo.macId(this)
        // Token is made URL-safe before being appended to the query
        var token = session?.token?.replace("=", "@")?.replace("+", "-")?.replace("/", "_")

        // With no stored "forget" URL, nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            var finalUrl = url
            // Picks the separator for the extra query: "page" becomes "page?t=…" and "page?x=1"
            // becomes "page?x=1&t=…".
            if (finalUrl.contains("?")) {
                finalUrl += "&"
            } else {
                finalUrl += "?"
            }

            val accountUrl = finalUrl + "t=" + token +
                "&b=" + getBuildId() +
                "&type=2&channel=" + getChannel() +
                "&macid=" + macId +
                "&rid=" + UUID.randomUUID()

            getWebView().loadUrl(accountUrl)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    class PasswordJsBridge(private val activity: AbsForgetActivity) {

        /**
         * JavaScript interface methods run on a WebView background thread, so the Toast and the
         * dialog are posted to the UI thread.
         */
        @JavascriptInterface
        fun doneError(error: String) {
            activity.runOnUiThread {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
            }
        }

        @JavascriptInterface
        fun doneSuccess(p: String) {
            activity.runOnUiThread {
                // The dialog shows the text the page passes in, and closing it with the positive
                // button finishes the activity.
                ConfirmDialog.Builder(activity)
                    .setMessage("恭喜您，您的密码已修改成功。请妥善保管您的密码 $p")
                    .setPositiveButton {
                        activity.finish()
                    }
                    .create()
                    .show()
            }
        }
    }
}
