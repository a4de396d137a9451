package share

import android.app.Activity
import android.content.Intent

/** Shares a text through the system's share chooser. */
class ShareHelper private constructor(private val activity: Activity, private val title: String) {
    fun shareText(text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, title))
    }

    class Builder(private val activity: Activity) {
        private var title = "分享应用"

        fun setTitle(title: String): Builder = apply { this.title = title }

        fun build(): ShareHelper = ShareHelper(activity, title)
    }
}
