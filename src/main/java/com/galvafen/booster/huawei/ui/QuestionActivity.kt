/*
 * Hosts the question page for AbsQuestionActivity. onCreate inflates the layout and wires back and
 * close before calling setupWebView() and loadQuestionUrl(). This order matters because
 * getWebView() reads the binding.
 */
package com.galvafen.booster.huawei.ui

import databinding.ActivityQuestionBinding
import android.os.Bundle
import android.view.View
import com.zx.accel.sg2.ui.AbsQuestionActivity
import com.zx.accel.sg2.ui.views.ProgressWebView
import security.AppFileAccessHelper

class QuestionActivity : AbsQuestionActivity() {

    override fun getBuildId(): String = "17"
    override fun getChannel(): String = "258"

    override fun getWebView(): ProgressWebView = binding.webView

    private lateinit var binding: ActivityQuestionBinding

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onCloseClick(view: View) {
        // Unlike back, close calls AppFileAccessHelper.handleClose before finishing.
        AppFileAccessHelper.handleClose(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQuestionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener { onBackClick(it) }
        binding.ivClose.setOnClickListener { onCloseClick(it) }

        setupWebView()
        loadQuestionUrl()
    }
}
