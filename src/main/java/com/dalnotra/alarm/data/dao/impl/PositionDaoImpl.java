/*
 * Stores tracked positions in SQLite and queries them by their send flag: 0 for positions the
 * not-sent query returns, 1 for those the last-sent query considers. getProjection fixes the
 * column order that createEntityFromCursor reads by index, and both custom queries use that pair,
 * so the two must change together. Each query takes a readable database from the shared
 * DatabaseHelper and closes its cursor in a finally block.
 */
package com.dalnotra.alarm.data.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.alarm.data.dao.PositionDao;
import com.dalnotra.alarm.data.database.DatabaseHelper;
import com.dalnotra.alarm.data.entity.Position;
import com.dalnotra.alarm.utils.Empty;

import java.util.ArrayList;
import java.util.List;

public class PositionDaoImpl extends AbstractDao<Position, Long> implements PositionDao {
    private Context context;

    public PositionDaoImpl(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The id is omitted because it is the AUTOINCREMENT primary key.
     */
    public ContentValues getContentValues(Position entity) {
        ContentValues cv = new ContentValues();
        cv.put(Position.COL_LATITUDE, entity.getLatitude());
        cv.put(Position.COL_LONGITUDE, entity.getLongitude());
        cv.put(Position.COL_SPEED, entity.getSpeed());
        cv.put(Position.COL_DATE, entity.getDate());
        cv.put(Position.COL_SEND, entity.getSend());
        cv.put(Position.COL_GPS_OFF, entity.getGpsOff());
        return cv;
    }

    public String getTableName() {
        return Position.TABLE_NAME;
    }

    public String getPrimaryKeyColumnName() {
        return Position.COL_ID;
    }

    /**
     * This order, not the table's creation order (which puts date last), decides the cursor
     * indexes; here date is index 4.
     */
    @Override
    protected String[] getProjection() {
        return new String[]{Position.COL_ID, Position.COL_LATITUDE, Position.COL_LONGITUDE, Position.COL_SPEED, Position.COL_DATE, Position.COL_SEND, Position.COL_GPS_OFF};
    }

    @Override
    public Position createEntityFromCursor(Cursor cursor) {
        // Speed is read as a float though the column is REAL, and the send and GPS-off flags are
        // read as ints at indexes 5 and 6.
        Position entity = new Position(cursor.getLong(0), cursor.getDouble(1), cursor.getDouble(2), cursor.getFloat(3), cursor.getLong(4), cursor.getInt(5), cursor.getInt(6));
        return entity;
    }

    /**
     * Returns every unsent position in whatever order SQLite yields them, since no sort is given.
     * When nothing matches, the result is an empty list, not null.
     */
    public List<Position> retrieveAllNotSent() {

        List<Position> positionList = new ArrayList<Position>();

        DatabaseHelper mDbHelper = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        String selection = Position.COL_SEND + " = ?";
        // The text "0" is compared as a number because the send column has INTEGER affinity.
        String[] selectionArgs = {"0"};
        try {
            cursor = db.query(
                    Position.TABLE_NAME,     // The table to query
                    getProjection(),           // The columns to return
                    selection,                // The columns for the WHERE clause
                    selectionArgs,            // The values for the WHERE clause
                    null,                     // don't group the rows
                    null,                     // don't filter by row groups
                    null                 // The sort order
            );

            // On a fresh cursor, moveToNext steps onto the first row, so no row is skipped.
            while (cursor.moveToNext()) {
                Position position = createEntityFromCursor(cursor);
                positionList.add(position);
            }
        } finally {
            if (Empty.isNotEmpty(cursor)) {
                cursor.close();
            }
        }

        return positionList;
    }

    /**
     * Returns the sent position with the highest id, or null when none has been sent. Example:
     * sent rows with ids 3 and 7 plus an unsent row 9 yield row 7.
     */
    public Position retrieveLastSentPosition() {
        Position entity = null;

        DatabaseHelper mDbHelper = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        String selection = Position.COL_SEND + " = ?";
        String[] selectionArgs = {"1"};
        // Sorting by highest id first makes the most recent insert win, not the latest date value.
        String sortOrder = Position.COL_ID + " DESC";
        try {
            cursor = db.query(
                    Position.TABLE_NAME,     // The table to query
                    getProjection(),         // The columns to return
                    selection,                // The columns for the WHERE clause
                    selectionArgs,            // The values for the WHERE clause
                    null,                     // don't group the rows
                    null,                     // don't filter by row groups
                    sortOrder                 // The sort order
            );

            if (cursor.moveToFirst()) {
                entity = createEntityFromCursor(cursor);
            }
        } finally {
            if (Empty.isNotEmpty(cursor)) {
                cursor.close();
            }
        }

        return entity;
    }

}
