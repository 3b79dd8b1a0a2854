/*
 * Room database holding the Play and Subscription tables, with the Gson converters applied to
 * both, and the source of both DAOs. getInstance builds a single shared instance on first use and
 * returns that same object afterwards.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.db.database

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import android.content.Context
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.PlayDao
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.SubscriptionDao
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.type_converter.CardsTypeConverter
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Play
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription

@Database(
    entities = [Play::class, Subscription::class],
    version = 1
)
/**
 * Declared at database level, so the converters apply to every entity and DAO in this database.
 */
@TypeConverters(CardsTypeConverter::class)
abstract class PlaysDatabase: RoomDatabase() {
    abstract fun playDao(): PlayDao
    abstract fun subscribeDao(): SubscriptionDao

    companion object {

        // For Singleton instantiation
        @Volatile private var INSTANCE: PlaysDatabase? = null

        fun getInstance(context: Context): PlaysDatabase {
            // Double-checked locking: the unlocked read is the fast path once built, and @Volatile
            // makes the assigned instance visible to other threads.
            return INSTANCE ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from each
                // building a database.
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        // Create the database.
        private fun buildDatabase(context: Context): PlaysDatabase {
            // allowMainThreadQueries lets DAO calls run on the UI thread, and destructive
            // migration drops and recreates the tables on a schema version change, losing stored
            // plays and the subscription.
            return Room.databaseBuilder(context, PlaysDatabase::class.java, "boards.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration() // don't crash if the schema does not match
                .build()
        }
    }
}
