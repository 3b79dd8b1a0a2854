/*
 * Queues applySettings calls as commands, so a view that attaches later still receives them. Each
 * command is recorded before delivery; AddToEndStrategy appends it to the queue.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.melsaro.mindstudios.shortdeckoddscalculator.model.hand_range.HandRangeSettings

class `HandRangeSettingsView$$State`: MvpViewState<HandRangeSettingsView>(), HandRangeSettingsView {

    override fun applySettings(handRangeSettings: HandRangeSettings) {
        val command = ApplySettingsCommand(handRangeSettings)
        mViewCommands.beforeApply(command)
        // With no views attached, the command stays queued by beforeApply but afterApply is
        // skipped; Moxy replays the queue when a view attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.applySettings(handRangeSettings)
        }
        mViewCommands.afterApply(command)
    }

    inner class ApplySettingsCommand(val handRangeSettings: HandRangeSettings) :
        ViewCommand<HandRangeSettingsView>("applySettings", AddToEndStrategy::class.java) {

        /**
         * Replays the stored settings object onto a view that attaches after the call.
         */
        override fun apply(view: HandRangeSettingsView) {
            view.applySettings(handRangeSettings)
        }

    }

}
