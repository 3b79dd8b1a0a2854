/*
 * Answers Moxy's three lookups from fixed maps keyed by exact class: a presenter class yields a
 * new view state, a view class yields a new list of presenter binders, and a strategy class yields
 * one shared strategy instance. The maps are built once, with the companion object, and are not
 * changed afterwards. A class missing from a map gets null, and so does a subclass of a listed
 * class. A presenter or view added later is found only once it has an entry here.
 */
package com.arellomobile.mvp

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.`HandRangeActivity$$PresentersBinder`
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.`HandRangePresenter$$ViewStateProvider`
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.HandRangeActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.HandRangePresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.`MainActivity$$PresentersBinder`
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.`MainPresenter$$ViewStateProvider`
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.MainActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.MainPresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.`PurchaseActivity$$PresentersBinder`
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.`PurchasePresenter$$ViewStateProvider`
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.PurchaseActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.PurchasePresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.`SettingsActivity$$PresentersBinder`
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.`SettingsPresenter$$ViewStateProvider`
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.SettingsActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.SettingsPresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range.`HandRangeSettingsActivity$$PresentersBinder`
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range.`HandRangeSettingsPresenter$$ViewStateProvider`
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range.HandRangeSettingsActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range.HandRangeSettingsPresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board.`RangeBoardLayout$$PresentersBinder`
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board.`RangeBoardPresenter$$ViewStateProvider`
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board.RangeBoardLayout
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.widgets.range.board.RangeBoardPresenter

/**
 * The registry Moxy reads instead of generated code: view states by presenter, presenter binders
 * by view, and one instance of each state strategy.
 */
class MoxyReflector {
    /**
     * Kept in the companion so Moxy reaches the lookups through static calls, without an instance
     * of MoxyReflector.
     */
    companion object {
        /**
         * Values are factories, not providers. Each lookup invokes one and builds a fresh
         * provider, so presenters of the same class never share a view state.
         */
        private val viewStateProviders: Map<Class<*>, () -> ViewStateProvider> = mapOf(
            MainPresenter::class.java to { `MainPresenter$$ViewStateProvider`() },
            HandRangePresenter::class.java to { `HandRangePresenter$$ViewStateProvider`() },
            PurchasePresenter::class.java to { `PurchasePresenter$$ViewStateProvider`() },
            SettingsPresenter::class.java to { `SettingsPresenter$$ViewStateProvider`() },
            HandRangeSettingsPresenter::class.java to { `HandRangeSettingsPresenter$$ViewStateProvider`() },
            RangeBoardPresenter::class.java to { `RangeBoardPresenter$$ViewStateProvider`() }
        )

        /**
         * Each view has exactly one binder, wrapped in a list; the factory builds a new binder and
         * a new list on every call.
         */
        private val presenterBinders: Map<Class<*>, () -> List<Any>> = mapOf(
            MainActivity::class.java to { listOf(`MainActivity$$PresentersBinder`()) },
            HandRangeActivity::class.java to { listOf(`HandRangeActivity$$PresentersBinder`()) },
            PurchaseActivity::class.java to { listOf(`PurchaseActivity$$PresentersBinder`()) },
            SettingsActivity::class.java to { listOf(`SettingsActivity$$PresentersBinder`()) },
            HandRangeSettingsActivity::class.java to { listOf(`HandRangeSettingsActivity$$PresentersBinder`()) },
            RangeBoardLayout::class.java to { listOf(`RangeBoardLayout$$PresentersBinder`()) }
        )

        /**
         * Unlike the maps above, these instances are created once, and every lookup of a class
         * returns that same object.
         */
        private val strategies: Map<Class<*>, Any> = mapOf(
            AddToEndStrategy::class.java to AddToEndStrategy(),
            AddToEndSingleStrategy::class.java to AddToEndSingleStrategy(),
            OneExecutionStateStrategy::class.java to OneExecutionStateStrategy(),
            SingleStateStrategy::class.java to SingleStateStrategy(),
            SkipStrategy::class.java to SkipStrategy()
        )

        @JvmStatic
        fun getViewState(presenterClass: Class<*>): Any? = viewStateProviders[presenterClass]?.invoke()?.viewState

        /**
         * Null, not an empty list, for a view class with no entry.
         */
        @JvmStatic
        fun getPresenterBinders(delegated: Class<*>): List<Any>? = presenterBinders[delegated]?.invoke()

        /**
         * The same strategy object on each call; null for a strategy class not listed above.
         */
        @JvmStatic
        fun getStrategy(strategyClass: Class<*>): Any? = strategies[strategyClass]
    }
}
