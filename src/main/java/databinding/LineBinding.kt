package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.galvafen.booster.huawei.R

/** View binding of `activity_line` (written by hand: there is no binding generator). */
class LineBinding private constructor(val root: LinearLayout) {
    val btnBack: ImageView = root.findViewById(R.id.back_iv)
    val rvLines: RecyclerView = root.findViewById(R.id.lv_line)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LineBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean): LineBinding =
            LineBinding(inflater.inflate(R.layout.activity_line, parent, attach) as LinearLayout)
    }
}
