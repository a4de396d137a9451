/*
 * Loads the purchasable list: loadBuyList shows the loading dialog and posts a "buy_list" request
 * with this activity as callback. The reply comes back through onResult, which passes the raw text
 * to the subclass, or through onError, which shows the message in a toast.
 */
package com.zx.accel.sg2.ui

import android.os.Bundle
import dialog.LoadingDialog
import app.network.UrlRequest
import util.ToastHelper

abstract class AbsBuyListActivity : SuperActivity() {

    abstract fun onBuyListLoaded(data: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog.Builder(this)
            .setMessage("正在加载")
            .create()
    }

    fun loadBuyList() {
        loadingDialog?.show()
        UrlRequest("buy_list", this, getBuildId(), getChannel()).postRequest(this, callback = this)
    }

    /**
     * The response is passed on unparsed, so each subclass parses its own format.
     */
    override fun onResult(key: String, result: String) {
        loadingDialog?.dismiss()
        onBuyListLoaded(result)
    }

    override fun onError(key: String, error: String, code: Int) {
        ToastHelper.show(this, error)
        loadingDialog?.dismiss()
    }
}
