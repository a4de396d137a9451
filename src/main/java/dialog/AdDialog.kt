package dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galvafen.booster.huawei.R
import com.zx.accel.sg2.`R$id`
import com.zx.accel.sg2.`R$layout`

/** The system notice of `app_config`: title, content, an optional image and a close button. */
class AdDialog(context: Context) : Dialog(context, R.style.loading_dialog_style) {

    class Builder(private val context: Context) {
        private var title = ""
        private var content = ""
        private var imageUrl = ""

        fun setTitle(title: String): Builder = apply { this.title = title }
        fun setContent(content: String): Builder = apply { this.content = content }
        fun setImageUrl(url: String): Builder = apply { imageUrl = url }

        fun build(): AdDialog {
            val dialog = AdDialog(context)
            val view = LayoutInflater.from(context).inflate(`R$layout`.dialog_ad, null)
            view.findViewById<TextView>(`R$id`.tv_title).text = title
            view.findViewById<TextView>(`R$id`.tv_content).text = content
            val image = view.findViewById<ImageView>(`R$id`.iv_bg)
            if (imageUrl.isEmpty()) image.visibility = View.GONE
            else Glide.with(context).load(imageUrl).placeholder(R.mipmap.ic_ad_placeholder).into(image)
            view.findViewById<View>(`R$id`.tv_close).setOnClickListener { dialog.dismiss() }
            dialog.setContentView(view)
            return dialog
        }
    }
}
