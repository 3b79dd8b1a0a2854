package com.melsaro.mindstudios.shortdeckoddscalculator.ui.base

import android.content.Intent

/**
 * Takes the results of screens that an activity started for them.
 */
abstract class BaseInteractor {
    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
