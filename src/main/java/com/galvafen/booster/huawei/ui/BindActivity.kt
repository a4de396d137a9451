/*
 * Form that binds an account using a phone number, an SMS code, a password and a user id field.
 * The superclass does the validation, the SMS request and the bind submission. This class supplies
 * the inputs and the SMS button through overrides, and routes clicks to static handlers in the
 * companion. The eye icon switches the password field between masked and visible text.
 */
package com.galvafen.booster.huawei.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import databinding.ActivityBindBinding
import com.galvafen.booster.huawei.R
import com.zx.accel.sg2.ui.AbsBindActivity

class BindActivity : AbsBindActivity() {
    override fun getBuildId(): String = "17"
    override fun getChannel(): String = "258"

    private lateinit var binding: ActivityBindBinding
    private var showIcon: Drawable? = null
    private var hideIcon: Drawable? = null
    /**
     * False means the password is shown masked; each toggle flips it after swapping the icon and
     * the input type.
     */
    private var passwordVisible: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBindBinding.inflate(layoutInflater)
        setContentView(binding.root)

        showIcon = ContextCompat.getDrawable(this, R.mipmap.ico_eye_open)
        hideIcon = ContextCompat.getDrawable(this, R.mipmap.ico_eye_close)
        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is sized
        // to its minimum width and height once, here.
        showIcon!!.setBounds(0, 0, showIcon!!.minimumWidth, showIcon!!.minimumHeight)
        hideIcon!!.setBounds(0, 0, hideIcon!!.minimumWidth, hideIcon!!.minimumHeight)

        setupListeners()
    }

    fun setupListeners() {
        binding.tvBind.setOnClickListener { onBindClick(this, it) }
        binding.tvCode.setOnClickListener { onSendCodeClick(this, it) }
        binding.btnClose.setOnClickListener { onCloseClick(this, it) }
        binding.ivPasswordToggle.setOnClickListener { onPasswordToggleClick(this, it) }
    }

    override fun getPhoneInput(): String = binding.etPhone.text.toString()
    override fun getCodeInput(): String = binding.etCode.text.toString()
    override fun getPasswordInput(): String = binding.etPassword.text.toString()

    fun hideKeyboard(view: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun getSmsButton(): TextView = binding.tvCode

    companion object {
        @JvmStatic
        fun onBindClick(activity: BindActivity, view: View) {
            if (activity.isFastClick()) return
            if (activity.validateInputs()) {
                activity.hideKeyboard(activity.binding.tvBind)
                // The user id is read straight from its field here, while the phone, code and
                // password reach the superclass through the getters.
                activity.submitBind(activity.binding.etUserId.text.toString())
            }
        }

        @JvmStatic
        fun onSendCodeClick(activity: BindActivity, view: View) {
            if (activity.isFastClick()) return
            activity.requestSmsCode()
        }

        @JvmStatic
        fun onCloseClick(activity: BindActivity, view: View) {
            activity.finish()
        }

        @JvmStatic
        fun onPasswordToggleClick(activity: BindActivity, view: View) {
            if (activity.passwordVisible) {
                activity.binding.ivPasswordToggle.setCompoundDrawables(null, null, activity.hideIcon, null)
                // Both branches combine TYPE_CLASS_TEXT with a password variation: masked here,
                // visible below.
                activity.binding.etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                activity.binding.ivPasswordToggle.setCompoundDrawables(null, null, activity.showIcon, null)
                activity.binding.etPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
            // The flag flips after the field changes, so the branch reads the state before the
            // tap: visible turns masked with the closed-eye icon, and masked turns visible with
            // the open-eye icon.
            activity.passwordVisible = !activity.passwordVisible
        }
    }
}
