/*
 * Bottom sheet that lets the user pick a weight percentage on a number picker. The layout is
 * inflated and the button listeners are bound once, at construction. Cancel only dismisses. Save
 * passes the picker's current value to callback.onApplyWeight and then dismisses, so callback must
 * be set before the Save tap or the value is dropped.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.weighted_arithmetic

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.widget.TextView
import com.github.stephenvinouze.materialnumberpickercore.MaterialNumberPicker
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import org.jetbrains.anko.onClick

class WeightedArithmeticBottomDialog(context: Context) : BottomSheetDialog(context) {

    init {
        init()
    }

    private fun init() {
        setContentView(layoutInflater.inflate(R.layout.layout_weighted_arithmetic_dialog, null))
        initListeners()
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.weightedArithmeticCancelBtn).onClick {
            dismiss()
        }
        findViewById<TextView>(R.id.weightedArithmeticSaveBtn).onClick {
            callback?.onApplyWeight(findViewById<MaterialNumberPicker>(R.id.numberPicker).value)
            dismiss()
        }
    }

    var callback: Callback? = null

    interface Callback {
        fun onApplyWeight(percent: Int)
    }
}
