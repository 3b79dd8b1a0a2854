/*
 * Bottom sheet that offers fold or unfold and delete actions for one hand. Every constructor
 * inflates the same action layout. Each call to show(handPosition, handIsFold, isLastHand) rebinds
 * the two rows, so their click handlers carry that call's position and replace the ones from the
 * previous call. A tap forwards the position to handActionSelectListener and then dismisses the
 * sheet. If no listener is set, a tap only closes the sheet.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets

import android.content.Context
import android.content.DialogInterface
import android.support.design.widget.BottomSheetDialog
import android.view.View
import android.widget.TextView
import com.melsaro.mindstudios.shortdeckoddscalculator.R
import org.jetbrains.anko.onClick
import org.jetbrains.anko.textResource

class HandBottomSheetDialog : BottomSheetDialog {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, theme: Int) : super(context, theme) {
        init()
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener)
            : super(context, cancelable, cancelListener) {
        init()
    }

    interface HandActionSelectListener {
        fun onFoldClick(handPosition: Int)
        fun onUnfoldClick(handPosition: Int)
        fun onDeleteClick(handPosition: Int)
    }

    /**
     * Optional receiver for row taps. It is read when a tap happens, not when show runs, so it can
     * be set or changed after show.
     */
    var handActionSelectListener: HandActionSelectListener? = null

    private fun init() {
        setContentView(layoutInflater.inflate(R.layout.layout_bottom_sheet_hand_action, null))
    }

    /**
     * handIsFold decides whether the first row reads "unfold" and calls onUnfoldClick, or reads
     * "fold" and calls onFoldClick. The sheet is shown only after both rows are bound.
     */
    fun show(handPosition: Int, handIsFold: Boolean, isLastHand: Boolean) {
        if (handIsFold)
            findViewById<TextView>(R.id.foldHand).apply {
                textResource = R.string.unfold
                onClick {
                    handActionSelectListener?.onUnfoldClick(handPosition)
                    dismiss()
                }
            }
        else if (!handIsFold)
            findViewById<TextView>(R.id.foldHand).apply {
                textResource = R.string.text_fold
                onClick {
                    handActionSelectListener?.onFoldClick(handPosition)
                    dismiss()
                }
            }
        findViewById<TextView>(R.id.deleteHand).apply {
            // When isLastHand is true the delete row is GONE, so onDeleteClick cannot fire for
            // that hand. The next call with false makes the row visible again.
            visibility = if (isLastHand) View.GONE else View.VISIBLE
            onClick {
                handActionSelectListener?.onDeleteClick(handPosition)
                dismiss()
            }
        }
        show()
    }
}
