package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R

/** View binding of `activity_login_invite` (written by hand: there is no binding generator). */
class InviteLoginBinding private constructor(val root: LinearLayout) {
    val btnBack: ImageView = root.findViewById(R.id.back_iv)
    val etPhone: EditText = root.findViewById(R.id.et_phone)
    val etPassword: EditText = root.findViewById(R.id.et_pass)
    val tvLogin: TextView = root.findViewById(R.id.tv_login)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): InviteLoginBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): InviteLoginBinding =
            InviteLoginBinding(inflater.inflate(R.layout.activity_login_invite, parent, attach) as LinearLayout)
    }
}
