/*
 * Keeps scheduled tasks in one SQLite table, and open must run before getTasks, saveTask or
 * deleteTask because db stays null until then. getTasks selects the rows whose priority column
 * equals the given kind.
 */
package co.ronash.pushe.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.ronash.pushe.task.scheduler.fallback.TaskScheduler.ScheduledTask;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for a class of the push library (not served anywhere), written from its callers
 * DeliveryTask and TaskScheduler: the SQLite table of scheduled tasks, one row a task,
 * its kind (TaskTable.TaskType) in the priority column.
 */
public class TaskDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "scheduled_tasks";
    private SQLiteDatabase db;

    public TaskDatabase(Context context) {
        super(context, "scheduled_tasks.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, tag TEXT, requires_network INTEGER,"
                + " next_run_time INTEGER, priority INTEGER, retry_count INTEGER, backoff_base INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public List<ScheduledTask> getTasks(int type) {
        List<ScheduledTask> tasks = new ArrayList<>();
        Cursor c = db.query(TABLE, null, "priority = ?", new String[]{String.valueOf(type)}, null, null, null);
        try {
            while (c.moveToNext()) {
                ScheduledTask task = new ScheduledTask();
                task.setDatabaseId(c.getLong(c.getColumnIndexOrThrow("_id")));
                task.setTag(c.getString(c.getColumnIndexOrThrow("tag")));
                task.setRequiresNetwork(c.getInt(c.getColumnIndexOrThrow("requires_network")) != 0);
                task.setNextRunTime(c.getLong(c.getColumnIndexOrThrow("next_run_time")));
                task.setPriority(c.getInt(c.getColumnIndexOrThrow("priority")));
                task.setRetryCount(c.getInt(c.getColumnIndexOrThrow("retry_count")));
                task.setBackoffBase(c.getLong(c.getColumnIndexOrThrow("backoff_base")));
                tasks.add(task);
            }
        } finally {
            c.close();
        }
        return tasks;
    }

    // a task that has a row keeps it (replaced in place); a new task gets a new row
    public long saveTask(ScheduledTask task) {
        ContentValues values = new ContentValues();
        if (task.getDatabaseId() > 0) {
            values.put("_id", task.getDatabaseId());
        }
        values.put("tag", task.getTag());
        values.put("requires_network", task.isRequiresNetwork() ? 1 : 0);
        values.put("next_run_time", task.getNextRunTime());
        values.put("priority", task.getPriority());
        values.put("retry_count", task.getRetryCount());
        values.put("backoff_base", task.getBackoffBase());
        return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteTask(long id) {
        db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }
}
