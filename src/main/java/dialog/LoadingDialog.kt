package dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.galvafen.booster.huawei.R
import com.zx.accel.sg2.`R$id`
import com.zx.accel.sg2.`R$layout`

/** A spinner with a message, shown while a request runs. */
class LoadingDialog(context: Context) : Dialog(context, R.style.loading_dialog_style) {
    private val messageView: TextView

    init {
        val view = LayoutInflater.from(context).inflate(`R$layout`.dialog_loading, null)
        messageView = view.findViewById(`R$id`.tv_content)
        setContentView(view)
        setCancelable(false)
    }

    fun setMessage(message: String) {
        messageView.text = message
    }

    fun updateMessage(message: String) = setMessage(message)

    class Builder(private val context: Context) {
        private var message = ""

        fun setMessage(message: String): Builder = apply { this.message = message }

        fun create(): LoadingDialog = LoadingDialog(context).also { it.setMessage(message) }

        fun build(): LoadingDialog = create()
    }
}
