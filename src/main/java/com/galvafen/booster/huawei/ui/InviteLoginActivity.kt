/*
 * Phone-and-password login screen built on AbsLoginActivity, reached by invitation. It gives the
 * base class the phone, the password, the button and an always-empty SMS code, and the base class
 * checks and runs the login. On success the screen only finishes, so the user returns to whichever
 * screen opened it.
 */
package com.galvafen.booster.huawei.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zx.accel.sg2.ui.AbsLoginActivity
import databinding.InviteLoginBinding

class InviteLoginActivity : AbsLoginActivity() {

    private lateinit var binding: InviteLoginBinding

    override fun getChannel(): String {
        return "258"
    }

    override fun getBuildId(): String {
        return "17"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = InviteLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initListeners()
    }

    private fun initListeners() {
        binding.btnBack.setOnClickListener { finishOnClick(it) }
        binding.tvLogin.setOnClickListener { onLoginClick(it) }
    }

    private fun finishOnClick(view: View) {
        finish()
    }

    private fun onLoginClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // A repeated tap does nothing. Login starts only when checkLoginInput() passes.
        if (isFastClick()) return
        if (checkLoginInput()) {
            hideKeyboard(binding.tvLogin)
            doLogin("登录中")
        }
    }

    override fun getPhone(): String {
        return binding.etPhone.text.toString()
    }

    override fun getSmsButton(): TextView {
        return binding.tvLogin
    }

    override fun getSmsCode(): String {
        // The SMS code is always empty, so any login path that needs a code gets nothing from this
        // screen.
        return ""
    }

    override fun getPassword(): String {
        return binding.etPassword.text.toString()
    }

    override fun needsSmsCode(): Boolean {
        // Whether a code is needed depends only on the login button's current label matching
        // "立即注册". Whatever sets that label controls this answer.
        return binding.tvLogin.text == "立即注册"
    }

    override fun onLoginSuccess() {
        finish()
    }
}
