/*
 * Registration screen on AbsLoginActivity with SMS verification turned on. The overrides expose
 * the phone, code, password and SMS button, and clicks go to the base class's requestSmsCode() and
 * doRegister(). On success it opens HomeActivity and finishes itself.
 */
package com.galvafen.booster.huawei.ui

import databinding.ActivityRegisterBinding
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zx.accel.sg2.ui.AbsLoginActivity

class RegisterActivity : AbsLoginActivity() {

    override fun needsSmsCode(): Boolean = true
    override fun getBuildId(): String = "17"
    override fun getChannel(): String = "258"

    override fun getPhone(): String = binding.etPhone.text.toString()

    override fun getSmsButton(): TextView = binding.tvCode

    override fun getSmsCode(): String = binding.etCode.text.toString()

    override fun getPassword(): String = binding.etPassword.text.toString()

    private lateinit var binding: ActivityRegisterBinding

    /**
     * Finishing after starting LoginActivity keeps the register screen off the back stack.
     */
    private fun onLoginLinkClick(view: View) {
        startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
        finish()
    }

    /**
     * Taps caught by isFastClick() are ignored, and doRegister runs only after checkLoginInput()
     * passes. The invite ID is passed as typed and may be empty, and the label "注册中" means
     * "registering".
     */
    private fun onRegisterClick(view: View) {
        if (!isFastClick()) {
            if (checkLoginInput()) {
                hideKeyboard(binding.tvRegister)
                doRegister("注册中", binding.etInviteId.text.toString())
            }
        }
    }

    private fun onCodeClick(view: View) {
        if (!isFastClick()) {
            requestSmsCode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindListeners()
    }

    private fun bindListeners() {
        binding.tvBackLogin.setOnClickListener { onLoginLinkClick(it) }
        binding.tvRegister.setOnClickListener { onRegisterClick(it) }
        // The code button is also handed to the base class through getSmsButton(), so the base
        // class can drive it.
        binding.tvCode.setOnClickListener { onCodeClick(it) }
    }

    override fun onLoginSuccess() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
