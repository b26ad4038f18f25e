/*
 * Defines the SQLite schema for the configuration and position tables and hands out one shared
 * helper to the DAOs. SQLiteOpenHelper calls onCreate when the database file does not yet exist;
 * onCreate builds both tables and seeds the settings-password row. getInstance creates the helper
 * on its first call and returns that cached instance afterwards.
 */
package com.dalnotra.alarm.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalnotra.alarm.constants.ApplicationConfigTypes;
import com.dalnotra.alarm.data.entity.ApplicationConfig;
import com.dalnotra.alarm.data.entity.Position;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TAG = DatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "Radroid";
    /**
     * SQLiteOpenHelper compares this with the stored version and calls onUpgrade when this value
     * is higher.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Key and value are NOT NULL, but key has no UNIQUE constraint, so the schema itself allows
     * duplicate keys.
     */
    public static String CREATE_APPLICATION_CONFIG_TABLE_SQL = "CREATE TABLE " + ApplicationConfig.TABLE_NAME + " (" +
                                                               ApplicationConfig.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                               ApplicationConfig.COL_KEY + " TEXT NOT NULL, " +
                                                               ApplicationConfig.COL_VALUE + " TEXT NOT NULL);";
    /**
     * The column order here differs from the DAO projection, which reads date before the two
     * flags.
     */
    public static String CREATE_LAST_POSITION_TABLE_SQL = "CREATE TABLE " + Position.TABLE_NAME + " (" +
                                                          Position.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                          Position.COL_LATITUDE + " REAL, " +
                                                          Position.COL_LONGITUDE + " REAL, " +
                                                          Position.COL_SPEED + " REAL, " +
                                                          Position.COL_SEND + " INTEGER, " +
                                                          Position.COL_GPS_OFF + " INTEGER, " +
                                                          Position.COL_DATE + " INTEGER);";
    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static DatabaseHelper mInstance = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        Log.i(TAG, "start creating tables");

        // Both tables must exist before the seed insert that follows.
        sqLiteDatabase.execSQL(CREATE_APPLICATION_CONFIG_TABLE_SQL);
        sqLiteDatabase.execSQL(CREATE_LAST_POSITION_TABLE_SQL);
        // The settings password starts as UserSetting's default password.
        sqLiteDatabase.execSQL("INSERT INTO " + ApplicationConfig.TABLE_NAME + " (" + ApplicationConfig.COL_KEY + ", " + ApplicationConfig.COL_VALUE + ") VALUES (?, ?)",
                new Object[]{ApplicationConfigTypes.SETTING_PASSWORD.getApplicationConfigKey(), "123456"});
        Log.i(TAG, "end of creating tables");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Uses the caller's application context, so the cached helper does not keep an Activity or
     * Service alive.
     */
    public static DatabaseHelper getInstance(Context ctx) {

        if (mInstance == null) {
            mInstance = new DatabaseHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

}
