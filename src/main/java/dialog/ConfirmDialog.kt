package dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galvafen.booster.huawei.R
import com.zx.accel.sg2.`R$id`
import com.zx.accel.sg2.`R$layout`

/**
 * A message with a confirm button and, unless it is single-button or has no negative action, a
 * cancel button. Each button runs the listener given to it; the listener dismisses the dialog.
 */
class ConfirmDialog(context: Context) : Dialog(context, R.style.loading_dialog_style) {

    class Builder(private val context: Context) {
        private var message: String = ""
        private var positiveText: String = "确定"
        private var negativeText: String? = null
        private var positiveListener: ((View) -> Unit)? = null
        private var negativeListener: ((View) -> Unit)? = null
        private var singleButton = false
        private var cancelable = false

        fun setMessage(message: String): Builder = apply { this.message = message }

        fun setPositiveButton(listener: (View) -> Unit, text: String): Builder =
            apply { positiveListener = listener; positiveText = text }

        fun setPositiveButton(listener: (View) -> Unit): Builder = apply { positiveListener = listener }

        fun setNegativeButton(listener: (View) -> Unit, text: String): Builder =
            apply { negativeListener = listener; negativeText = text }

        fun setSingleButton(single: Boolean): Builder = apply { singleButton = single }

        fun setCancelable(cancelable: Boolean): Builder = apply { this.cancelable = cancelable }

        fun create(): ConfirmDialog {
            val dialog = ConfirmDialog(context)
            val view = LayoutInflater.from(context).inflate(`R$layout`.dialog_system, null)
            view.findViewById<TextView>(`R$id`.tv_content).text = message
            val ok = view.findViewById<TextView>(`R$id`.tv_ok)
            ok.text = positiveText
            ok.setOnClickListener { positiveListener?.invoke(it) ?: dialog.dismiss() }
            val cancel = view.findViewById<TextView>(`R$id`.tv_cancel)
            if (singleButton || negativeText == null) {
                cancel.visibility = View.GONE
            } else {
                cancel.text = negativeText
                cancel.setOnClickListener { negativeListener?.invoke(it) }
            }
            dialog.setCancelable(cancelable)
            dialog.setContentView(view)
            return dialog
        }

        fun build(): ConfirmDialog = create()
    }
}
