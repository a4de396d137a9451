/*
 * Referral screen. onCreate wires three buttons, shows a sentence with the user's ID in red, and
 * shows a share link. The share button sends a link through the system share chooser. Both links
 * come from ShareLinkHelper with the key "share": the displayed one from getLinkUrl and the shared
 * one from getSingleUrl.
 */
package com.galvafen.booster.huawei.ui

import databinding.ActivityShareBinding
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.zx.accel.sg2.ui.SuperActivity
import util.ShareLinkHelper

class ShareActivity : SuperActivity() {

    override fun getBuildId(): String = "17"
    override fun getChannel(): String = "258"

    private lateinit var binding: ActivityShareBinding

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onDetailClick(view: View) {
        startActivity(Intent(this@ShareActivity, ShareDetailActivity::class.java))
    }

    private fun onShareButtonClick(view: View) {
        shareApp()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShareBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.ivBack.setOnClickListener { onBackClick(it) }
        binding.tvDetail.setOnClickListener { onDetailClick(it) }
        binding.tvShare.setOnClickListener { onShareButtonClick(it) }

        val shareInfo = ShareLinkHelper.INSTANCE.getUserInfo(this)
        // If getUserInfo returns null, the safe call yields null and toString() turns it into the
        // string "null". That string is then shown and highlighted.
        val uid = shareInfo?.getUid().toString()
        val title = "好友成功安装后，填写您的ID（$uid）即算推荐成功"
        binding.tvDesc.text = title

        // Highlight the ID between the full-width parentheses in red
        val spannable = SpannableString(title)
        val start = title.indexOf("（")
        // The span covers exactly the ID. "（" sits at index 14, so for uid "12345" end is 20 and
        // the span runs from 15 to 20, leaving out the closing parenthesis.
        val end = start + uid.length + 1
        spannable.setSpan(ForegroundColorSpan(Color.RED), start + 1, end, 0)
        binding.tvDesc.text = spannable

        val shareUrl = ShareLinkHelper.INSTANCE.getLinkUrl(this, "share")
        binding.tvUrl.setText(shareUrl)
    }

    private fun shareApp() {
        val text = ShareLinkHelper.INSTANCE.getSingleUrl(this, "share")
        val intent = Intent(Intent.ACTION_SEND).apply {
            setType("text/plain")
            putExtra(Intent.EXTRA_TEXT, text)
            // setFlags replaces all flags on the intent, so it has to come before addFlags.
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, "分享应用"))
    }
}
