package com.zx.accel.sg2.ui

import android.os.Bundle
import dialogs.LoadingDialog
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
        UrlRequest("buy_list", this, buildId, channel).postRequest(this, callback = this)
    }

    override fun onRequestSuccess(key: String, result: String) {
        loadingDialog?.dismiss()
        onBuyListLoaded(result)
    }

    override fun onRequestError(key: String, error: String, code: Int) {
        ToastHelper.show(this, error)
        loadingDialog?.dismiss()
    }
}
