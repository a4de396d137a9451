package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R

/** View binding of `activity_register` (written by hand: there is no binding generator). */
class ActivityRegisterBinding private constructor(val root: LinearLayout) {
    val etPhone: EditText = root.findViewById(R.id.et_phone)
    val etCode: EditText = root.findViewById(R.id.et_code)
    val tvCode: TextView = root.findViewById(R.id.tv_code)
    val etPassword: EditText = root.findViewById(R.id.et_pass)
    val etInviteId: EditText = root.findViewById(R.id.et_invite)
    val tvRegister: TextView = root.findViewById(R.id.tv_register)
    val tvBackLogin: TextView = root.findViewById(R.id.tv_login)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityRegisterBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityRegisterBinding =
            ActivityRegisterBinding(inflater.inflate(R.layout.activity_register, parent, attach) as LinearLayout)
    }
}
