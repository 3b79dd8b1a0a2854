package com.melsaro.mindstudios.shortdeckoddscalculator

import android.app.Application
import com.crashlytics.android.Crashlytics
import com.jakewharton.threetenabp.AndroidThreeTen
import com.melsaro.mindstudios.shortdeckoddscalculator.di.module.appModule
import com.melsaro.mindstudios.shortdeckoddscalculator.di.module.dbModule
import com.melsaro.mindstudios.shortdeckoddscalculator.di.module.mainModule
import io.fabric.sdk.android.Fabric
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import timber.log.Timber

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(MyDebugTree())
        // Crashlytics starts first so failures in the initialisation steps below can be reported.
        Fabric.with(this, Crashlytics())
        // Time-zone data must be loaded before any ThreeTen date-time use.
        AndroidThreeTen.init(this)
        startKoin {
            // Koin 2.1 times its INFO logs with the Kotlin 1.3 kotlin.time API, which the Kotlin 1.7
            // runtime no longer has: log errors only.
            androidLogger(Level.ERROR)
            androidContext(this@App)
            modules(listOf(appModule, mainModule, dbModule))
        }
    }

    // Debug tree that appends the line number to the log tag
    private inner class MyDebugTree : Timber.DebugTree() {
        override fun createStackElementTag(element: StackTraceElement): String? {
            return super.createStackElementTag(element) + ":" + element.lineNumber
        }
    }
}
