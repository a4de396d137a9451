/*
 * Routes "package", "create_order" and "check_order" responses to the matching abstract handlers.
 * Successes pass code 0 and the response body. Errors pass the server's errorCode and message.
 * Only the error path closes the loading dialog, so subclasses close it after a success.
 */
package com.zx.accel.sg2.ui

import account.AccountManager
import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

abstract class AbsSDKPayActivity : SuperActivity() {

    abstract fun onCreateOrderResult(code: Int, result: String?)
    abstract fun onCheckOrderResult(code: Int, result: String?)
    abstract fun onPackageResult(code: Int, result: String?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onError(key: String, error: String, errorCode: Int) {
        loadingDialog?.dismiss()

        if ("package" == key) {
            onPackageResult(errorCode, error)
        }

        if ("create_order" == key) {
            onCreateOrderResult(errorCode, error)
        }

        if ("check_order" == key) {
            onCheckOrderResult(errorCode, error)
        }
    }

    override fun onResult(key: String, result: String) {
        if ("package" == key) {
            onPackageResult(0, result)
        }

        if ("create_order" == key) {
            onCreateOrderResult(0, result)
        }

        // Saves data.userInfo from the response. If a key is missing or the JSON is invalid,
        // saving is skipped, but onCheckOrderResult is still called with 0.
        if ("check_order" == key) {
            try {
                val json = JSONObject(result)
                val data = json.getJSONObject("data")
                val userInfo = data.getJSONObject("userInfo")
                AccountManager.saveUserInfo(this, userInfo)
            } catch (e: JSONException) {
                // Ignore
            }
            onCheckOrderResult(0, result)
        }
    }

}
