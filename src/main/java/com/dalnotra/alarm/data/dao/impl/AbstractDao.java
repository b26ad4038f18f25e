/*
 * Template for the DAOs: a subclass supplies the context, table name, key column, projection,
 * ContentValues mapping and row mapping, and this class runs the SQLite calls. Each call gets its
 * database from the DatabaseHelper singleton. Lookups by key use "column = ?" with the id bound as
 * String.valueOf(id). Cursors are closed in finally blocks, so an exception inside
 * createEntityFromCursor does not leak them.
 */
package com.dalnotra.alarm.data.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalnotra.alarm.data.dao.BaseDao;
import com.dalnotra.alarm.data.database.DatabaseHelper;
import com.dalnotra.alarm.data.entity.BaseEntity;
import com.dalnotra.alarm.utils.Empty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic CRUD on one table through the shared DatabaseHelper; each DAO names its table, key
 * column and projection and maps its rows.
 */
public abstract class AbstractDao<T extends BaseEntity, PK extends Serializable> implements BaseDao<T, PK> {

    public abstract Context getContext();

    public abstract ContentValues getContentValues(T entity);

    public abstract String getTableName();

    public abstract String getPrimaryKeyColumnName();

    /**
     * The columns named here must include every column that createEntityFromCursor reads, or the
     * mapping will fail.
     */
    protected abstract String[] getProjection();

    public abstract T createEntityFromCursor(Cursor cursor);

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    @SuppressWarnings("unchecked")
    public PK create(T entity) {
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        // SQLiteDatabase.insert returns a long, so this unchecked cast only holds when PK is Long.
        // With another key type the ClassCastException appears at the caller.
        return (PK) Long.valueOf(db.insert(getTableName(), null, getContentValues(entity)));
    }

    public void delete(PK id) {
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        // An id that matches no row deletes nothing and raises no error.
        db.delete(getTableName(), getPrimaryKeyColumnName() + " = ?", new String[]{String.valueOf(id)});
    }

    public T retrieve(PK id) {
        T entity = null;
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), getProjection(), getPrimaryKeyColumnName() + " = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            // Returns null when no row matches; if several rows share the key, only the first one
            // is mapped.
            if (cursor.moveToFirst()) {
                entity = createEntityFromCursor(cursor);
            }
        } finally {
            // The cursor is still null if the query itself threw, so it is checked before closing.
            if (Empty.isNotEmpty(cursor)) {
                cursor.close();
            }
        }
        return entity;
    }

    public void update(T entity) {
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getWritableDatabase();
        // The row is chosen by the entity's own getPrimaryKey, and every column in
        // getContentValues is overwritten.
        db.update(getTableName(), getContentValues(entity), getPrimaryKeyColumnName() + " = ?",
                new String[]{String.valueOf(entity.getPrimaryKey())});
    }

    public List<T> retrieveAll() {
        List<T> entities = new ArrayList<T>();
        SQLiteDatabase db = DatabaseHelper.getInstance(getContext()).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), getProjection(), null, null, null, null, null);
            // A new cursor sits before the first row, so moveToNext visits every row; an empty
            // table gives an empty list, never null.
            while (cursor.moveToNext()) {
                entities.add(createEntityFromCursor(cursor));
            }
        } finally {
            if (Empty.isNotEmpty(cursor)) {
                cursor.close();
            }
        }
        return entities;
    }
}
