package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R

/** View binding of `activity_login` (written by hand: there is no binding generator). */
class LoginBinding private constructor(val root: LinearLayout) {
    val etPhone: EditText = root.findViewById(R.id.et_phone)
    val etPassword: EditText = root.findViewById(R.id.et_pass)
    val tvLogin: TextView = root.findViewById(R.id.tv_login)
    val tvPasswordLogin: TextView = root.findViewById(R.id.tv_device_login)
    val tvRegister: TextView = root.findViewById(R.id.tv_register)
    val tvForget: TextView = root.findViewById(R.id.tv_forget)
    val tvThirdPartyLogin: TextView = root.findViewById(R.id.tv_kf)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LoginBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): LoginBinding =
            LoginBinding(inflater.inflate(R.layout.activity_login, parent, attach) as LinearLayout)
    }
}
