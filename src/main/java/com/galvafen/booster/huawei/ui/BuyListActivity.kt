/*
 * Shows the user's payment records. onCreate sets up the list with an adapter over the items list
 * and asks the superclass to load. onBuyListLoaded parses the JSON reply, appends each record and
 * notifies the adapter, or swaps in the empty view when there are no records.
 */
package com.galvafen.booster.huawei.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.profile.PayedRecordAdapter
import com.zx.accel.sg2.ui.AbsBuyListActivity
import databinding.ActivityBuyListBinding
import org.json.JSONException
import org.json.JSONObject
import util.ToastHelper

class BuyListActivity : AbsBuyListActivity() {
    override fun getBuildId(): String = "17"
    override fun getChannel(): String = "258"

    private lateinit var binding: ActivityBuyListBinding
    /**
     * The adapter is given this same list, so whatever is added here is what the adapter shows.
     */
    private var items = ArrayList<JSONObject>()
    private var adapter: PayedRecordAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBuyListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = PayedRecordAdapter(items)
        binding.recyclerView.adapter = adapter
        binding.backButton.setOnClickListener { onBackClick(this, it) }

        loadBuyList()
    }

    override fun onBuyListLoaded(result: String) {
        try {
            // This expects {"data":{"list":[...]}}. A missing key or malformed text throws
            // JSONException, caught below, which leaves the list as it was and says so.
            val json = JSONObject(result)
            val data = json.getJSONObject("data")
            val buyList = data.getJSONArray("list")
            val count = buyList.length()
            if (count > 0) {
                for (i in 0 until count) {
                    items.add(buyList.getJSONObject(i))
                    // Position i matches the item's index only while items was empty before this
                    // call.
                    adapter?.notifyItemInserted(i)
                }
            } else {
                // An empty list hides the recycler and shows emptyView; a parse failure changes
                // neither view.
                binding.recyclerView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            }
        } catch (e: JSONException) {
            ToastHelper.show(this, "支付记录加载失败")
        }
    }

    companion object {
        @JvmStatic
        fun onBackClick(activity: BuyListActivity, view: View) {
            activity.finish()
        }
    }
}
