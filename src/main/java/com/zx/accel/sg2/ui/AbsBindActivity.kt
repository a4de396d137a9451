/*
 * Base activity for binding a phone account. Subclasses supply the phone, code and password text
 * and the SMS button. requestSmsCode checks the phone, starts a 60-second countdown on the button
 * and posts get_sms. validateInputs and submitBind check the fields and send user_bind, adding the
 * invite code when one is given. Replies arrive in onResult or onError, keyed by request name; a
 * successful bind saves the returned session and finishes the activity.
 */
package com.zx.accel.sg2.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.TextView
import account.AccountManager
import util.ToastHelper
import params.RequestParam
import util.PhoneValidator
import util.AppManager
import app.network.UrlRequest

abstract class AbsBindActivity : SuperActivity() {
    /**
     * Counts 60000 ms in 1000 ms ticks and shows the whole seconds left, rounded down: at l =
     * 58999 the label shows 58. onFinish restores the label and enables the button again.
     */
    private var countDownTimer: CountDownTimer = object : CountDownTimer(60000L, 1000L) {
        override fun onFinish() {
            getSmsButton().setText("获取验证码")
            getSmsButton().setEnabled(true)
        }

        override fun onTick(l: Long) {
            getSmsButton().setText(((l / 1000).toString() + "秒"))
        }
    }

    abstract fun getPhoneInput(): String
    abstract fun getPasswordInput(): String
    abstract fun getCodeInput(): String

    override fun onResult(requestKey: String, data: String) {
        loadingDialog?.dismiss()
        if (requestKey == "user_bind") {
            AccountManager.saveSession(this, data)
            finish()
        } else if (requestKey == "get_sms") {
            ToastHelper.show(this, "验证码已发送")
        }
    }

    /**
     * Cancelling the timer stops its callbacks from touching the button after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }

    /**
     * Does not call validateInputs itself. The invite_code parameter is sent only when the code is
     * non-empty; otherwise three parameters are posted.
     */
    protected fun submitBind(inviteCode: String) {
        loadingDialog?.setMessage("正在绑定")
        loadingDialog?.show()
        val phone: String = getPhoneInput()
        val pwd: String = getPasswordInput()
        val code: String = getCodeInput()
        val phoneParam = RequestParam("username", phone)
        val pwdParam = RequestParam("password", pwd)
        val codeParam = RequestParam("code", code)
        val request = UrlRequest("user_bind", this, getBuildId(), getChannel())
        if (!TextUtils.isEmpty(inviteCode)) {
            request.postRequest(
                this,
                context = this,
                params = arrayOf(phoneParam, pwdParam, codeParam, RequestParam("invite_code", inviteCode))
            )
        } else {
            request.postRequest(this, context = this, params = arrayOf(phoneParam, pwdParam, codeParam))
        }
    }

    /**
     * Checks run in a fixed order: phone empty, phone format, code, then password. The first
     * failure shows one toast and returns false.
     */
    protected fun validateInputs(): Boolean {
        val phone: String = getPhoneInput()
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.show(this, "输入手机号码")
            return false
        }
        if (!PhoneValidator.isValid(phone)) {
            ToastHelper.show(this, "手机号码无效")
            return false
        }
        val code: String = getCodeInput()
        if (TextUtils.isEmpty(code)) {
            ToastHelper.show(this, "输入验证码")
            return false
        }
        val pwd: String = getPasswordInput()
        if (TextUtils.isEmpty(pwd)) {
            ToastHelper.show(this, "输入密码")
            return false
        }
        return true
    }

    /**
     * The button is disabled and the countdown started before the request is sent. onError does
     * not touch the timer, so after a failure the button stays disabled until the countdown ends.
     */
    protected fun requestSmsCode() {
        val phone: String = getPhoneInput()
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.show(this, "输入手机号码")
            return
        }

        if (!PhoneValidator.isValid(phone)) {
            ToastHelper.show(this, "手机号码无效")
            return
        }
        countDownTimer.start()
        getSmsButton().setEnabled(false)
        val params = arrayOf<RequestParam>(RequestParam("username", phone))
        UrlRequest("get_sms", this, getBuildId(), getChannel()).postRequest(this, context = this, params = params)
    }

    abstract fun getSmsButton(): TextView

    /**
     * Every error, whatever its key, dismisses the loading dialog and shows the message as a
     * toast.
     */
    override fun onError(requestKey: String, error: String, errorCode: Int) {
        loadingDialog?.dismiss()
        ToastHelper.show(this, error)
    }

    protected fun isFastClick(): Boolean {
        return AppManager.isFastClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
