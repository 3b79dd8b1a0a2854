/*
 * Extension helpers for Android views. They set a single compound drawable on a TextView, inflate
 * layouts into a parent, and convert a SeekBar's progress to and from a percentage. They also run
 * an action only while an activity is at least started, fade a view while keeping its visibility
 * and enabled state in step, and debounce clicks into coroutines. The helpers share no state. Each
 * debounced listener keeps its own last-click time and job inside its closure.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.extensions

import android.arch.lifecycle.Lifecycle
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPropertyAnimatorListener
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.SeekBar
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * A resource id of 0 leaves that side with no drawable, so this also clears any left, top or
 * bottom drawable.
 */
fun TextView.setDrawableRight(imgRes: Int) {
    this.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgRes, 0)
}

fun TextView.setDrawableTop(imgRes: Int) {
    this.setCompoundDrawablesWithIntrinsicBounds(0, imgRes, 0, 0)
}

fun defaultItemAnimatorWithCallbacks(
        onFinishAnimation: (() -> Unit)
) : RecyclerView.ItemAnimator =

        object : DefaultItemAnimator() {

            // The callback runs before super and fires once for each finished view holder, not
            // once per batch of animations.
            override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
                onFinishAnimation.invoke()
                super.onAnimationFinished(viewHolder)
            }

        }

/**
 * Because attachToRoot defaults to false, the view gets the parent's layout params but is not
 * added to it; RecyclerView adapters need this.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

/**
 * Reading reverses writing: progress 16 of max 50 reads back as 32.0. A max of 0 yields NaN.
 */
var SeekBar.percentProgress: Double
    get() = progress / (max.toDouble() / 100)
    set(percentProgress) {
        // The product is truncated toward zero. For example, 33.3 percent of max 10 gives 3.33,
        // which sets progress 3.
        progress = (percentProgress * (max.toDouble() / 100)).toInt()
    }


/**
 * When the state is below STARTED, the action is dropped, not deferred.
 */
fun FragmentActivity.isAtLeastStart(action: () -> Unit) {
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        action.invoke()
    }
}

fun View.dimView(show: Boolean, duration: Long = 300L) {
    ViewCompat.animate(this)
            .alpha(if (show) 1F else 0F)
            .setDuration(duration)
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : ViewPropertyAnimatorListener {
                // On hide, GONE is applied only after the fade ends, so the view stays visible
                // while its alpha drops.
                override fun onAnimationEnd(view: View) {
                    view.visibility = if (show) View.VISIBLE else View.GONE
                }

                // A cancelled animation always leaves the view GONE, even when it was fading in.
                override fun onAnimationCancel(view: View) {
                    view.visibility = View.GONE
                }

                override fun onAnimationStart(view: View) {
                    view.visibility = View.VISIBLE
                }
            }).withLayer().start()
    // Enabled state changes at once, not when the animation ends, so a view being hidden stops
    // taking input immediately.
    isEnabled = show
}

// Ignores clicks that follow the previous one within timeMillis and cancels the previously launched handler.
fun View.onDebounceClick(
        timeMillis: Long = 500L,
        context: CoroutineContext = Dispatchers.Main,
        handler: suspend CoroutineScope.(View) -> Unit
) {
    // This state is created once per call, so calling again installs a new listener with fresh
    // timing.
    var lastClick = 0L
    var job: Job? = null

    setOnClickListener {view ->
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClick > timeMillis) {
            job?.cancel()
            // The job runs in GlobalScope, so it is not tied to the view's lifecycle; only the
            // next accepted click cancels it.
            job = GlobalScope.launch(context, CoroutineStart.DEFAULT) { handler(view)}
        }
        // Ignored clicks also refresh lastClick. With 500 ms, clicks at t, t+400 and t+800 run
        // only the first, because each gap is measured from the previous click.
        lastClick = currentTime
    }
}
