/*
 * Shows the share details page in a ProgressWebView for AbsShareActivity. onCreate inflates the
 * layout before setupWebView() and loadShareUrl(), because getWebView() reads the binding. The
 * back button only finishes.
 */
package com.galvafen.booster.huawei.ui

import databinding.ActivityShareDetailBinding
import android.os.Bundle
import android.view.View
import com.zx.accel.sg2.ui.AbsShareActivity
import com.zx.accel.sg2.ui.views.ProgressWebView

class ShareDetailActivity : AbsShareActivity() {

    override fun getBuildId(): String = "17"
    override fun getChannel(): String = "258"

    override fun getWebView(): ProgressWebView = binding.webView

    private lateinit var binding: ActivityShareDetailBinding

    private fun onBackClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShareDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener { onBackClick(it) }

        setupWebView()
        loadShareUrl()
    }
}
