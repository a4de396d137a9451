/*
 * Screen for changing the password. The overrides hand AbsPasswordActivity the old-password text
 * and the two new-password fields, and the modify button runs validation and submission through
 * the base class.
 */
package com.galvafen.booster.huawei.ui

import databinding.ActivityModifyPasswordBinding
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.zx.accel.sg2.ui.AbsPasswordActivity

class ModifyPasswordActivity : AbsPasswordActivity() {

    override fun getBuildId(): String = "17"


    override fun getChannel(): String = "258"


    /**
     * These getters read the lateinit binding. Calling them before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    override fun getOldPassword(): String = binding.etPassOld.text.toString()


    override fun getNewPasswordInput(): EditText = binding.etPass1


    override fun getConfirmPasswordInput(): EditText = binding.etPass2

    private lateinit var binding: ActivityModifyPasswordBinding

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * A click flagged by isFastClick() is dropped. Otherwise submitPasswordChange() runs, after
     * the keyboard is hidden, only when checkPasswordInput() passes.
     */
    private fun onModifyClick(view: View) {
        if (isFastClick()) {

        } else if (checkPasswordInput()) {
            hideKeyboard(binding.tvModify)
            submitPasswordChange()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityModifyPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindListeners()
    }

    private fun bindListeners() {
        binding.tvModify.setOnClickListener { onModifyClick(it) }
        binding.ivBack.setOnClickListener { onBackClick(it) }
    }

    fun hideKeyboard(target: View) {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 sets no restriction on hiding, and the window is taken from the target view's
        // token, so the view must be attached.
        imm.hideSoftInputFromWindow(target.windowToken, 0)
    }
}
