/*
 * Keeps PointGroup rows, a pk and a name for each group, in the PointGroup table through DBHelper.
 * Each method opens, uses and closes the database on its own, as PointDB does. Groups are matched
 * by their pk for update and both deletes, and by the autoincrement id only in getByID. insertList
 * writes a whole array over one connection, and deleteAll empties the table, so a caller can clear
 * the stored set and then store a fresh array.
 */
package com.dalnotra.alarm.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.alarm.models.PointGroup;

import java.util.ArrayList;

public class PointGroupDB
{
    public static final String POINT_GROUP_TABLE_NAME="PointGroup";
    public static final String POINT_GROUP_NAME_COLUMN="PointGroupPk";
    public static final String POINT_GROUP_PK_COLUMN="PointGroupName";
    public static final String POINT_GROUP_ID_COLUMN = "id";


    /**
     * Each public method builds its own handle from this helper.
     */
    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private Context context;

    public PointGroupDB(Context context)
    {
        dbHelper = new DBHelper(context);
        this.context=context;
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
        if (db != null)
            db.close();
    }

    /**
     * Nothing checks for an existing pk, so inserting the same group twice gives two rows.
     */
    public void insert(PointGroup pg)
    {
        openWriteableDataBase();
        ContentValues cv = new ContentValues();

        cv.put(POINT_GROUP_PK_COLUMN, pg.getPointGroupPk());
        cv.put(POINT_GROUP_NAME_COLUMN, pg.getPointGroupName());
        db.insert(POINT_GROUP_TABLE_NAME, null, cv);
        closeDB();
    }
    /**
     * The whole array uses one open and one close, with each element inserted as its own
     * statement. An empty array opens and closes without writing, and a null array throws on
     * length.
     */
    public void insertList(PointGroup[] pointGroups)
    {
        openWriteableDataBase();
        for (int i=0;i<pointGroups.length;i++)
        {
            ContentValues cv = new ContentValues();
            cv.put(POINT_GROUP_PK_COLUMN, pointGroups[i].getPointGroupPk());
            cv.put(POINT_GROUP_NAME_COLUMN, pointGroups[i].getPointGroupName());
            db.insert(POINT_GROUP_TABLE_NAME, null, cv);
        }
        closeDB();
    }


    /**
     * Rows are found by pk, and the pk is written back unchanged along with the new name. No match
     * means nothing changes.
     */
    public void update(PointGroup pg)
    {
        String where = POINT_GROUP_PK_COLUMN + "=?";
        // The int pk is passed as a string because selection arguments are strings. On the
        // integer-typed column, SQLite's affinity rules still compare it as a number.
        String[] whereArgs = {Integer.toString(pg.getPointGroupPk())};
        openWriteableDataBase();
        ContentValues cv = new ContentValues();

        cv.put(POINT_GROUP_PK_COLUMN, pg.getPointGroupPk());
        cv.put(POINT_GROUP_NAME_COLUMN, pg.getPointGroupName());
        db.update(POINT_GROUP_TABLE_NAME, cv, where, whereArgs);
        closeDB();
    }

    /**
     * Every row with this pk is removed, matching the same way as delete(PointGroup).
     */
    public void delete(int pointGroupPk)
    {
        String where = POINT_GROUP_PK_COLUMN + "=?";
        String[] whereArgs = {Integer.toString(pointGroupPk)};
        openWriteableDataBase();
        db.delete(POINT_GROUP_TABLE_NAME, where, whereArgs);
        closeDB();
    }

    public void delete(PointGroup pointGroup)
    {
        String where = POINT_GROUP_PK_COLUMN + "=?";
        String[] whereArgs = {Integer.toString(pointGroup.getPointGroupPk())};
        openWriteableDataBase();
        db.delete(POINT_GROUP_TABLE_NAME, where, whereArgs);
        closeDB();
    }
    public void deleteAll()
    {
        openWriteableDataBase();
        // Removes all rows but keeps the table. The AUTOINCREMENT counter is not reset, so new ids
        // continue from the old maximum.
        db.execSQL("delete from "+POINT_GROUP_TABLE_NAME);
        closeDB();
    }

    public ArrayList<PointGroup> getAll()
    {
        ArrayList<PointGroup> pointGroups = new ArrayList<PointGroup>();
        openReadableDataBase();
        Cursor cursor = db.query(POINT_GROUP_TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            PointGroup pg = getPointGroupFromCursor(cursor);
            if (pg != null)
                pointGroups.add(pg);
        }
        cursor.close();
        closeDB();
        return pointGroups;
    }
    /**
     * Counts every row the cursor returns, because getPointGroupFromCursor never gives null for a
     * non-null cursor.
     */
    public int getPointGroupTableSize()
    {
        int counter=0;
        openReadableDataBase();
        Cursor cursor = db.query(POINT_GROUP_TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext())
        {
            PointGroup pointGroup = getPointGroupFromCursor(cursor);
            if (pointGroup != null)
                counter++;
        }
        cursor.close();
        closeDB();
        return counter;
    }

    /**
     * Looks up by the internal id, unlike the other matches, which use the pk. Returns null when
     * no row has that id.
     */
    public PointGroup getByID(int id)
    {
        String where = POINT_GROUP_ID_COLUMN + "=?";
        String[] whereArgs = {Integer.toString(id)};
        openReadableDataBase();
        Cursor cursor = db.query(POINT_GROUP_TABLE_NAME, null, where, whereArgs, null, null, null);
        PointGroup pg = null;
        if (cursor.moveToFirst())
        {
            pg=getPointGroupFromCursor(cursor);
        }
        cursor.close();
        closeDB();
        return pg;
    }

    /**
     * Reads the pk as an int and the name as a string, each by column name. The id is not copied
     * into the PointGroup.
     */
    private PointGroup getPointGroupFromCursor(Cursor cursor)
    {
        if(cursor!=null)
        {
            PointGroup pointGroup=new PointGroup();

            pointGroup.setPointGroupPk(cursor.getInt(cursor.getColumnIndex(POINT_GROUP_PK_COLUMN)));
            pointGroup.setPointGroupName(cursor.getString(cursor.getColumnIndex(POINT_GROUP_NAME_COLUMN)));

            return pointGroup;

        }

        return null;
    }
}
