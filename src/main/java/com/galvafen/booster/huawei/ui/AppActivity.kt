/*
 * Lets the user choose which apps go through the proxy, with a search box to narrow the list. The
 * superclass loads the app list and calls onAppsLoaded, which builds the adapter. The search
 * watcher and onAppsLoaded both pass the query to the adapter's filter. onPause saves the
 * adapter's selected packages to settingsStorage under pref_per_app_proxy_set.
 */
package com.galvafen.booster.huawei.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import databinding.ActivityAppBinding
import app.profile.AppListAdapter
import com.galvafen.booster.huawei.bean.AppInfo
import com.zx.accel.sg2.ui.AbsAppActivity

class AppActivity : AbsAppActivity() {
    override fun getBuildId(): String = "17"
    override fun getChannel(): String = "258"

    private lateinit var binding: ActivityAppBinding
    /**
     * Null until onAppsLoaded runs; the watcher and onPause skip their work until then.
     */
    private var adapter: AppListAdapter? = null
    private var appList: List<AppInfo> = emptyList()

    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Text typed before the list loads is applied by onAppsLoaded.
            adapter?.filter?.filter(s.toString())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.searchInput.addTextChangedListener(searchWatcher)
        binding.appList.setHasFixedSize(true)
        binding.appList.layoutManager = LinearLayoutManager(this)
        binding.backButton.setOnClickListener { onBackClick(this, it) }
    }

    override fun onPause() {
        super.onPause()
        adapter?.let {
            // The selection is saved on every pause, so leaving the screen by any route keeps it;
            // nothing is saved if the list never loaded.
            settingsStorage.encode("pref_per_app_proxy_set", it.selectedPackages)
        }
    }

    override fun onAppsLoaded(list: List<AppInfo>, proxyApps: Set<String>?) {
        appList = list
        // A new adapter is built on each call and replaces the previous one.
        adapter = AppListAdapter(this, appList, proxyApps)
        binding.appList.adapter = adapter
        if (binding.searchInput.text.isNotEmpty()) adapter!!.filter.filter(binding.searchInput.text.toString())
    }

    companion object {
        @JvmStatic
        fun onBackClick(activity: AppActivity, view: View) {
            activity.finish()
        }
    }
}
