/*
 * Shows one centered, single-line scrolling notice. setData clears the frame and adds a
 * MarqueeText holding either the given string, or a fixed built-in notice when the argument is
 * null, so repeated calls replace the text view rather than stacking new ones.
 */
package com.galvafen.booster.huawei.ui.widgets

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class NoticeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun setData(data: String? = null) {
        removeAllViews()
        if (data != null) {
            val textView = MarqueeText(context)
            textView.textSize = 14f
            val textViewLp = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            textViewLp.gravity = Gravity.CENTER
            textView.layoutParams = textViewLp
            textView.highlightColor = 0
            textView.gravity = Gravity.CENTER_VERTICAL
            // Focus in touch mode lets the marquee ellipsize scroll, since a TextView only
            // animates a marquee while it is focused or selected.
            textView.isFocusable = true
            textView.setTextColor(Color.parseColor("#192f4a"))
            textView.isFocusableInTouchMode = true
            textView.setPadding(0, 10, 0, 10)
            textView.setSingleLine(true)
            // Int.MAX_VALUE keeps the scroll repeating with no practical end, and the text scrolls
            // only when it is wider than the frame.
            textView.setMarqueeRepeatLimit(Int.MAX_VALUE)
            textView.ellipsize = TextUtils.TruncateAt.MARQUEE
            bindText(data, textView)
            addView(textView)
        } else {
            val textView: TextView = MarqueeText(context)
            textView.text = "如遇到连接后无法访问网络，请尝试切换其他线路重新连接"
            textView.setTextColor(Color.parseColor("#192f4a"))
            textView.textSize = 14f
            val textViewLp = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
            textViewLp.gravity = Gravity.CENTER
            textView.layoutParams = textViewLp
            textView.setSingleLine(true)
            textView.setMarqueeRepeatLimit(Int.MAX_VALUE)
            textView.ellipsize = TextUtils.TruncateAt.MARQUEE
            addView(textView)
        }
    }

    /**
     * Only assigns the text, because setData has already applied all the styling before calling
     * this.
     */
    fun bindText(content: String,textView: MarqueeText) {
        textView.text = content
    }
}
