package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R

/** View binding of `item_recycler_app` (written by hand: there is no binding generator). */
class ItemAppBinding private constructor(val root: LinearLayout) {
    val container: LinearLayout = root
    val icon: ImageView = root.findViewById(R.id.ivIcon)
    val appName: TextView = root.findViewById(R.id.tv1)
    val packName: TextView = root.findViewById(R.id.tv2)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ItemAppBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): ItemAppBinding =
            ItemAppBinding(inflater.inflate(R.layout.item_recycler_app, parent, attach) as LinearLayout)
    }
}
