/*
 * Holds the views of the bind form (phone, code, password, invite field and the two action texts),
 * found once when the binding is built. A missing id fails there with a NullPointerException, and
 * inflate requires a LinearLayout root.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R

/** View binding of `activity_bind` (written by hand: there is no binding generator). */
class ActivityBindBinding private constructor(val root: LinearLayout) {
    val btnClose: ImageView = root.findViewById(R.id.back_iv)
    val etPhone: EditText = root.findViewById(R.id.et_phone)
    val etCode: EditText = root.findViewById(R.id.et_code)
    val tvCode: TextView = root.findViewById(R.id.tv_code)
    val etPassword: EditText = root.findViewById(R.id.et_pass)
    /**
     * The password visibility toggle is a TextView, not an image.
     */
    val ivPasswordToggle: TextView = root.findViewById(R.id.tv_Eye)
    /**
     * Bound to the et_invite view despite its field name.
     */
    val etUserId: EditText = root.findViewById(R.id.et_invite)
    val tvBind: TextView = root.findViewById(R.id.tv_bind)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityBindBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ActivityBindBinding =
            ActivityBindBinding(inflater.inflate(R.layout.activity_bind, parent, attach) as LinearLayout)
    }
}
