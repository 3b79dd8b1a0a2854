/*
 * Stores and reads Subscription records in the subscriptions table through Room. The constructor
 * builds two helpers that are then reused: an insertion adapter that binds the four string fields,
 * writing SQL NULL for any that are null, and a shared statement that clears the table. Each write
 * runs in its own transaction, which commits only if no exception escapes before
 * setTransactionSuccessful. getSubscription reads at most one row and rebuilds a Subscription from
 * it, checking each column for NULL first.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.melsaro.mindstudios.shortdeckoddscalculator.model.purchase.Subscription;

public class SubscriptionDao_Impl implements SubscriptionDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfSubscription;
    /**
     * Shared delete statement, acquired and released around each deleteAll call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public SubscriptionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSubscription = new EntityInsertionAdapter<Subscription>(__db) {
            public String createQuery() {
                // With OR REPLACE, a row that breaks a uniqueness constraint is deleted and the
                // new one is written, so this insert also works as an update.
                return "INSERT OR REPLACE INTO `subscriptions`(`id`,`price`,`originalJson`,`subscriptionPeriod`) VALUES (?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, Subscription value) {
                // Each getter is checked for null because bindString rejects a null value.
                if(value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if(value.getPrice() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPrice());
                }

                if(value.getOriginalJson() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getOriginalJson());
                }

                if(value.getSubscriptionPeriod() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSubscriptionPeriod());
                }

            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from subscriptions";
                return _query;
            }
        };
    }

    public void insertOrUpdateSubscription(Subscription subscription) {
        this.__db.beginTransaction();
        try {
            // If insert throws, the commit call is skipped and endTransaction rolls the work back.
            this.__insertionAdapterOfSubscription.insert(subscription);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    public void saveNewSubscription(Subscription subscription) {
        this.__db.beginTransaction();

        try {
            // Runs the interface's default body for saveNewSubscription; wrapping it in this
            // transaction makes the database calls it makes commit or roll back together.
            SubscriptionDao.DefaultImpls.saveNewSubscription(this, subscription);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    public void deleteAll() {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it can be reused even when the delete throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }

    }

    public Subscription getSubscription() {
        // LIMIT 1 with no ORDER BY means that when several rows exist, SQLite decides which one
        // comes back.
        String _sql = "SELECT * FROM subscriptions  LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        Subscription subscription;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("price");
            int _cursorIndexOfOriginalJson = _cursor.getColumnIndexOrThrow("originalJson");
            int _cursorIndexOfSubscriptionPeriod = _cursor.getColumnIndexOrThrow("subscriptionPeriod");
            Subscription _result;
            // If there is no row, the method returns null.
            if(_cursor.moveToFirst()) {
                String _tmpId;
                // isNull is checked first so that a NULL column becomes a Java null in the
                // Subscription; the other three columns are handled the same way.
                if(_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }

                String _tmpPrice;
                if(_cursor.isNull(_cursorIndexOfPrice)) {
                    _tmpPrice = null;
                } else {
                    _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
                }

                String _tmpOriginalJson;
                if(_cursor.isNull(_cursorIndexOfOriginalJson)) {
                    _tmpOriginalJson = null;
                } else {
                    _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
                }

                String _tmpSubscriptionPeriod;
                if(_cursor.isNull(_cursorIndexOfSubscriptionPeriod)) {
                    _tmpSubscriptionPeriod = null;
                } else {
                    _tmpSubscriptionPeriod = _cursor.getString(_cursorIndexOfSubscriptionPeriod);
                }

                _result = new Subscription(_tmpId, _tmpPrice, _tmpOriginalJson, _tmpSubscriptionPeriod);
            } else {
                _result = null;
            }

            subscription = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        // The value is returned only after the finally block has closed the cursor and released
        // the query.
        return subscription;
    }
}
