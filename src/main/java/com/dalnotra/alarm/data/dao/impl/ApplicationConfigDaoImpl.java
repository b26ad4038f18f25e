/*
 * Reads and writes key/value configuration rows in the SQLite table that DatabaseHelper creates.
 * The two key lookups query the shared DatabaseHelper instance directly. getContentValues,
 * getProjection and createEntityFromCursor supply the row mapping that the AbstractDao base
 * declares. Both lookups bind the key as a selection argument and close the cursor in a finally
 * block, so the cursor is released even when reading throws.
 */
package com.dalnotra.alarm.data.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.alarm.data.dao.ApplicationConfigDao;
import com.dalnotra.alarm.data.database.DatabaseHelper;
import com.dalnotra.alarm.data.entity.ApplicationConfig;
import com.dalnotra.alarm.utils.Empty;

public class ApplicationConfigDaoImpl extends AbstractDao<ApplicationConfig, Long> implements ApplicationConfigDao {
    /**
     * Source of the shared DatabaseHelper that each query looks up.
     */
    private Context context;

    public ApplicationConfigDaoImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns the value of the first row whose key equals p_key, or null when no row matches.
     * Example: key "time.interval" stored with value "30" returns "30". With duplicate keys, the
     * row chosen is whichever SQLite returns first, since no sort order is given and the key
     * column is not unique.
     */
    public String retrieveApplicationConfigValueByKey(String p_key) {
        String value = null;

        DatabaseHelper mDbHelper = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        String[] projection = new String[]{
                ApplicationConfig.COL_VALUE
        };
        String selection = ApplicationConfig.COL_KEY + " = ?";
        // Binding the key as an argument keeps quotes inside it from changing the SQL text.
        String[] selectionArgs = {p_key};
        try {
            cursor = db.query(
                    ApplicationConfig.TABLE_NAME,     // The table to query
                    projection,               // The columns to return
                    selection,                // The columns for the WHERE clause
                    selectionArgs,            // The values for the WHERE clause
                    null,                     // don't group the rows
                    null,                     // don't filter by row groups
                    null                 // The sort order
            );

            // Only one column is projected, so index 0 is the value.
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } finally {
            if (Empty.isNotEmpty(cursor)) {
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Performs the same lookup as above but builds a whole entity from id, key and value; returns
     * null when no row has the key.
     */
    public ApplicationConfig retrieveApplicationConfigByKey(String p_key) {
        ApplicationConfig appConfig = null;

        DatabaseHelper mDbHelper = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        String[] projection = new String[]{
                ApplicationConfig.COL_ID,
                ApplicationConfig.COL_KEY,
                ApplicationConfig.COL_VALUE
        };
        String selection = ApplicationConfig.COL_KEY + " = ?";
        String[] selectionArgs = {p_key};
        try {
            cursor = db.query(
                    ApplicationConfig.TABLE_NAME,     // The table to query
                    projection,               // The columns to return
                    selection,                // The columns for the WHERE clause
                    selectionArgs,            // The values for the WHERE clause
                    null,                     // don't group the rows
                    null,                     // don't filter by row groups
                    null                 // The sort order
            );

            if (cursor.moveToFirst()) {
                // Indexes 0 to 2 follow the projection order: id, key, value.
                appConfig = new ApplicationConfig(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
            }
        } finally {
            if (Empty.isNotEmpty(cursor)) {
                cursor.close();
            }
        }

        return appConfig;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The id is left out because it is the AUTOINCREMENT primary key.
     */
    @Override
    public ContentValues getContentValues(ApplicationConfig entity) {
        ContentValues cv = new ContentValues();
        cv.put(ApplicationConfig.COL_KEY, entity.getKey());
        cv.put(ApplicationConfig.COL_VALUE, entity.getValue());
        return cv;
    }

    public String getTableName() {
        return ApplicationConfig.TABLE_NAME;
    }

    public String getPrimaryKeyColumnName() {
        return ApplicationConfig.COL_ID;
    }

    /**
     * This order must match the indexes that createEntityFromCursor reads.
     */
    @Override
    protected String[] getProjection() {
        return new String[]{ApplicationConfig.COL_ID, ApplicationConfig.COL_KEY, ApplicationConfig.COL_VALUE};
    }

    /**
     * Expects a cursor positioned on a row whose columns come in getProjection order.
     */
    @Override
    public ApplicationConfig createEntityFromCursor(Cursor cursor) {
        ApplicationConfig entity = new ApplicationConfig(cursor.getLong(0), cursor.getString(1), cursor.getString(2));

        return entity;
    }
}
