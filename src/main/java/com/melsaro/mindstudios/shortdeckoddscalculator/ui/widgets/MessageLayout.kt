/*
 * Shows a short coloured message banner at the top of parent. internalShow adds the inflated
 * TextView, waits for its height, and slides its Y from offset minus that height down to offset.
 * It then posts runnable for 2000 ms later, which slides the banner back up. When that slide-out
 * ends, the view is removed, pending callbacks are cleared, hasStarted is reset, and
 * onHideListener is notified. While a banner is in parent or hasStarted is true, new show calls
 * are dropped, not queued.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Handler
import android.support.v4.view.ViewCompat
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.inflate

class MessageLayout(
        val parent: ViewGroup,
        val onHideListener: OnHideListener? = null
) {

    interface OnHideListener {
        fun onHideLayout()
    }

    /**
     * Length in ms of both the slide-in and the slide-out.
     */
    private val duration = 300L
    /**
     * Counted from the start of the slide-in, so with a 300 ms slide the banner rests fully shown
     * for about 1700 ms.
     */
    private val delay = 2000L
    private val handler = Handler()
    /**
     * Resting Y of the banner. Nothing in this class changes it from 0, so the banner settles at
     * parent's top edge.
     */
    private var offset = 0f
    private var hasStarted = false
    private lateinit var tvMessage: TextView
    private var startAnimator: ObjectAnimator
    private lateinit var endAnimator: ObjectAnimator

    /**
     * If the slide-in is cancelled, this removes the banner and the pending slide-out and clears
     * hasStarted, but it does not call onHideListener.
     */
    private val startAnimationListener = object : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            parent.removeView(tvMessage)
            handler.removeCallbacks(runnable)
            hasStarted = false
        }
    }
    private val endAnimationListener = object : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            parent.removeView(tvMessage)
            handler.removeCallbacks(runnable)
            hasStarted = false
        }

        // Normal end of the slide-out. This is the only path that notifies onHideListener.
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            parent.removeView(tvMessage)
            handler.removeCallbacks(runnable)
            hasStarted = false
            onHideListener?.onHideLayout()
        }
    }
    private val runnable: Runnable = Runnable {
        endAnimator.start()
    }

    init {
        tvMessage = parent.inflate(R.layout.layout_message, false) as TextView
        val accelerateDecelerateInterpolator = FastOutSlowInInterpolator()
        // internalShow replaces the float values of both animators before each start, so these
        // initial values are not what gets animated.
        startAnimator = ObjectAnimator
                .ofFloat(tvMessage, View.Y, 0f, offset)
                .apply {
                    setDuration(this@MessageLayout.duration)
                    interpolator = accelerateDecelerateInterpolator
                    addListener(startAnimationListener)
                }
        endAnimator = ObjectAnimator
                .ofFloat(tvMessage, View.Y, offset, 0f)
                .apply {
                    setDuration(this@MessageLayout.duration)
                    interpolator = accelerateDecelerateInterpolator
                    addListener(endAnimationListener)
                }
    }

    fun show(message: String, color: Int = android.R.color.holo_red_dark) {
        internalShow(message, color)
    }

    /**
     * res is a string resource id, resolved through parent's context.
     */
    fun show(res: Int, color: Int = android.R.color.holo_red_dark) {
        internalShow(parent.context.getString(res), color)
    }

    private fun internalShow(message: String,
                             color: Int = android.R.color.holo_red_dark) {
        // Both checks must pass: no run in progress, and the banner not already attached to a
        // parent.
        if (!hasStarted && tvMessage.parent == null) {
            tvMessage.text = message
            parent.addView(tvMessage)
            // color is a resource id used as the background, dark red unless one is given.
            tvMessage.setBackgroundResource(color)
            tvMessage.apply {
                // Before layout the height is 0, and the banner would start at offset and not
                // slide in. So the start is deferred until the first layout.
                if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
                    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            // The listener removes itself so the animation starts once per show
                            // and not on every later layout pass.
                            view?.removeOnLayoutChangeListener(this)
                            (offset - height.toFloat())
                                    .also { y ->
                                        startAnimator.setFloatValues(y, offset)
                                        endAnimator.setFloatValues(offset, y)
                                    }
                            startAnimator.start()
                            handler.postDelayed(runnable, delay)
                            hasStarted = true
                        }
                    })
                } else {
                    (offset - height.toFloat())
                            .also { y ->
                                startAnimator.setFloatValues(y, offset)
                                endAnimator.setFloatValues(offset, y)
                            }
                    startAnimator.start()
                    handler.postDelayed(runnable, delay)
                    hasStarted = true
                }
            }
        }
    }
}
