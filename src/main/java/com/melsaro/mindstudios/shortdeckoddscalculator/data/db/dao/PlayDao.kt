/*
 * Room DAO for the play table: it reads all rows, one row or the row count, and deletes one play
 * or all of them.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Play

@Dao
interface PlayDao {
    /**
     * No ORDER BY is given, so SQLite decides the row order of the returned list.
     */
    @Query("SELECT * FROM play")

    fun getAll(): List<Play>

    @Query("SELECT * FROM play LIMIT 1")
    fun getLastPlay(): Play

    @Query("SELECT * FROM play LIMIT 1")
    fun getFirstPlay(): Play

    @Insert
    fun insert(play: Play)

    @Delete
    fun deletePlay(play: Play)

    /**
     * Empties the whole table in one statement, unlike deletePlay, which removes only the row
     * matching the given entity's key.
     */
    @Query("DELETE FROM play")
    fun deleteAll()

    @Query("SELECT COUNT(*) from play")
    fun getPlaysCount(): Int
}
