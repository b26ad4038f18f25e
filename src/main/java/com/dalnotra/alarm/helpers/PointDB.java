/*
 * Stores, reads and removes Point rows, each holding a code, a latitude and a longitude, in the
 * Point table through DBHelper. Each public method opens the database, runs one query or write,
 * and closes it again, so the shared db field holds a handle only between an open and its close.
 * Rows are matched by customer code for update, getPoint and delete(Point). They are matched by
 * the autoincrement id for getByID and delete(int). getPointFromCursor turns each row back into a
 * Point.
 */
package com.dalnotra.alarm.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.alarm.models.Point;

import java.util.ArrayList;

public class PointDB
{
    public static final String POINT_TABLE_NAME="Point";
    public static final String POINT_LATITUDE_COLUMN="PointLatitude";
    public static final String POINT_LONGITUDE_COLUMN="PointLongitude";
    public static final String POINT_CUSTOMER_CODE_COLUMN="PointCode";
    public static final String POINT_ID_COLUMN = "id";


    private DBHelper dbHelper;
    /**
     * Reassigned by each open call and closed at the end of the same method, so it is not meant to
     * carry a connection across calls.
     */
    private SQLiteDatabase db;

    public PointDB(Context context)
    {
        dbHelper = new DBHelper(context);
    }

    private void openReadableDataBase()
    {
        db = dbHelper.getReadableDatabase();
    }

    private void openWriteableDataBase()
    {
        db = dbHelper.getWritableDatabase();
    }

    private void closeDB()
    {
        // Skips the close when no database was ever opened.
        if (db != null)
            db.close();
    }

    public void insert(Point p)
    {
        openWriteableDataBase();
        ContentValues cv = new ContentValues();

        cv.put(POINT_LATITUDE_COLUMN, p.getPointLatitude());
        cv.put(POINT_LONGITUDE_COLUMN, p.getPointLongitude());
        cv.put(POINT_CUSTOMER_CODE_COLUMN, p.getCode());
        // No id is put, so SQLite assigns the next autoincrement value to the new row.
        db.insert(POINT_TABLE_NAME, null, cv);
        closeDB();
    }

    /**
     * Every row with the Point's code gets the new coordinates. If no row has that code, nothing
     * is written and no row is added.
     */
    public void update(Point p)
    {
        String where = POINT_CUSTOMER_CODE_COLUMN + "=?";
        String[] whereArgs = {p.getCode()};
        openWriteableDataBase();
        ContentValues cv = new ContentValues();

        cv.put(POINT_LATITUDE_COLUMN, p.getPointLatitude());
        cv.put(POINT_LONGITUDE_COLUMN, p.getPointLongitude());
        cv.put(POINT_CUSTOMER_CODE_COLUMN, p.getCode());
        db.update(POINT_TABLE_NAME, cv, where, whereArgs);
        closeDB();
    }

    public Point getPoint(String customerCode)
    {
        String where = POINT_CUSTOMER_CODE_COLUMN + "=?";
        String[] whereArgs = {customerCode};
        openReadableDataBase();
        Cursor cursor = db.query(POINT_TABLE_NAME, null, where, whereArgs, null, null, null);
        Point p = null;
        // Only the first matching row is read. With duplicate codes the rest are ignored, and with
        // no match the method returns null.
        if (cursor.moveToFirst())
        {
            p=getPointFromCursor(cursor);
        }
        cursor.close();
        closeDB();
        return p;
    }

    public void delete(int id)
    {
        String where = POINT_ID_COLUMN + "=?";
        String[] whereArgs = {Integer.toString(id)};
        openWriteableDataBase();
        db.delete(POINT_TABLE_NAME, where, whereArgs);
        closeDB();
    }

    public void delete(Point point)
    {
        String where = POINT_CUSTOMER_CODE_COLUMN + "=?";
        String[] whereArgs = {point.getCode()};
        openWriteableDataBase();
        db.delete(POINT_TABLE_NAME, where, whereArgs);
        closeDB();
    }

    public ArrayList<Point> getAll()
    {
        ArrayList<Point> points = new ArrayList<Point>();
        openReadableDataBase();
        Cursor cursor = db.query(POINT_TABLE_NAME, null, null, null, null, null, null);
        // The cursor starts before the first row, so an empty table gives an empty list rather
        // than null.
        while (cursor.moveToNext())
        {
            Point point = getPointFromCursor(cursor);
            if (point != null)
                points.add(point);
        }
        cursor.close();
        closeDB();
        return points;
    }

    /**
     * getPointFromCursor never returns null for a non-null cursor, so this counts every row. The
     * result is the same number as getAll().size(), without building the list.
     */
    public int getPointTableSize()
    {
        int counter=0;
        openReadableDataBase();
        Cursor cursor = db.query(POINT_TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            Point point = getPointFromCursor(cursor);
            if (point != null)
                counter++;
        }
        cursor.close();
        closeDB();
        return counter;
    }

    public Point getByID(int id)
    {
        String where = POINT_ID_COLUMN + "=?";
        String[] whereArgs = {Integer.toString(id)};
        openReadableDataBase();
        Cursor cursor = db.query(POINT_TABLE_NAME, null, where, whereArgs, null, null, null);
        Point point = null;
        if (cursor.moveToFirst())
        {
            point=getPointFromCursor(cursor);
        }
        cursor.close();
        closeDB();
        return point;
    }

    /**
     * Reads only the code, latitude and longitude columns, by name, so column order does not
     * matter. The id is not copied into the Point.
     */
    private Point getPointFromCursor(Cursor cursor)
    {
        if(cursor!=null)
        {
            Point point=new Point();

            point.setCode(cursor.getString(cursor.getColumnIndex(POINT_CUSTOMER_CODE_COLUMN)));
            point.setPointLatitude(cursor.getString(cursor.getColumnIndex(POINT_LATITUDE_COLUMN)));
            point.setPointLongitude(cursor.getString(cursor.getColumnIndex(POINT_LONGITUDE_COLUMN)));

            return point;

        }

        return null;
    }
}
