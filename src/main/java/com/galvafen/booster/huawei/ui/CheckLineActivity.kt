/*
 * Lets the user test the connection by opening an IP check page or a video site in whichever app
 * handles the link, with a back button that closes the screen.
 */
package com.galvafen.booster.huawei.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.zx.accel.sg2.ui.SuperActivity
import databinding.ActivityCheckLineBinding

class CheckLineActivity : SuperActivity() {
    override fun getBuildId(): String = "17"
    override fun getChannel(): String = "258"

    private lateinit var binding: ActivityCheckLineBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckLineBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backButton.setOnClickListener { onBackClick(this, it) }
        binding.ipCheckButton.setOnClickListener { onIpCheckClick(this, it) }
        binding.youtubeButton.setOnClickListener { onYoutubeClick(this, it) }
    }

    fun openUrl(url: String) {
        // ACTION_VIEW hands the URI to whichever installed app handles it, usually a browser; if
        // there is none, startActivity throws ActivityNotFoundException.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    companion object {
        /**
         * Each handler is static and receives the activity, so the listener lambdas in onCreate
         * only forward this and the clicked view.
         */
        @JvmStatic
        fun onBackClick(activity: CheckLineActivity, view: View) {
            activity.finish()
        }

        @JvmStatic
        fun onIpCheckClick(activity: CheckLineActivity, view: View) {
            activity.openUrl("http://ip111.cn")
        }

        @JvmStatic
        fun onYoutubeClick(activity: CheckLineActivity, view: View) {
            activity.openUrl("https://m.youtube.com")
        }
    }
}
