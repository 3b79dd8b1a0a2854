/*
 * Keeps the subscription table down to one stored row: saveNewSubscription clears the table before
 * inserting, and reads take just the first row.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription

@Dao
interface SubscriptionDao {
    /**
     * The nullable return lets Room return null when the table has no rows.
     */
    @Query("SELECT * FROM subscription LIMIT 1")
    fun getSubscription(): Subscription?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateSubscription(subscription: Subscription)

    /**
     * REPLACE only overwrites a row with the same primary key, so deleting everything first keeps
     * rows with other keys from piling up alongside the new one.
     */
    fun saveNewSubscription(subscription: Subscription) {
        deleteAll()
        insertOrUpdateSubscription(subscription)
    }

    @Query("DELETE FROM subscription")
    fun deleteAll()
}
