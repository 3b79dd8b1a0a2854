/*
 * Stands in for the purchase screen inside the presenter. Each PurchaseView and BaseView method
 * wraps its arguments in a ViewCommand, hands it to the command queue, forwards the call to every
 * attached view and then reports it as applied. The strategy named in each command class decides
 * what the queue keeps: one-execution commands stay until they have been applied once, while skip
 * commands are dropped. When no view is attached, the method returns before afterApply, so queued
 * commands wait for the next view.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription

class `PurchaseView$$State` : MvpViewState<PurchaseView>(), PurchaseView {
    override fun updateSubscriptionData(listOfSubscriptions: Map<String, Subscription>) {
        val command = UpdateSubscriptionDataCommand(listOfSubscriptions)
        // beforeApply runs first so the command is queued even when no view is attached to receive
        // it.
        super.mViewCommands.beforeApply(command)
        // Returning here skips afterApply, so a one-execution command stays queued and is
        // delivered when a view attaches; a skip-strategy command is not kept, so the call is
        // lost.
        if (super.mViews == null || super.mViews.isEmpty()) return

        for (view in super.mViews) {
            view.updateSubscriptionData(listOfSubscriptions)
        }

        // afterApply lets the strategy drop the command now that every attached view has handled
        // it.
        super.mViewCommands.afterApply(command)
    }

    override fun onPurchaseSuccess() {
        val command = OnPurchaseSuccessCommand()
        super.mViewCommands.beforeApply(command)
        if (super.mViews == null || super.mViews.isEmpty()) return

        for (view in super.mViews) {
            view.onPurchaseSuccess()
        }

        super.mViewCommands.afterApply(command)
    }

    override fun updateBtnSubscriptionState(subscription: Subscription) {
        val command = UpdateBtnSubscriptionStateCommand(subscription)
        super.mViewCommands.beforeApply(command)
        if (super.mViews == null || super.mViews.isEmpty()) return

        for (view in super.mViews) {
            view.updateBtnSubscriptionState(subscription)
        }

        super.mViewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        super.mViewCommands.beforeApply(command)
        // Progress commands use SkipStrategy, so with no view attached they are neither shown now
        // nor replayed later.
        if (super.mViews == null || super.mViews.isEmpty()) return

        for (view in super.mViews) {
            view.showProgress()
        }

        super.mViewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        super.mViewCommands.beforeApply(command)
        if (super.mViews == null || super.mViews.isEmpty()) return

        for (view in super.mViews) {
            view.hideProgress()
        }

        super.mViewCommands.afterApply(command)
    }

    override fun showMessage(message: String) {
        val command = ShowMessageCommand(message)
        super.mViewCommands.beforeApply(command)
        if (super.mViews == null || super.mViews.isEmpty()) return

        for (view in super.mViews) {
            view.showMessage(message)
        }

        super.mViewCommands.afterApply(command)
    }

    /**
     * This integer overload takes a string resource id. It gets its own command class so the queue
     * can tell it apart from the String overload, even though both share the name showMessage.
     */
    override fun showMessage(message: Int) {
        val command = ShowMessage1Command(message)
        super.mViewCommands.beforeApply(command)
        if (super.mViews == null || super.mViews.isEmpty()) return

        for (view in super.mViews) {
            view.showMessage(message)
        }

        super.mViewCommands.afterApply(command)
    }

    /**
     * Command objects hold the call's arguments so that a queued call can be replayed through
     * apply on a view that attaches later.
     */
    inner class UpdateSubscriptionDataCommand(val listOfSubscriptions: Map<String, Subscription>)
        : ViewCommand<PurchaseView>("updateSubscriptionData", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PurchaseView) {
            view.updateSubscriptionData(listOfSubscriptions)
        }
    }

    inner class OnPurchaseSuccessCommand
        : ViewCommand<PurchaseView>("onPurchaseSuccess", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PurchaseView) {
            view.onPurchaseSuccess()
        }
    }

    inner class UpdateBtnSubscriptionStateCommand(val subscription: Subscription)
        : ViewCommand<PurchaseView>("updateBtnSubscriptionState", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PurchaseView) {
            view.updateBtnSubscriptionState(subscription)
        }
    }

    inner class ShowProgressCommand
        : ViewCommand<PurchaseView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: PurchaseView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand
        : ViewCommand<PurchaseView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: PurchaseView) {
            view.hideProgress()
        }
    }

    inner class ShowMessageCommand(val message: String)
        : ViewCommand<PurchaseView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PurchaseView) {
            view.showMessage(message)
        }
    }

    inner class ShowMessage1Command(val messageRes: Int)
        : ViewCommand<PurchaseView>("showMessage", OneExecutionStateStrategy::class.java) {
        override fun apply(view: PurchaseView) {
            view.showMessage(messageRes)
        }
    }
}
