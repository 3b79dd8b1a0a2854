/*
 * Koin module that opens one PlaysDatabase for the application and exposes its play and
 * subscription DAOs as singletons, so every consumer shares the same database instance.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.di.module

import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.PlayDao
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.SubscriptionDao
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.database.PlaysDatabase
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val dbModule = module {

    single {
        PlaysDatabase.getInstance(androidApplication())
    }

    // get() resolves the PlaysDatabase singleton declared above; the cast fixes which definition
    // is looked up.
    single<PlayDao> {
        (get() as PlaysDatabase).playDao()
    }

    single<SubscriptionDao> {
        (get() as PlaysDatabase).subscribeDao()
    }
}
