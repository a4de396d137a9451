/*
 * Sends one form-encoded POST to the api base url plus the request key and reports the parsed
 * reply. postRequest hands the work to send, which runs execute on a new thread. send then posts
 * the (code, message, body) triple to the main looper, where code 0 reaches onResult with the
 * whole body and any other code reaches onError. execute appends b, channel, macid and the stored
 * session token to the caller's params before encoding them.
 */
package app.network

import account.AccountManager
import account.DeviceInfo
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galvafen.booster.huawei.R
import org.json.JSONObject
import params.RequestParam
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * POSTs `{base}{key}` with the params plus b, channel, macid and token as form fields. The server
 * answers `{"code":0,"message":"...","data":...}`; code 0 goes to onResult with the whole body, any
 * other code (or a failed connection, -1) to onError with the message.
 */
class UrlRequest(
    private val key: String,
    context: Context,
    private val buildId: String,
    private val channel: String
) {
    /**
     * Only the application context is held, so a running request keeps no reference to the context
     * passed in.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Both overloads ignore their context argument and go through send.
     */
    fun postRequest(context: Context, callback: RequestCallback, vararg params: RequestParam) {
        send(callback, params)
    }

    fun postRequest(callback: RequestCallback, context: Context, params: Array<out RequestParam> = arrayOf()) {
        send(callback, params)
    }

    /**
     * Each call starts a new thread and offers no way to cancel it; the callback is posted to the
     * main thread in every case.
     */
    private fun send(callback: RequestCallback, params: Array<out RequestParam>) {
        val main = Handler(Looper.getMainLooper())
        Thread {
            val (code, message, body) = execute(*params)
            main.post {
                if (code == 0) callback.onResult(key, body) else callback.onError(key, message, code)
            }
        }.start()
    }

    /** The request itself, on the calling thread: (code, message, body); code -1 when it failed. */
    fun execute(vararg params: RequestParam): Triple<Int, String, String> {
        // Copies the params so the fixed fields can be appended after the caller's own fields.
        val fields = ArrayList(params.toList())
        fields.add(RequestParam("b", buildId))
        fields.add(RequestParam("channel", channel))
        fields.add(RequestParam("macid", DeviceInfo.getMacId(appContext)))
        // Sends an empty token when no user is saved.
        fields.add(RequestParam("token", AccountManager.getSession(appContext)?.token ?: ""))
        val url = appContext.getString(R.string.api_base_url) + key
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = 10000
            connection.readTimeout = 15000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // Encodes keys and values as UTF-8, e.g. key `a b` with value `x&y` becomes
            // `a+b=x%26y`.
            val form = fields.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }
            // Writing the body and then reading inputStream performs the request. An HTTP error
            // status makes inputStream throw, which lands in the catch.
            connection.outputStream.use { it.write(form.toByteArray()) }
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            val json = JSONObject(body)
            // A reply without `code` counts as -1.
            Triple(json.optInt("code", -1), json.optString("message"), body)
        } catch (e: Exception) {
            // Every exception, including a reply body that is not JSON, gives code -1 with a fixed
            // message and an empty body.
            Triple(-1, "网络连接失败,请检查网络", "")
        }
    }
}
