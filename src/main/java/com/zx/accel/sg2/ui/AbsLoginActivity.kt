/*
 * Drives phone-number login, registration and SMS-code requests for screens that supply the inputs
 * through the abstract getters. checkLoginInput validates the form. doLogin, loginWithSession and
 * doRegister post "login" or "register" with this activity as the callback. onResult and onError
 * close the loading dialog and route by request key. Every successful result, SMS included, goes
 * to AccountManager.saveUserInfo before the key is checked. The SMS countdown starts when a code
 * is requested and is cancelled in onDestroy.
 */
package com.zx.accel.sg2.ui

import account.AccountManager
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import app.network.UrlRequest
import params.RequestParam
import util.ToastHelper
import util.PhoneValidator

abstract class AbsLoginActivity : SuperActivity() {

    /**
     * Counts down 60 seconds in 1-second ticks and shows the whole seconds left on the SMS button,
     * so 59999 ms left shows "59秒". onFinish restores the label and enables the button again.
     */
    private val smsTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            getSmsButton().text = "${millisUntilFinished / 1000}秒"
        }

        override fun onFinish() {
            getSmsButton().text = "获取验证码"
            getSmsButton().isEnabled = true
        }
    }

    abstract fun getPhone(): String

    abstract fun getPassword(): String

    abstract fun getSmsCode(): String

    abstract fun getSmsButton(): TextView

    /**
     * When true, checkLoginInput also requires a non-empty SMS code.
     */
    abstract fun needsSmsCode(): Boolean
    abstract fun onLoginSuccess()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /** A repeated tap within a short time: callers ignore it. */
    fun isFastClick(): Boolean = util.AppManager.isFastClick()

    /**
     * An empty or invalid phone number shows a toast and sends nothing. Otherwise the button is
     * disabled and the countdown starts before the request, so further taps cannot resend until
     * onFinish.
     */
    fun requestSmsCode() {
        val phone = getPhone()
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.show(this, "手机号码未输入")
            return
        }
        if (!PhoneValidator.isValid(phone)) {
            ToastHelper.show(this, "请输入正确的手机号码")
            return
        }

        smsTimer.start()
        getSmsButton().isEnabled = false

        val param = RequestParam("username", phone)
        UrlRequest("get_sms", this, getBuildId(), getChannel()).postRequest(this, callback = this, params = *arrayOf(param))
    }

    /**
     * Checks run in this order: phone empty, phone invalid, SMS code missing (only when
     * needsSmsCode), password empty. The first failure shows its toast and returns false.
     */
    fun checkLoginInput(): Boolean {
        val phone = getPhone()
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.show(this, "输入手机号码")
            return false
        }
        if (!PhoneValidator.isValid(phone)) {
            ToastHelper.show(this, "手机号码无效")
            return false
        }
        if (needsSmsCode() && TextUtils.isEmpty(getSmsCode())) {
            ToastHelper.show(this, "验证码未输入")
            return false
        }
        if (TextUtils.isEmpty(getPassword())) {
            ToastHelper.show(this, "输入密码")
            return false
        }
        return true
    }
    /**
     * Does not validate, so run checkLoginInput first. The dialog opened here is closed in
     * onResult or onError.
     */
    fun doLogin(tips: String) {
        loadingDialog?.setMessage(tips)
        loadingDialog?.show()

        val phone = getPhone()
        val pass = getPassword()

        val p1 = RequestParam("username", phone)
        val p2 = RequestParam("password", pass)

        UrlRequest("login", this, getBuildId(), getChannel()).postRequest(this, callback = this, params = *arrayOf(p1, p2))
    }

    /**
     * Posts the same "login" key as doLogin but adds no username or password parameters.
     */
    fun loginWithSession(tips: String) {
        loadingDialog?.setMessage(tips)
        loadingDialog?.show()
        UrlRequest("login", this, getBuildId(), getChannel()).postRequest(this, callback = this)
    }
    /**
     * Sends username, password and code. invite_code is added only when inviteCode is non-empty;
     * TextUtils.isEmpty also treats null as empty, so the !! is reached only with a value.
     */
    fun doRegister(tips: String, inviteCode: String?) {
        loadingDialog?.setMessage(tips)
        loadingDialog?.show()

        val uri = "register"
        val req = UrlRequest(uri, this, getBuildId(), getChannel())
        val phone = getPhone()
        val pass = getPassword()
        val sms = getSmsCode()

        val p1 = RequestParam("username", phone)
        val p2 = RequestParam("password", pass)
        val p3 = RequestParam("code", sms)

        if (!TextUtils.isEmpty(inviteCode)) {
            val p4 = RequestParam("invite_code", inviteCode!!)
            req.postRequest(this, callback = this, params = *arrayOf(p1, p2, p3, p4))
        } else {
            req.postRequest(this, callback = this, params = *arrayOf(p1, p2, p3))
        }
    }
    override fun onResult(key: String, result: String) {
        loadingDialog?.dismiss()
        // Runs for every key, including "get_sms", before the key is checked.
        AccountManager.saveUserInfo(this, result)
        when (key) {
            "login", "register" -> onLoginSuccess()
            "get_sms" -> ToastHelper.show(this, "验证码已发送")
        }
    }

    /**
     * The countdown is not reset here, so after a failed SMS request the button stays disabled
     * until the timer ends.
     */
    override fun onError(key: String, error: String, errorCode: Int) {
        loadingDialog?.dismiss()
        ToastHelper.show(this, error)
    }

    fun hideKeyboard(view: View) {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from touching the button after the activity is gone.
        smsTimer.cancel()
    }
}
