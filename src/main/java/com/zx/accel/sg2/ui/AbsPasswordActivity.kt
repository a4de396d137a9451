/*
 * Backs a change-password screen. Subclasses provide the old password and the two new-password
 * fields. checkPasswordInput validates them, and submitPasswordChange posts "change_password".
 * When that succeeds, onResult writes the new password into the stored user record and closes the
 * screen.
 */
package com.zx.accel.sg2.ui

import account.AccountManager
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import androidx.preference.PreferenceManager
import app.network.UrlRequest
import org.json.JSONException
import org.json.JSONObject
import params.RequestParam
import util.AppManager
import util.ToastHelper

abstract class AbsPasswordActivity : SuperActivity() {

    abstract fun getOldPassword(): String
    abstract fun getNewPasswordInput(): EditText
    abstract fun getConfirmPasswordInput(): EditText

    fun isFastClick(): Boolean = AppManager.isFastClick()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Checks run in this order: old password empty, new password empty, confirmation empty,
     * mismatch. Matching is exact string equality, so "abc" and "abc " differ.
     */
    fun checkPasswordInput(): Boolean {
        if (TextUtils.isEmpty(getOldPassword())) {
            ToastHelper.show(this, "请输入原始密码")
            return false
        }
        val pass = getNewPasswordInput().text.toString()
        if (TextUtils.isEmpty(pass)) {
            ToastHelper.show(this, "请输入新密码")
            return false
        }
        val confirm = getConfirmPasswordInput().text.toString()
        if (TextUtils.isEmpty(confirm)) {
            ToastHelper.show(this, "再次输入信息密码")
            return false
        }
        if (pass != confirm) {
            ToastHelper.show(this, "密码不一致")
            return false
        }
        return true
    }

    /**
     * Does not validate, so call checkPasswordInput first. onResult and onError close the dialog.
     */
    fun submitPasswordChange() {
        loadingDialog?.setMessage("正在提交")
        loadingDialog?.show()

        val old = getOldPassword()
        val new = getNewPasswordInput().text.toString()

        val p1 = RequestParam("password_new", new)
        val p2 = RequestParam("password_old", old)

        UrlRequest("change_password", this, getBuildId(), getChannel()).postRequest(this, callback = this, params = *arrayOf(p1, p2))
    }

    /**
     * Decrypts the stored user JSON from "pref_per_user", replaces its "password", and saves it
     * again. The toast and finish happen only when that record is non-empty and parses. Otherwise
     * the screen stays open with no message.
     */
    override fun onResult(key: String, result: String) {
        loadingDialog?.dismiss()
        if (key == "change_password") {
            try {
                // Update stored password
                val sp = PreferenceManager.getDefaultSharedPreferences(this)
                val userStr = sp.getString("pref_per_user", "")
                if (!TextUtils.isEmpty(userStr)) {
                    val decrypt = AccountManager.decrypt(userStr!!)
                    val obj = JSONObject(decrypt)
                    // The field is read again when the result arrives, so the value saved is what
                    // it holds at that moment.
                    obj.put("password", getNewPasswordInput().text.toString())

                    AccountManager.saveUserInfo(this, obj.toString())

                    ToastHelper.show(this, "密码修改成功")
                    finish()
                }
            } catch (e: JSONException) {
                // Ignore
            }
        }
    }

    override fun onError(key: String, error: String, errorCode: Int) {
        loadingDialog?.dismiss()
        ToastHelper.show(this, error)
    }
}
