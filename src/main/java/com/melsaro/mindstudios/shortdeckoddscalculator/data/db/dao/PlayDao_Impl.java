/*
 * Persists and reads Play objects in the boards table through Room's RoomDatabase. Writes use
 * helpers built once in the constructor: an insertion adapter that flattens a Play into five
 * columns, with CardsTypeConverter turning the board, hands and dead cards into strings; a
 * deletion adapter keyed on id; and a shared statement that empties the table. Each write runs in
 * its own transaction, which commits only if setTransactionSuccessful is reached. Each read
 * acquires a RoomSQLiteQuery, rebuilds Play objects from the cursor with the reverse converters,
 * then closes the cursor and releases the query.
 */
package com.melsaro.mindstudios.shortdeckoddscalculator.data.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.melsaro.mindstudios.shortdeckoddscalculator.data.db.type_converter.CardsTypeConverter;
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Board;
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Card;
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Hand;
import com.melsaro.mindstudios.shortdeckoddscalculator.model.Play;

import java.util.ArrayList;
import java.util.List;

public class PlayDao_Impl implements PlayDao {
    /**
     * Database that runs every statement here; every transaction in this class begins and ends on
     * it.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfPlay;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPlay;
    /**
     * Reused across deleteAll calls, so each use must acquire it and then release it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public PlayDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Values are bound by position in the order of the INSERT column list, so the list and the
        // bind calls must change together.
        this.__insertionAdapterOfPlay = new EntityInsertionAdapter<Play>(__db) {
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement rather than replace or
                // skip a row.
                return "INSERT OR ABORT INTO `boards`(`id`,`threeOfKindBeatsStraight`,`board`,`hands`,`deadCards`) VALUES (?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, Play value) {
                stmt.bindLong(1, (long)value.getId());
                // SQLite has no boolean type, so the flag is stored as 1 or 0; the read methods
                // turn any nonzero value back into true.
                int _tmp = value.getThreeOfKindBeatsStraight()?1:0;
                stmt.bindLong(2, (long)_tmp);
                String _tmp_1 = CardsTypeConverter.boardToString(value.getBoard());
                // A null converter result is bound as SQL NULL instead of being passed to
                // bindString; the two text columns below follow the same pattern.
                if(_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_1);
                }

                String _tmp_2 = CardsTypeConverter.handsToString(value.getHands());
                if(_tmp_2 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_2);
                }

                String _tmp_3 = CardsTypeConverter.listToString(value.getDeadCards());
                if(_tmp_3 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_3);
                }

            }
        };
        // Only the id is bound, so deletePlay removes the row with that id whatever the other
        // fields of the given Play hold.
        this.__deletionAdapterOfPlay = new EntityDeletionOrUpdateAdapter<Play>(__db) {
            public String createQuery() {
                return "DELETE FROM `boards` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, Play value) {
                stmt.bindLong(1, (long)value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE from boards";
                return _query;
            }
        };
    }

    public void insert(Play play) {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the insert back.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfPlay.insert(play);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    public void deletePlay(Play play) {
        this.__db.beginTransaction();

        try {
            // Deleting an id that has no row changes nothing and raises no error.
            this.__deletionAdapterOfPlay.handle(play);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    public void deleteAll() {
        // The statement is acquired before the transaction and released in finally after the
        // transaction ends, so it is returned for reuse even when the delete throws.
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

    public List<Play> getAll() {
        String _sql = "SELECT * FROM boards";
        // The query takes no bind arguments, hence zero; it is released in finally, after the
        // cursor is closed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        try {
            // Column positions are looked up once by name before the loop; a missing column throws
            // IllegalArgumentException.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfThreeOfKindBeatsStraight = _cursor.getColumnIndexOrThrow("threeOfKindBeatsStraight");
            int _cursorIndexOfBoard = _cursor.getColumnIndexOrThrow("board");
            int _cursorIndexOfHands = _cursor.getColumnIndexOrThrow("hands");
            int _cursorIndexOfDeadCards = _cursor.getColumnIndexOrThrow("deadCards");
            // Sized from the row count so the list does not need to grow while it fills.
            List<Play> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                boolean _tmpThreeOfKindBeatsStraight = _cursor.getInt(_cursorIndexOfThreeOfKindBeatsStraight) != 0;
                String _tmp = _cursor.getString(_cursorIndexOfBoard);
                Board _tmpBoard = CardsTypeConverter.stringToBoard(_tmp);
                String _tmp_1 = _cursor.getString(_cursorIndexOfHands);
                List<Hand> _tmpHands = CardsTypeConverter.stringToHands(_tmp_1);
                String _tmp_2 = _cursor.getString(_cursorIndexOfDeadCards);
                List<Card> _tmpDeadCards = CardsTypeConverter.stringToList(_tmp_2);
                // For example, a row with id 7 and flag 1 becomes a Play with id 7 and
                // threeOfKindBeatsStraight true, and its three text columns are decoded by the
                // converters.
                Play _item = new Play(_tmpId, _tmpThreeOfKindBeatsStraight, _tmpBoard, _tmpHands, _tmpDeadCards);
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getPlaysCount() {
        String _sql = "SELECT COUNT(*) FROM boards";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        try {
            // COUNT(*) returns one row; the 0 fallback covers a cursor that has no first row.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Play getLastPlay() {
        // SQLite takes the bare columns picked by * from the row that holds the largest id, so
        // this reads the highest-id play; the extra MAX(id) column is never read.
        String _sql = "SELECT *, MAX(id) FROM boards";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfThreeOfKindBeatsStraight = _cursor.getColumnIndexOrThrow("threeOfKindBeatsStraight");
            int _cursorIndexOfBoard = _cursor.getColumnIndexOrThrow("board");
            int _cursorIndexOfHands = _cursor.getColumnIndexOrThrow("hands");
            int _cursorIndexOfDeadCards = _cursor.getColumnIndexOrThrow("deadCards");
            Play _result;
            // Only the first row is read; null is returned when the cursor has no row.
            if(_cursor.moveToFirst()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                boolean _tmpThreeOfKindBeatsStraight = _cursor.getInt(_cursorIndexOfThreeOfKindBeatsStraight) != 0;
                String _tmp = _cursor.getString(_cursorIndexOfBoard);
                Board _tmpBoard = CardsTypeConverter.stringToBoard(_tmp);
                String _tmp_1 = _cursor.getString(_cursorIndexOfHands);
                List<Hand> _tmpHands = CardsTypeConverter.stringToHands(_tmp_1);
                String _tmp_2 = _cursor.getString(_cursorIndexOfDeadCards);
                List<Card> _tmpDeadCards = CardsTypeConverter.stringToList(_tmp_2);
                _result = new Play(_tmpId, _tmpThreeOfKindBeatsStraight, _tmpBoard, _tmpHands, _tmpDeadCards);
            } else {
                _result = null;
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Play getFirstPlay() {
        // Works like getLastPlay but uses MIN, so the columns come from the row with the smallest
        // id.
        String _sql = "SELECT *, MIN(id) FROM boards";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = this.__db.query(_statement);

        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfThreeOfKindBeatsStraight = _cursor.getColumnIndexOrThrow("threeOfKindBeatsStraight");
            int _cursorIndexOfBoard = _cursor.getColumnIndexOrThrow("board");
            int _cursorIndexOfHands = _cursor.getColumnIndexOrThrow("hands");
            int _cursorIndexOfDeadCards = _cursor.getColumnIndexOrThrow("deadCards");
            Play _result;
            if(_cursor.moveToFirst()) {
                int _tmpId = _cursor.getInt(_cursorIndexOfId);
                boolean _tmpThreeOfKindBeatsStraight = _cursor.getInt(_cursorIndexOfThreeOfKindBeatsStraight) != 0;
                String _tmp = _cursor.getString(_cursorIndexOfBoard);
                Board _tmpBoard = CardsTypeConverter.stringToBoard(_tmp);
                String _tmp_1 = _cursor.getString(_cursorIndexOfHands);
                List<Hand> _tmpHands = CardsTypeConverter.stringToHands(_tmp_1);
                String _tmp_2 = _cursor.getString(_cursorIndexOfDeadCards);
                List<Card> _tmpDeadCards = CardsTypeConverter.stringToList(_tmp_2);
                _result = new Play(_tmpId, _tmpThreeOfKindBeatsStraight, _tmpBoard, _tmpHands, _tmpDeadCards);
            } else {
                _result = null;
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

}
