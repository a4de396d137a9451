/*
 * Loads, caches and parses the list of network lines. loadLineList clears the current list and
 * posts a "line_list" request. onResult saves the response's "data" array through AccountManager,
 * and parseAndShowLines then rebuilds Line objects from that saved JSON. On a network error the
 * previously saved lines are parsed instead, when any exist. The user's chosen line is kept in
 * MMKV under "pref_per_line" and is matched back by name on each parse.
 */
package com.zx.accel.sg2.ui

import account.AccountManager
import android.os.Bundle
import android.text.TextUtils
import com.tencent.mmkv.MMKV
import com.galvafen.booster.huawei.bean.Line
import app.network.UrlRequest
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import util.ToastHelper

abstract class AbsLineActivity : SuperActivity() {

    /**
     * MULTI_PROCESS_MODE lets other processes read the same settings storage.
     */
    val lineStorage by lazy { MMKV.mmkvWithID(Constants.MMKV_SETTING_STORAGE, MMKV.MULTI_PROCESS_MODE) }
    /**
     * Filled by parseAndShowLines and cleared only by loadLineList.
     */
    var lines: ArrayList<Line> = ArrayList()

    abstract fun onLinesParsed(lines: ArrayList<Line>, selectedLine: Line?)

    fun parseAndShowLines() {
        try {
            val linesJson = AccountManager.getLines(this)
            if (TextUtils.isEmpty(linesJson)) {
                loadingDialog?.dismiss()
                ToastHelper.show(this, "线路解析失败，请返回重试")
                return
            }

            // Returns null when no line has been saved yet, so no parsed line is marked selected.
            val selectedLine = lineStorage.decodeParcelable("pref_per_line", Line::class.java, null)
            val arr = JSONArray(linesJson)
            for (i in 0 until arr.length()) {
                val item = arr.getJSONObject(i)
                // Only the first entry of "ip_list" is used for the line's address and port.
                val udp = item.getJSONArray("ip_list").getJSONObject(0)
                val lineIp = udp.getString("ip")
                val port = udp.getInt("port")
                val lineName = item.getString("title")
                val id = item.getInt("id")
                // A line counts as selected when its title equals the saved line's name, so two
                // lines with the same title would both be marked.
                val selected = selectedLine?.lineName == lineName
                // Any value of "usable" other than 1 marks the line disabled.
                val enabled = item.getInt("usable") == 1
                lines.add(Line(lineName, lineIp, port, "", id, 0, selected, false, false, 0, enabled))
            }
            onLinesParsed(lines, selectedLine)
        } catch (e: JSONException) {
            e.printStackTrace()
            loadingDialog?.dismiss()
            ToastHelper.show(this, "线路解析失败，请返回重试")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun loadLineList() {
        // Clearing here stops a reload from appending a second copy of each line.
        lines.clear()
        loadingDialog?.show()
        UrlRequest("line_list", this, getBuildId(), getChannel()).postRequest(this, callback = this)
    }

    fun saveSelectedLine(line: Line) {
        lineStorage?.encode("pref_per_line", line)
    }

    override fun onResult(key: String, result: String) {
        try {
            val jsonArray = JSONObject(result).getJSONArray("data")
            AccountManager.saveLines(this, jsonArray.toString())
            parseAndShowLines()
        } catch (e: JSONException) {
            e.printStackTrace()
            parseAndShowLines()
        }
    }

    override fun onError(key: String, error: String, code: Int) {
        loadingDialog?.dismiss()
        // The error is only shown when there is no cached list to fall back on.
        if (TextUtils.isEmpty(AccountManager.getLines(this))) {
            ToastHelper.show(this, error)
        } else {
            parseAndShowLines()
        }
    }
}
