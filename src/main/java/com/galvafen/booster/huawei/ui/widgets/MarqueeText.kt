package com.galvafen.booster.huawei.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A single-line text that scrolls as a marquee without needing the focus. */
class MarqueeText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    override fun isFocused(): Boolean = true
}
