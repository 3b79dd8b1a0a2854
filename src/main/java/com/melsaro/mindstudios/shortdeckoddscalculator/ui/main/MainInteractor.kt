/*
 * Routes activity results to its callback: only RESULT_OK for request code REQUEST_SUBSCRIPTION
 * (101) calls onSuccessSubscribe, and every other result or request code is ignored, so the
 * subscription screen must be started with that code for this to fire.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main

import android.app.Activity
import android.content.Intent
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.base.BaseInteractor

class MainInteractor(var callback: Callback) : BaseInteractor() {

    interface Callback {
        fun onSuccessSubscribe()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
        Activity.RESULT_OK -> {
            when (requestCode) {
                REQUEST_SUBSCRIPTION -> {
                    callback.onSuccessSubscribe()
                }
                else -> {
                }
            }
        }
            else -> {
            }
        }
    }

    companion object {
        const val REQUEST_SUBSCRIPTION = 101
    }

}
