package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R

/** View binding of `item_recycler_line` (written by hand: there is no binding generator). */
class ItemLineBinding private constructor(val root: LinearLayout) {
    val lineName: TextView = root.findViewById(R.id.tv1)
    val delayText: TextView = root.findViewById(R.id.tv_delay)
    val selectedMark: ImageView = root.findViewById(R.id.ivSelect)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemLineBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ItemLineBinding =
            ItemLineBinding(inflater.inflate(R.layout.item_recycler_line, parent, attach) as LinearLayout)
    }
}
