package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R

/** View binding of `item_recycler_payed` (written by hand: there is no binding generator). */
class ItemPayedBinding private constructor(val root: LinearLayout) {
    val title: TextView = root.findViewById(R.id.tv1)
    val orderNo: TextView = root.findViewById(R.id.tv2)
    val time: TextView = root.findViewById(R.id.tv_time)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemPayedBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ItemPayedBinding =
            ItemPayedBinding(inflater.inflate(R.layout.item_recycler_payed, parent, attach) as LinearLayout)
    }
}
