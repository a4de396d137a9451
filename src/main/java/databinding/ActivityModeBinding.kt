package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R

/** View binding of `activity_mode` (written by hand: there is no binding generator). */
class ActivityModeBinding private constructor(val root: LinearLayout) {
    val btnBack: ImageView = root.findViewById(R.id.back_iv)
    val btnGlobalMode: TextView = root.findViewById(R.id.fl_global)
    val ivSelect1: ImageView = root.findViewById(R.id.iv_select1)
    val btnRuleMode: TextView = root.findViewById(R.id.fl_smart)
    val ivSelect2: ImageView = root.findViewById(R.id.iv_select2)
    val btnAppMode: TextView = root.findViewById(R.id.fl_app)
    val ivSelect3: ImageView = root.findViewById(R.id.iv_select3)
    val tvAppList: TextView = root.findViewById(R.id.tv_app)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityModeBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityModeBinding =
            ActivityModeBinding(inflater.inflate(R.layout.activity_mode, parent, attach) as LinearLayout)
    }
}
