/*
 * Payment screen: it inflates the layout, gives the superclass its web view, and starts payment
 * with a click action and a click id taken from the intent.
 */
package com.galvafen.booster.huawei.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.zx.accel.sg2.ui.AbsBuyActivity
import com.zx.accel.sg2.ui.views.ProgressWebView
import databinding.ActivityBuyBinding
import java.util.UUID

class BuyActivity : AbsBuyActivity() {
    override fun getBuildId(): String = "17"
    override fun getChannel(): String = "258"
    override fun getWebView(): ProgressWebView = binding.webView

    private lateinit var binding: ActivityBuyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBuyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { onBackClick(this, it) }
        setupWebView()

        var clickAction = intent.getStringExtra("click_action")
        var clickRid = intent.getStringExtra("click_rid")
        // A missing or empty extra falls back to a default: the fixed 点击套餐 label for the action,
        // and a random UUID so each payment start still gets its own id.
        if (TextUtils.isEmpty(clickAction)) clickAction = "点击套餐"
        if (TextUtils.isEmpty(clickRid)) clickRid = UUID.randomUUID().toString()

        startPay(clickAction!!, clickRid!!)
    }

    companion object {
        @JvmStatic
        fun onBackClick(activity: BuyActivity, view: View) {
            activity.finish()
        }
    }
}
