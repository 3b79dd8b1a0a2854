/*
 * Declares the Koin dependency graph: appModule holds application-wide singletons, and mainModule
 * holds instances tied to individual activity scopes. Each get() resolves a constructor argument
 * by type when its definition is first requested, so the order of definitions doesn't matter, but
 * every requested type must be declared in a loaded module. Scoped definitions search their own
 * activity scope first and then fall back to the root singletons, which is how presenters receive
 * repositories and interactors. Interfaces are bound explicitly with single<T>.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.di.module

import com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.Poker
import com.melsaro.mindstudios.shortdeckoddscalculator.algorithm.ShortDeckPoker
import com.melsaro.mindstudios.shortdeckoddscalculator.data.SharedPreferencesManager
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.HandRangeRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.PlayRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.SettingsRepository
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.HandRangeRepositoryImpl
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.PlayRepositoryImpl
import com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.SettingsRepositoryImpl
import com.melsaro.mindstudios.shortdeckoddscalculator.domain.PlayInteractor
import com.melsaro.mindstudios.shortdeckoddscalculator.domain.PopupWindowInteractor
import com.melsaro.mindstudios.shortdeckoddscalculator.extensions.getBooleanPreference
import com.melsaro.mindstudios.shortdeckoddscalculator.services.analytics.AnalyticsLogger
import com.melsaro.mindstudios.shortdeckoddscalculator.services.analytics.AnalyticsLoggerImpl
import com.melsaro.mindstudios.shortdeckoddscalculator.services.purchase.BillingManager
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.HandRangeActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.hand_range.HandRangePresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.MainActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.MainPresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.drawer_list.DrawerItemsAdapter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.main.recycler.HandsAdapter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.PurchaseActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.purchase.PurchasePresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.common.SettingsPresenter
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range.HandRangeSettingsActivity
import com.melsaro.mindstudios.shortdeckoddscalculator.ui.settings.hand_range.HandRangeSettingsPresenter

import java.text.DecimalFormat

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Each single is created lazily on first request and then shared for the rest of the Koin
 * application's lifetime.
 */
val appModule = module {

    single { SettingsPresenter(get()) }
    // Registered only as Poker, so asking for ShortDeckPoker by its concrete type would not
    // resolve.
    single<Poker> { ShortDeckPoker() }
    single<PlayRepository> { PlayRepositoryImpl(get(), get(), get(), get()) }
    single<SettingsRepository> { SettingsRepositoryImpl(get()) }
    single { SharedPreferencesManager(get()) }
    single<HandRangeRepository> { HandRangeRepositoryImpl() }
    single { PlayInteractor(get()) }
    single { PopupWindowInteractor(get(), get()) }
    single<AnalyticsLogger> { AnalyticsLoggerImpl(get()) }
    single { BillingManager(get(), get(), get()) }
}

val mainModule = module {

    // Instances here live only while a MainActivity scope is open and are built again for the next
    // one.
    scope<MainActivity> {
        scoped { DrawerItemsAdapter() }
        // The grouping size is two, so 1234.5 formats as 12,34.50, and the two zeros force two
        // decimal places.
        scoped { DecimalFormat("#,##.00") }
        scoped {
            // The odds-representation flag is read once, when the adapter is created, so a later
            // change to the preference does not reach this instance until the scope is recreated.
            HandsAdapter(
                androidContext().getBooleanPreference("com.melsaro.mindstudios.shortdeckoddscalculator.data.repository.impl.IS_ODDS_REPRESENTATION"),
                get()
            )
        }
        scoped { MainPresenter(get(), get(), get(), get(), get(), get()) }
    }

    scope<PurchaseActivity> { scoped { PurchasePresenter(get(), get(), get()) } }
    scope<HandRangeActivity> {
        // A DecimalFormat separate from the MainActivity one, because each scope resolves its own.
        // Fraction digits are optional here, so 2.0 formats as 2.
        scoped { DecimalFormat("#.##") }
        scoped { HandRangePresenter(get(), get(), get(), get()) }
    }
    scope<HandRangeSettingsActivity> { scoped { HandRangeSettingsPresenter(get()) } }
}
