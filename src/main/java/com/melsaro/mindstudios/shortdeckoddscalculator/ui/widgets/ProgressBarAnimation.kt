package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar

/**
 * Moves a progress bar from one progress value to another.
 */
class ProgressBarAnimation(private val progressBar: ProgressBar, private val from: Float, private val to: Float) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        progressBar.progress = (from + (to - from) * interpolatedTime).toInt()
    }
}
