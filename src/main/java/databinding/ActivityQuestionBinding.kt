package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R
import com.zx.accel.sg2.ui.views.ProgressWebView

/** View binding of `activity_question` (written by hand: there is no binding generator). */
class ActivityQuestionBinding private constructor(val root: LinearLayout) {
    val ivBack: ImageView = root.findViewById(R.id.back_iv)
    val ivClose: TextView = root.findViewById(R.id.right_tv)
    val webView: ProgressWebView = root.findViewById(R.id.webView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityQuestionBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityQuestionBinding =
            ActivityQuestionBinding(inflater.inflate(R.layout.activity_question, parent, attach) as LinearLayout)
    }
}
