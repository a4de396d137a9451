/*
 * Base activity for purchases made in a ProgressWebView. setupWebView turns on JavaScript and
 * exposes a bridge named webPay: WebPayBridge on versions above Android 9, and otherwise
 * LegacyWebPayBridge, which also offers payNext. startPay hands the payment to AppManager, shows
 * the web view and loads the pay page. When the page reports success, the bridge shows a loading
 * dialog and posts user_info with the activity as callback. onResult saves the returned session
 * and onError shows the message, both on the UI thread.
 */
package com.zx.accel.sg2.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.Toast
import com.zx.accel.sg2.ui.views.ProgressWebView
import account.AccountManager
import util.AppManager
import util.ToastHelper
import app.network.RequestCallback
import app.network.UrlRequest

abstract class AbsBuyActivity : SuperActivity() {
    /**
     * Only user_info is handled, and its reply is moved to the UI thread because the callback may
     * arrive on another thread; other keys are ignored.
     */
    override fun onResult(requestKey: String, data: String) {
        when (requestKey) {
            "user_info" -> runOnUiThread { onUserInfoUpdated(data) }
        }
    }

    abstract fun getWebView(): ProgressWebView

    private fun onUserInfoUpdated(data: String) {
        loadingDialog?.dismiss()
        AccountManager.saveSession(this, data)
    }

    protected fun startPay(actionStr: String, rid: String) {
        AppManager.launchPayment(this, actionStr, rid, getBuildId(), getChannel())
        getWebView().setVisibility(View.VISIBLE)
        AccountManager.loadPayPage(this, getWebView(), getBuildId(), getChannel(), rid)
    }

    private fun showErrorOnUi(error: String) {
        ToastHelper.show(this, error)
        loadingDialog?.dismiss()
    }

    override fun onError(requestKey: String, error: String, errorCode: Int) {
        when (requestKey) {
            "user_info" -> runOnUiThread { showErrorOnUi(error) }
        }
    }

    protected class WebPayBridge(
        private val activity: AbsBuyActivity,
        private val callBack: RequestCallback
    ) {
        @JavascriptInterface
        fun paySuccess() {
            activity.runOnUiThread { showUpdatingDialog() }
            UrlRequest("user_info", activity, activity.getBuildId(), activity.getChannel()).postRequest(
                callBack, context = activity, params = arrayOf()
            )
        }

        private fun showUpdatingDialog() {
            activity.loadingDialog?.setMessage("更新用户信息")
            activity.loadingDialog?.show()
        }

        @JavascriptInterface
        fun payFailed(error: String) {
            activity.runOnUiThread { showPayError(error) }
        }

        private fun showPayError(error: String) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected fun setupWebView() {
        val settings = getWebView().getSettings()
        // LOAD_NO_CACHE makes every page load come from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.setJavaScriptEnabled(true)
        settings.setUseWideViewPort(true)
        settings.setLoadWithOverviewMode(true)
        settings.setSupportZoom(false)
        settings.setBuiltInZoomControls(false)
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not appear.
        getWebView().setOnLongClickListener { true }
        // This branch covers API 29 and later; older versions get the bridge that also offers
        // payNext.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            getWebView().addJavascriptInterface(
                WebPayBridge(this, this), "webPay"
            )
        } else {
            getWebView().addJavascriptInterface(
                LegacyWebPayBridge(
                    this,
                    this
                ), "webPay"
            )
        }
    }

    protected class LegacyWebPayBridge(
        private val activity: AbsBuyActivity,
        private val callBack: RequestCallback
    ) {
        /**
         * Opens the URL from the page in an outside app. The component and selector are cleared
         * and the BROWSABLE category is added, so the intent is resolved only by its action, data
         * and category.
         */
        @JavascriptInterface
        fun payNext(nextUrl: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(nextUrl))
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.setComponent(null)
            intent.setSelector(null)
            activity.startActivity(intent)
        }

        @JavascriptInterface
        fun paySuccess() {
            activity.runOnUiThread { showUpdatingDialog() }
            UrlRequest("user_info", activity, activity.getBuildId(), activity.getChannel()).postRequest(
                callBack, context = activity, params = arrayOf()
            )
        }

        private fun showUpdatingDialog() {
            activity.loadingDialog?.setMessage("更新用户信息")
            activity.loadingDialog?.show()
        }

        @JavascriptInterface
        fun payFailed(error: String) {
            activity.runOnUiThread { showPayError(error) }
        }

        private fun showPayError(error: String) {
            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
