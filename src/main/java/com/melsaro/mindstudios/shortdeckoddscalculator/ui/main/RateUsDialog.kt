/*
 * Non-cancelable rate-us dialog with three choices: later, no thanks and rate. Each tap dismisses
 * the dialog first and then reports the choice to the Callback passed to newInstance. show opens
 * it only while the activity is at least started and it is not already added or visible, and hide
 * dismisses only when it is added. RateUsShowMode lists the modes the presenter records through
 * PopupWindowInteractor.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.main

import android.app.AlertDialog
import android.app.Dialog
import android.arch.lifecycle.Lifecycle
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import org.jetbrains.anko.onClick

class RateUsDialog : DialogFragment() {

    companion object {

        private const val TAG = "RateUsDialog"

        /**
         * The callback is kept on this instance only, not in arguments; a copy recreated by the
         * system has none, and the ?. calls then just dismiss.
         */
        fun newInstance(callback: Callback): RateUsDialog {
            val res = RateUsDialog()
            res.callback = callback
            return res
        }
    }

    /**
     * Each mode carries a countOpen number; the presenter records these modes through
     * PopupWindowInteractor.setRateUsMode.
     */
    enum class RateUsShowMode(val countOpen: Int) {
        DEFAULT(8),
        MAYBE_LATER(3),
        REJECTED(-1)
    }

    private var callback: Callback? = null

    interface Callback {
        fun rateUsClick()
        fun rejectClick()
        fun maybeLater()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires the fragment to be attached to an activity when the dialog is built.
        val activity = activity!!
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.rate_us_dialog, null)
        initViews(view)
        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        val dialog = builder.create()
        // A transparent window lets the inflated layout's own background shape show.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back and outside taps cannot close it, so only the three buttons dismiss it.
        isCancelable = false
        return dialog
    }

    private fun initViews(view: View) {
        view.findViewById<TextView>(R.id.rateUsLater).onClick {
            dismiss()
            callback?.maybeLater()
        }
        view.findViewById<TextView>(R.id.rateUsNoThanks).onClick {
            dismiss()
            callback?.rejectClick()
        }
        view.findViewById<TextView>(R.id.rateUsTv).onClick {
            dismiss()
            callback?.rateUsClick()
        }
    }

    fun show(currentActivity: FragmentActivity) {
        // Skips showing while the activity is below STARTED or when this dialog is already added
        // or visible, so it never appears twice.
        if (currentActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) &&
            !isAdded && !isVisible
        ) {
            show(currentActivity.supportFragmentManager, TAG)
        }
    }

    fun hide() {
        if (!isAdded) {
            return
        }
        dismiss()
    }

    override fun onDestroy() {
        // Drops the callback reference when the fragment is destroyed.
        callback = null
        super.onDestroy()
    }
}
