/*
 * Builds the Room open helper for a version 1 schema of two tables, boards and subscriptions, lets
 * the invalidation tracker watch both, and hands out the two DAOs lazily. RoomOpenHelper drives
 * the delegate: createAllTables runs on a new database file, onOpen runs on every open, and
 * dropAllTables runs when Room falls back to a destructive migration.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.db.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.PlayDao;
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.PlayDao_Impl;
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.SubscriptionDao;
import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao.SubscriptionDao_Impl;

/**
 * Room looks this class up by name. It creates the tables the two DAO implementations use and
 * hands those implementations out, one of each per database.
 */
public class PlaysDatabase_Impl extends PlaysDatabase {
    /**
     * Given to RoomOpenHelper as this schema's identity, which it stores in the database and
     * compares on open, so the table definitions and this value change together.
     */
    private static final String IDENTITY_HASH = "boards-subscriptions-1";

    /**
     * Volatile so the unlocked null check in the getters sees a DAO only after it is fully built.
     */
    private volatile PlayDao _playDao;
    private volatile SubscriptionDao _subscriptionDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final RoomOpenHelper.Delegate _delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The id is bound by the caller, so the first play may take id 0.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `boards` (`id` INTEGER NOT NULL, `threeOfKindBeatsStraight` INTEGER NOT NULL, `board` TEXT, `hands` TEXT, `deadCards` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`id` TEXT NOT NULL, `price` TEXT, `originalJson` TEXT, `subscriptionPeriod` TEXT, PRIMARY KEY(`id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `boards`");
                _db.execSQL("DROP TABLE IF EXISTS `subscriptions`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the opened database for Room's own calls and starts change tracking on it,
                // so queries observing boards or subscriptions learn of writes.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
            }
        };
        // The RoomOpenHelper callback set here is what runs the delegate above, on the file named
        // by the configuration.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, _delegate, IDENTITY_HASH))
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names have to match the CREATE statements, or observers miss writes to the table
        // left out.
        return new InvalidationTracker(this, "boards", "subscriptions");
    }

    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If either DELETE throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls both back, so neither table is left half cleared.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `boards`");
            _db.execSQL("DELETE FROM `subscriptions`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public PlayDao playDao() {
        // Double-checked locking: the first caller builds the DAO under the lock and later callers
        // skip the lock, so each database object keeps one PlayDao.
        if (_playDao == null) {
            synchronized (this) {
                if (_playDao == null) {
                    _playDao = new PlayDao_Impl(this);
                }
            }
        }
        return _playDao;
    }

    @Override
    public SubscriptionDao subscribeDao() {
        // Same lazy, one-per-database pattern as playDao.
        if (_subscriptionDao == null) {
            synchronized (this) {
                if (_subscriptionDao == null) {
                    _subscriptionDao = new SubscriptionDao_Impl(this);
                }
            }
        }
        return _subscriptionDao;
    }
}
