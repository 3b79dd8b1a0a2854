/*
 * Collects coroutine jobs passed to addToUnsubscribe and cancels each one not already cancelled
 * when the presenter is destroyed. A job is cancelled only if a subclass registers it here.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.base

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import kotlinx.coroutines.Job

abstract class BasePresenter<V : MvpView> : MvpPresenter<V>() {

    private val compositeJob: MutableList<Job> = mutableListOf()

    override fun onDestroy() {
        compositeJob.forEach { if (!it.isCancelled) it.cancel() }
    }

    protected fun addToUnsubscribe(job: Job) {
        compositeJob.add(job)
    }
}
