/*
 * Builds a guide dialog with two steps that the user cannot cancel, from the dialog_guide layout.
 * The first panel shows until the next button hides it and reveals the second. The finish button
 * then runs the listener set on the Builder, or dismisses the dialog if none was set. Each panel's
 * hand image pulses with a repeating scale animation that starts in build(), and the dialog's
 * dismiss listener cancels both animators. setOnButtonClickListener must be called before build(),
 * because build() reads the listener once when it wires the finish button.
 */
package com.galvafen.booster.huawei.ui

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvafen.booster.huawei.R

class GuideDialog(context: Context, theme: Int) : Dialog(context, theme) {
    class Builder(private val context: Context) {
        /**
         * Null until setOnButtonClickListener is called; build() picks the finish button's handler
         * from it.
         */
        private var listener: View.OnClickListener? = null

        /**
         * Applies the animator's current value to both axes, so the image shrinks and grows
         * evenly; for example, 250 ms into a cycle the value is 0.75.
         */
        private fun updateScale(imageView: ImageView, animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            imageView.scaleX = value
            imageView.scaleY = value
        }

        /**
         * The change goes one way: nothing here shows the first panel again.
         */
        fun showSecondLayout(
            firstGuide: RelativeLayout,
            secondGuide: RelativeLayout,
            view: View
        ) {
            firstGuide.visibility = View.GONE
            secondGuide.visibility = View.VISIBLE
        }

        /**
         * Returns the running animator so the caller can cancel it later.
         */
        fun startHandAnimation(imageView: ImageView): ValueAnimator {
            // Scales 1.0 → 0.5 → 1.0 over 1000 ms, repeating until cancelled. Being linear, each
            // half takes 500 ms.
            val scaleAnimator = ValueAnimator.ofFloat(1.0f, 0.5f, 1.0f)
            scaleAnimator.duration = 1000
            scaleAnimator.repeatCount = ValueAnimator.INFINITE
            scaleAnimator.interpolator = LinearInterpolator()
            scaleAnimator.addUpdateListener { updateScale(imageView, it) }
            scaleAnimator.start()
            return scaleAnimator
        }

        fun build(): GuideDialog {
            val guideDialog = GuideDialog(context, R.style.guide_dialog_style)
            val content =
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.dialog_guide,
                    null
                )
            // Back presses and outside touches do not close the dialog, so the finish button is
            // the way out when no listener is set.
            guideDialog.setCancelable(false)
            guideDialog.setContentView(content)
            val firstGuide = content.findViewById<RelativeLayout>(R.id.ll_guide1)
            val secondGuide = content.findViewById<RelativeLayout>(R.id.ll_guide2)
            val firstHand = content.findViewById<ImageView>(R.id.iv_hand1)
            val secondHand = content.findViewById<ImageView>(R.id.iv_hand2)
            val nextButton = content.findViewById<TextView>(R.id.tv_next)
            val finishButton = content.findViewById<TextView>(R.id.tv_finish)
            nextButton.setOnClickListener { view ->
                showSecondLayout(
                    firstGuide,
                    secondGuide,
                    view
                )
            }
            // A listener from the builder replaces the default dismiss, so that listener is then
            // responsible for closing the dialog.
            if (listener != null) {
                finishButton.setOnClickListener(listener!!)
            } else {
                finishButton.setOnClickListener { dismissOnClick(guideDialog, it) }
            }
            // Both animators start here, before the dialog is shown, and the second one runs while
            // its panel is still hidden.
            val handAnimators = listOf(startHandAnimation(firstHand), startHandAnimation(secondHand))
            // The animators repeat forever; they end with the dialog, which is not shown again.
            guideDialog.setOnDismissListener { handAnimators.forEach { it.cancel() } }
            return guideDialog
        }

        private fun dismissOnClick(dialog: GuideDialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Returns the builder so calls can be chained before build().
         */
        fun setOnButtonClickListener(listener: View.OnClickListener): Builder {
            this.listener = listener
            return this
        }
    }
}
