/*
 * Shows a non-cancelable dialog that tells the user the hand range feature is available, offering
 * to check it, decline it or be reminded later. The dialog is meant to be built through
 * newInstance, which stores the Callback that the check and reject buttons report to; onDestroy
 * clears it, so clicks after that reach no one. show and hide guard fragment-manager calls so
 * repeated or badly timed calls do nothing.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase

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
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import kotlinx.android.synthetic.main.dialog_available_hand_range.view.*
import org.jetbrains.anko.onClick

class HandRangeAvailableDialog : DialogFragment() {
    private var callback: Callback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val constructView = inflater.inflate(R.layout.dialog_available_hand_range, null)

        initViews(constructView)

        val builder = AlertDialog.Builder(activity)
        builder.setView(constructView)

        val dialog = builder.create()
        // A transparent window background hides the default dialog frame, so only the inflated
        // layout's own look is visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps cannot close it; only the buttons below or hide() do.
        isCancelable = false

        return dialog
    }

    private fun initViews(view: View) {
        // This button does not dismiss the dialog; the callback receiver has to call hide() if it
        // should close.
        view.checkRangeBtn.onClick {
            callback?.checkRangeClick()
        }
        view.dissmissCheckRangeBtn.onClick {
            // Dismisses first and then reports the rejection; "maybe later" only dismisses and
            // tells the callback nothing.
            dismiss()
            callback?.rejectClick()
        }
        view.maybeLaterBtn.onClick {
            dismiss()
        }
    }

    fun show(currentActivity: FragmentActivity) {
        // Committing a fragment transaction after the activity has saved its state throws, so
        // showing needs at least STARTED; isAdded and isVisible stop the same instance being added
        // twice.
        if (!currentActivity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) || isAdded || isVisible) {
            return
        }
        show(currentActivity.supportFragmentManager, TAG)
    }

    fun hide() {
        // A no-op when the fragment is not attached, so hide() can be called any number of times.
        if (!isAdded) {
            return
        }
        dismiss()
    }

    override fun onDestroy() {
        callback = null
        super.onDestroy()
    }

    interface Callback {
        fun checkRangeClick()
        fun rejectClick()
    }

    companion object {
        private const val TAG: String = "HandRangeAvailableDialog"

        fun newInstance(callback: Callback): HandRangeAvailableDialog {
            return HandRangeAvailableDialog().apply {
                this.callback = callback
            }
        }
    }
}
