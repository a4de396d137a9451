package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R

/** View binding of `activity_modify_password` (written by hand: there is no binding generator). */
class ActivityModifyPasswordBinding private constructor(val root: LinearLayout) {
    val ivBack: ImageView = root.findViewById(R.id.back_iv)
    val etPassOld: EditText = root.findViewById(R.id.et_pass_old)
    val etPass1: EditText = root.findViewById(R.id.et_pass1)
    val etPass2: EditText = root.findViewById(R.id.et_pass2)
    val tvModify: TextView = root.findViewById(R.id.tv_modify)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityModifyPasswordBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityModifyPasswordBinding =
            ActivityModifyPasswordBinding(inflater.inflate(R.layout.activity_modify_password, parent, attach) as LinearLayout)
    }
}
