/*
 * Shows payment records, one row per JSON object, with the title and amount, the order number and
 * the success time.
 */
package app.profile

import databinding.ItemPayedBinding
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONException
import org.json.JSONObject

/**
 * 支付列表适配器
 */
class PayedRecordAdapter(records: List<JSONObject>) :
    RecyclerView.Adapter<PayedRecordAdapter.PayedViewHolder>() {
    private val items: List<JSONObject>

    init {
        items = records
    }

    inner class PayedViewHolder(private val binding: ItemPayedBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(json: JSONObject) {
            // A missing key makes getString throw JSONException, which is ignored here, so the
            // fields after it are not set for this row.
            try {
                // For title "VIP" and money "30" the text reads VIP（￥30）.
                binding.title.text = "${json.getString("title")}（￥${json.getString("money")}）"
                binding.orderNo.text = "单号:" + json.getString("orders_no")
                binding.time.text = json.getString("success_time")
            } catch (_: JSONException) {
            }
        }
    }

    override fun onBindViewHolder(holder: PayedViewHolder, i: Int) {
        holder.bind(items[i])
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): PayedViewHolder {
        val binding =
            ItemPayedBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PayedViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
