package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.galvafen.booster.huawei.R
import com.zx.accel.sg2.ui.views.ProgressWebView

/** View binding of `activity_share_info` (written by hand: there is no binding generator). */
class ActivityShareDetailBinding private constructor(val root: LinearLayout) {
    val ivBack: ImageView = root.findViewById(R.id.back_iv)
    val webView: ProgressWebView = root.findViewById(R.id.webView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityShareDetailBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityShareDetailBinding =
            ActivityShareDetailBinding(inflater.inflate(R.layout.activity_share_info, parent, attach) as LinearLayout)
    }
}
