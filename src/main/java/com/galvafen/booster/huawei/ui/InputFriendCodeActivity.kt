/*
 * Collects a friend's invite code and sends it with requestWithLoading under the path "invite",
 * then shows the server's message in a ConfirmDialog. Tapping that dialog's button starts a
 * "user_info" request, and its result is saved through AccountManager before the screen closes.
 * onResult and onError pick their branch by path string, so the names passed to requestWithLoading
 * must match those branches exactly. A failed "invite" request shows the error text in a dialog,
 * and a failed "user_info" request closes the screen.
 */
package com.galvafen.booster.huawei.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.zx.accel.sg2.ui.SuperActivity
import databinding.InviteCodeBinding
import dialog.ConfirmDialog
import params.RequestParam
import org.json.JSONException
import org.json.JSONObject
import account.AccountManager

/**
 * 邀请码输入
 */
class InputFriendCodeActivity : SuperActivity() {

    private lateinit var binding: InviteCodeBinding

    override fun getBuildId(): String {
        return "17"
    }

    override fun getChannel(): String {
        return "258"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = InviteCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnBack.setOnClickListener { finishOnClick(it) }
        binding.tvSubmit.setOnClickListener { onSubmitInviteCode(it) }
    }

    private fun finishOnClick(view: View) {
        finish()
    }

    private fun onSubmitInviteCode(view: View) {
        val code = binding.etInviteCode.text.toString()
        // Only a truly empty field is stopped here, so input made only of spaces is still sent as
        // the code.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入好友邀请码", Toast.LENGTH_SHORT).show()
        } else {
            hideKeyboard(binding.tvSubmit)
            // The message is set before the request so the loading dialog shows it. If
            // loadingDialog is null, the request still goes out without the message.
            loadingDialog?.setMessage("检测邀请码")
            requestWithLoading("invite", RequestParam("invite_code", code))
        }
    }

    fun hideKeyboard(anchor: View) {
        // The keyboard is hidden through the anchor view's window token. If the anchor is not
        // attached to a window, the call has nothing to close.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(anchor.windowToken, 0)
    }

    override fun onResult(path: String, result: String) {
        super.onResult(path, result)
        if (path == "invite") {
            try {
                // If the result is not a JSON object with a "message" key, a JSONException is
                // thrown and the empty catch ends the branch, so no dialog appears.
                val msg = JSONObject(result).getString("message")
                val s = if (msg.isEmpty()) "邀请码绑定成功" else msg
                // The dialog is declared lateinit so the button lambda can refer to the object
                // that build() returns. The lambda only runs on a click, after the assignment has
                // been made.
                lateinit var dialog: Dialog
                dialog = ConfirmDialog.Builder(this)
                    .setPositiveButton({ dismissDialogAndRefreshUser(dialog, it) }, "好的")
                    .setCancelable(true)
                    .setMessage(s)
                    .build()
                dialog.show()
            } catch (e: JSONException) { }
        } else if (path == "user_info") {
            loadingDialog?.dismiss()
            // The raw result string is passed to AccountManager as it is, and the screen finishes
            // only after that call.
            AccountManager.saveUserInfo(this, result)
            finish()
        }
    }

    override fun onError(path: String, text: String, code: Int) {
        super.onError(path, text, code)
        // The loading dialog is dismissed for every path before the branch is chosen.
        loadingDialog?.dismiss()
        if (path == "invite") {
            lateinit var dialog: Dialog
            dialog = ConfirmDialog.Builder(this)
                .setPositiveButton({ dismissDialog(dialog, it) }, "我知道了")
                .setCancelable(true)
                .setMessage(text)
                .build()
            dialog.show()
        } else if (path == "user_info") {
            // A failed refresh still closes the screen, even though the invite may already have
            // been bound.
            finish()
        }
    }

    private fun dismissDialogAndRefreshUser(dialog: Dialog, @Suppress("UNUSED_PARAMETER") view: View) {
        dialog.dismiss()
        refreshUserInfo()
    }

    private fun dismissDialog(dialog: Dialog, @Suppress("UNUSED_PARAMETER") view: View) {
        dialog.dismiss()
    }

    fun refreshUserInfo() {
        loadingDialog?.setMessage("刷新用户信息")
        requestWithLoading("user_info")
    }
}
