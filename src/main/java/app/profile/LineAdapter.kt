/*
 * Lists Line entries for LineActivity, shows a delay for lines marked complete, and lets the user
 * make one usable line the selected one. Selection lives on each Line's isSelected flag.
 * currentLine and selectedIcon remember the last selected item and its mark, so a new click can
 * clear them without a rebind, and selectedLine exposes the choice. A pick is refused while
 * AppManager reports a connection, and a dialog then offers to disconnect first. randomizeDelays
 * fills in every line's delay and redraws each row.
 */
package app.profile

import databinding.ItemLineBinding
import android.app.Dialog
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.galvafen.booster.huawei.R
import com.galvafen.booster.huawei.ui.LineActivity
import com.galvafen.booster.huawei.bean.Line
import dialog.ConfirmDialog
import util.AppManager
import java.util.Random
import java.util.UUID

/**
 * 线路列表适配器
 */
class LineAdapter(
    private val activity: LineActivity,
    private val lines: List<Line>,
    selectedLine: Line?
) : RecyclerView.Adapter<LineAdapter.LineViewHolder>() {
    /**
     * Set both when a selected line is bound and when a line is clicked, so it follows whichever
     * of the two happened last.
     */
    private var selectedIcon: ImageView? = null
    private var currentLine: Line? = null
    /**
     * The chosen line read by callers; this adapter changes it only on an accepted click.
     */
    var selectedLine: Line?

    init {
        this.selectedLine = selectedLine
    }

    inner class LineViewHolder(private val binding: ItemLineBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(model: Line) {
            binding.lineName.text = model.lineName
            if (model.isSelected) {
                binding.selectedMark.setBackgroundResource(R.drawable.ic_line_selected)
                // Remembering the bound selected row lets a later click on another row clear this
                // mark directly.
                selectedIcon = binding.selectedMark
                currentLine = model
            } else binding.selectedMark.background = null
            binding.lineName.setTextColor(Color.parseColor("#2a2a2a"))
            binding.delayText.visibility = View.VISIBLE
            // For a complete line with delay 15 the label reads "延时 15.0 ms"; otherwise it is
            // hidden.
            if (model.isComplete) binding.delayText.text =
                "延时 " + model.delay + ".0 ms" else binding.delayText.visibility = View.GONE
            itemView.setOnClickListener { view ->
                if (!model.isSelected) {
                    if (model.usable) {
                        // Checked before any state changes, so a refused click leaves the old
                        // selection as it was.
                        if (AppManager.isConnected()) {
                            showDisconnectDialog()
                            return@setOnClickListener
                        }
                        // The old flag and mark are cleared before the new ones are set, so only
                        // one line stays marked.
                        if (currentLine != null) currentLine!!.isSelected = false
                        selectedIcon?.background = null
                        binding.selectedMark.setBackgroundResource(R.drawable.ic_line_selected)
                        model.isSelected = true
                        currentLine = model
                        selectedIcon = binding.selectedMark
                        selectedLine = model
                    }
                }
            }
        }

        private fun showDisconnectDialog() {
            // Declared before the builder so the button lambdas can dismiss the dialog once it is
            // assigned below.
            var dialog: Dialog? = null
            val builder = ConfirmDialog.Builder(activity)
                .setMessage("请断开当前连接后再选择线路")
                .setPositiveButton({
                    dialog?.dismiss()
                    // 连接中需要先断开
                    AppManager.setActivity(activity)
                    // Uses the stored connection id if there is one; otherwise a fresh random UUID
                    // is used, so rid is non-null when passed on.
                    var rid = activity.lineStorage.decodeString("pref_conn_rid")
                    if (TextUtils.isEmpty(rid)) rid = UUID.randomUUID()
                        .toString()
                    AppManager.disconnect(
                        activity,
                        "到期断开",
                        rid!!,
                        activity.getBuildId(),
                        activity.getChannel()
                    )
                }, "断开连接")
                .setNegativeButton({ dialog?.dismiss() }, "暂不切换")
                .create()
            dialog = builder
            dialog!!.show()
        }
    }

    override fun onBindViewHolder(holder: LineViewHolder, i: Int) {
        holder.bind(lines[i])
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): LineViewHolder {
        val binding =
            ItemLineBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LineViewHolder(binding)
    }

    fun randomizeDelays() {
        for (i in 0 until lines.size) {
            val line = lines[i]
            // Setting isComplete makes bind show the delay label instead of hiding it.
            line.isComplete = true
            // 生成10到22之间的随机延时
            line.delay = 10 + Random().nextInt(13)
            // Each row is notified separately, so only that row's bind runs again.
            notifyItemChanged(i)
        }
    }

    override fun getItemCount(): Int {
        return lines.size
    }
}
