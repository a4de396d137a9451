/*
 * Keeps the signed-in user and the `geturl` page map in the default SharedPreferences, and stores
 * the line list beside them as plain text. The user and the page map are each stored as hex text
 * of an RC4 pass under one fixed key. saveUserInfo unwraps a server answer and writes the
 * encrypted JSON with the numeric id beside it. getUserInfo and getPreference reverse this and
 * return null when nothing is stored or the decrypted text is not JSON. loadPayPage combines
 * getUrl and getUserInfo to open the pay page in a web view.
 */
package account

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.preference.PreferenceManager
import app.network.Rc4Cipher
import codec.ByteEncoder
import org.json.JSONException
import org.json.JSONObject

/**
 * The session store: the user as the server returns it (token, username, password, times) and the
 * url map of `geturl`, both kept RC4-encrypted in the default preferences, and the line list.
 */
object AccountManager {
    private const val KEY = "zx.accel.sg2.store"
    private const val PREF_USER = "pref_per_user"
    private const val PREF_USER_ID = "pref_per_user_id"
    private const val PREF_URLS = "pref_per_user_urls"
    private const val PREF_LINES = "pref_per_lines"

    /**
     * Wraps a user JSON object and reads it again on every property access through
     * optString/optInt, so an absent key yields "" or 0. canClaim is true only when can_claim is
     * exactly 1. account, status and showBuy return the same values as username, vipState and
     * buyEntryState.
     */
    class UserInfo(private val json: JSONObject) {
        val username: String get() = json.optString("username")
        val account: String get() = username
        val password: String get() = json.optString("password")
        val token: String get() = json.optString("token")
        val expireTime: String get() = json.optString("expire_time")
        val remainTime: Int get() = json.optInt("remain_time")
        val vipState: Int get() = json.optInt("vip_state")
        val status: Int get() = vipState
        val buyEntryState: Int get() = json.optInt("buy_entry")
        val showBuy: Int get() = buyEntryState
        val payState: Int get() = json.optInt("pay_state")
        val inviteCode: String get() = json.optString("invite_code")
        val inviteBound: Int get() = json.optInt("invite_bound")
        val canClaim: Boolean get() = json.optInt("can_claim") == 1

        /**
         * The same `id` value that saveUserInfo writes under PREF_USER_ID; 0 when absent.
         */
        fun getUid(): Int = json.optInt("id")
    }

    /**
     * Produces hex text of the RC4 output under KEY; decrypt reverses it with the same key.
     */
    fun encrypt(text: String): String = Rc4Cipher.encryptToHex(text, KEY)

    /**
     * Turns the hex back into bytes, runs RC4 and builds a string. A null result becomes an empty
     * string, which the JSON callers then reject as a JSONException.
     */
    fun decrypt(hex: String): String =
        String(Rc4Cipher.rc4ProcessChecked(ByteEncoder().decode(hex), KEY) ?: ByteArray(0))

    /**
     * Uses the same encryption as the user record, which is the form getPreference decrypts from
     * PREF_URLS.
     */
    fun encodeUrls(urls: String): String = encrypt(urls)

    /** Saves the user of a server answer (its `data`), or a user object itself. */
    fun saveUserInfo(context: Context, result: String) {
        // A body with a `code` key is taken as the server envelope and its `data` object is saved.
        // If `data` is missing or not an object, the method returns without writing. For example,
        // {"code":0,"data":{"id":7}} saves {"id":7}. Any other JSON object is saved as the user
        // itself, and text that is not JSON is ignored.
        try {
            val json = JSONObject(result)
            val user = if (json.has("code")) json.optJSONObject("data") ?: return else json
            saveUserInfo(context, user)
        } catch (_: JSONException) {
        }
    }

    /**
     * Writes the encrypted JSON and the plain id in one editor. apply() writes to disk later, but
     * reads in this process see the new values at once.
     */
    fun saveUserInfo(context: Context, user: JSONObject) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString(PREF_USER, encrypt(user.toString()))
            .putInt(PREF_USER_ID, user.optInt("id"))
            .apply()
    }

    /**
     * Behaves exactly like saveUserInfo, as does saveSession.
     */
    fun saveLogin(context: Context, result: String) = saveUserInfo(context, result)

    fun saveSession(context: Context, result: String) = saveUserInfo(context, result)

    /**
     * Returns null when nothing is saved or the decrypted text is not a JSON object.
     */
    fun getUserInfo(context: Context): UserInfo? {
        val stored = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_USER, "")
        if (stored.isNullOrEmpty()) return null
        return try {
            UserInfo(JSONObject(decrypt(stored)))
        } catch (_: JSONException) {
            null
        }
    }

    fun getSession(context: Context): UserInfo? = getUserInfo(context)

    /** One page address of the `geturl` map, or "". */
    fun getUrl(context: Context, name: String): String = getPreference(context, name) ?: ""

    /**
     * Returns null when the map is absent, when it is unreadable, or when the key is missing or
     * empty, because optString gives "" and ifEmpty turns that into null.
     */
    fun getPreference(context: Context, name: String): String? {
        val stored = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_URLS, "")
        if (stored.isNullOrEmpty()) return null
        return try {
            JSONObject(decrypt(stored)).optString(name).ifEmpty { null }
        } catch (_: JSONException) {
            null
        }
    }

    /**
     * Stored as given, without encryption.
     */
    fun saveLines(context: Context, lines: String) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_LINES, lines).apply()
    }

    /**
     * Returns "" when nothing was saved.
     */
    fun getLines(context: Context): String? =
        PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LINES, "")

    /**
     * True when some installed activity can handle a VIEW intent for the url.
     */
    fun canOpen(url: String, context: Context): Boolean =
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(context.packageManager) != null

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    fun openApp(url: String, context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Loads the `pay` page with the user's token, b, channel, macid and the click's rid. */
    fun loadPayPage(context: Context, webView: WebView, buildId: String, channel: String, rid: String) {
        // Does nothing when the url map has no `pay` entry.
        val url = getUrl(context, "pay")
        if (url.isEmpty()) return
        // Replaces =, + and / so the token fits in a query, e.g. "ab+c/d=" becomes "ab-c_d@". With
        // no saved user the token is null, and the concatenation writes t=null.
        val token = getUserInfo(context)?.token?.replace("=", "@")?.replace("+", "-")?.replace("/", "_")
        // Joins the parameters with & when the pay url already has a query, otherwise with ?.
        webView.loadUrl(
            url + (if (url.contains("?")) "&" else "?") + "t=" + token + "&b=" + buildId +
                "&type=2&channel=" + channel + "&macid=" + DeviceInfo.getMacId(context) + "&rid=" + rid
        )
    }
}
