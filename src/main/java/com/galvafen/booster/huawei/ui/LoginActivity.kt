/*
 * Main login screen built on AbsLoginActivity. Button taps lead to a checked login through
 * doLogin, a session login with no input check, a third-party helper, registration or password
 * recovery. The base class reads the phone, password and label-based SMS flag through the
 * overrides below. On success it opens HomeActivity and finishes itself.
 */
package com.galvafen.booster.huawei.ui

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galvafen.booster.huawei.R
import com.zx.accel.sg2.ui.AbsLoginActivity
import databinding.LoginBinding
import security.AppFileAccessHelper
import androidx.core.content.ContextCompat

class LoginActivity : AbsLoginActivity() {

    private lateinit var binding: LoginBinding
    private lateinit var drawableLeft: Drawable
    private lateinit var drawableRight: Drawable

    override fun getChannel(): String {
        return "258"
    }

    override fun getBuildId(): String {
        return "17"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The !! throws at startup if either drawable resource cannot be loaded.
        drawableLeft = ContextCompat.getDrawable(this, R.drawable.bg_captcha_inactive)!!
        drawableRight = ContextCompat.getDrawable(this, R.drawable.bg_captcha_active)!!
        // Each drawable's bounds are set to its minimum size, because a drawable with no bounds
        // draws nothing.
        drawableLeft.setBounds(0, 0, drawableLeft.minimumWidth, drawableLeft.minimumHeight)
        drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)

        initListeners()
    }

    private fun initListeners() {
        binding.tvLogin.setOnClickListener { onLoginClick(it) }
        binding.tvThirdPartyLogin.setOnClickListener { onThirdPartyLoginClick(it) }
        binding.tvRegister.setOnClickListener { onRegisterClick(it) }
        binding.tvPasswordLogin.setOnClickListener { onPasswordLoginClick(it) }
        binding.tvForget.setOnClickListener { onForgetClick(it) }
    }

    private fun onLoginClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // A repeated tap does nothing. Login runs only when the input check passes.
        if (isFastClick()) return
        if (checkLoginInput()) {
            hideKeyboard(binding.tvLogin)
            doLogin("登录中")
        }
    }

    /**
     * Session login skips checkLoginInput. The fast-click check is its only guard.
     */
    private fun onPasswordLoginClick(@Suppress("UNUSED_PARAMETER") view: View) {
        if (isFastClick()) return
        loginWithSession("登录中")
    }

    private fun onThirdPartyLoginClick(@Suppress("UNUSED_PARAMETER") view: View) {
        AppFileAccessHelper.start(this)
    }

    private fun onRegisterClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // This screen is finished after opening registration, so pressing back from registration
        // does not return here.
        startActivity(Intent(this, RegisterActivity::class.java))
        finish()
    }

    private fun onForgetClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Unlike registration, this screen stays open, so pressing back on the recovery page
        // returns to login.
        startActivity(Intent(this, ForgetActivity::class.java))
    }

    override fun getPhone(): String {
        return binding.etPhone.text.toString()
    }

    override fun getSmsButton(): TextView {
        return binding.tvLogin
    }

    /**
     * The SMS code is always empty here as well.
     */
    override fun getSmsCode(): String {
        return ""
    }

    override fun getPassword(): String {
        return binding.etPassword.text.toString()
    }

    override fun needsSmsCode(): Boolean {
        // The flag follows the login button's label. The button returned by getSmsButton is this
        // same button.
        return binding.tvLogin.text == "立即注册"
    }

    override fun onLoginSuccess() {
        // HomeActivity is started before this screen finishes, so pressing back from home does not
        // land on login.
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
