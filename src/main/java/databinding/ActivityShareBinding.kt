package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R
import com.galvafen.booster.huawei.ui.YDContentTextView

/** View binding of `activity_share` (written by hand: there is no binding generator). */
class ActivityShareBinding private constructor(val root: LinearLayout) {
    val ivBack: ImageView = root.findViewById(R.id.back_iv)
    val tvDesc: TextView = root.findViewById(R.id.tv_share_content)
    val tvUrl: TextView = root.findViewById(R.id.tv_website)
    val tvShare: TextView = root.findViewById(R.id.tv_share)
    val tvDetail: TextView = root.findViewById(R.id.tv_to_share)
    val tvRules: YDContentTextView = root.findViewById(R.id.tv_rules)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityShareBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityShareBinding =
            ActivityShareBinding(inflater.inflate(R.layout.activity_share, parent, attach) as LinearLayout)
    }
}
