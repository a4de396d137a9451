/*
 * Line-selection screen. onCreate sets up the list and calls loadLineList. The base class then
 * calls onLinesParsed with the lines and any preselected line, which attaches an adapter, closes
 * the loading dialog and randomizes the shown delays. onPause saves whatever line the adapter
 * holds as selected.
 */
package com.galvafen.booster.huawei.ui

import app.profile.LineAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.galvafen.booster.huawei.bean.Line
import com.zx.accel.sg2.ui.AbsLineActivity
import databinding.LineBinding
import java.util.ArrayList

/**
 * 线路选择 - 仅绑定视图与列表，核心逻辑在 [AbsLineActivity]。
 */
class LineActivity : AbsLineActivity() {

    private lateinit var binding: LineBinding
    private var adapter: LineAdapter? = null

    override fun getChannel(): String {
        return "258"
    }

    override fun getBuildId(): String {
        return "17"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LineBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The list's own size does not depend on its items, so item changes do not trigger a new
        // layout of the RecyclerView itself.
        binding.rvLines.setHasFixedSize(true)
        binding.rvLines.layoutManager = LinearLayoutManager(this)
        binding.btnBack.setOnClickListener { finishOnClick(it) }

        loadLineList()
    }

    override fun onLinesParsed(lines: ArrayList<Line>, selected: Line?) {
        // Each call builds a new adapter, which replaces the earlier one and its selection.
        adapter = LineAdapter(this, lines, selected)
        binding.rvLines.adapter = adapter
        loadingDialog?.dismiss()
        // The delays are randomized after the adapter is attached to the list.
        adapter?.randomizeDelays()
    }

    override fun onPause() {
        super.onPause()
        // Nothing is saved if the screen pauses before lines are parsed or before a line is chosen.
        adapter?.selectedLine?.let { saveSelectedLine(it) }
    }

    private fun finishOnClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }
}
