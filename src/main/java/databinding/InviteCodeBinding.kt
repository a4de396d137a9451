package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R

/** View binding of `activity_input_friend_code` (written by hand: there is no binding generator). */
class InviteCodeBinding private constructor(val root: LinearLayout) {
    val btnBack: ImageView = root.findViewById(R.id.back_iv)
    val etInviteCode: EditText = root.findViewById(R.id.et_friend_code)
    val tvSubmit: TextView = root.findViewById(R.id.tv_submit)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): InviteCodeBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): InviteCodeBinding =
            InviteCodeBinding(inflater.inflate(R.layout.activity_input_friend_code, parent, attach) as LinearLayout)
    }
}
