package com.galvafen.booster.huawei.ui

import android.os.Bundle
import android.view.View
import com.zx.accel.sg2.ui.AbsForgetActivity
import com.zx.accel.sg2.ui.views.ProgressWebView
import databinding.ForgetBinding

/** 忘记密码 - 通过 H5 页面完成 */
class ForgetActivity : AbsForgetActivity() {

    private lateinit var binding: ForgetBinding

    override fun getChannel(): String {
        return "258"
    }

    override fun getBuildId(): String {
        return "17"
    }

    override fun getWebView(): ProgressWebView {
        return binding.webView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is assigned before setupWebView and loadForgetPage run, because getWebView
        // reads binding.webView and an unassigned lateinit throws.
        binding = ForgetBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setListeners()
        setupWebView()
        loadForgetPage()
    }

    private fun setListeners() {
        binding.btnBack.setOnClickListener { finishOnClick(it) }
    }

    private fun finishOnClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }
}
