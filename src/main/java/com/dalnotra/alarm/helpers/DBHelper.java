/*
 * Opens the app's SQLite database under a fixed name and version. The first time the file is made,
 * it creates the Point and PointGroup tables. PointDB and PointGroupDB each build their own
 * DBHelper, and the column names used here are the constants those two classes declare.
 */
package com.dalnotra.alarm.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{
    public static final String DB_NAME = "HRDB.db";
    /**
     * onUpgrade does nothing, so raising this number would leave the existing tables as they are.
     */
    public static final int DB_VERSION = 1;

    public DBHelper(Context MyContext)
    {
        super(MyContext, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {


        // Both id columns use AUTOINCREMENT, so SQLite never reuses a deleted id. The other
        // columns carry no constraints, so duplicate codes or pks are accepted.
        db.execSQL("Create Table " + PointDB.POINT_TABLE_NAME + " (" +
                PointDB.POINT_ID_COLUMN + " " + "integer primary key autoincrement," +
                PointDB.POINT_CUSTOMER_CODE_COLUMN+" "+"text,"+
                PointDB.POINT_LATITUDE_COLUMN+" "+"text,"+
                PointDB.POINT_LONGITUDE_COLUMN+" "+"text)");

        db.execSQL("Create Table " + PointGroupDB.POINT_GROUP_TABLE_NAME + " (" +
                PointGroupDB.POINT_GROUP_ID_COLUMN + " " + "integer primary key autoincrement," +
                PointGroupDB.POINT_GROUP_PK_COLUMN+" "+"integer,"+
                PointGroupDB.POINT_GROUP_NAME_COLUMN+" "+"text)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
