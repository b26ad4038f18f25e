/*
 * Keeps scheduled tasks in three tag-keyed buckets (network, offline and pending), each mirrored
 * to TaskDatabase rows and loaded from it when the singleton is created. checkTasks runs at most
 * once per 500 ms. It moves every due offline task, and every due network task when a connection
 * looks available, into the pending bucket and starts FallbackGcmTaskRunner with the task's tag.
 * It then keeps a 15-minute inexact repeating alarm to FallbackGcmNetworkManagerReceiver while any
 * network or offline task remains, and cancels it otherwise. ScheduledTask moves itself back out
 * of pending through the static instance, so getInstance must have run first.
 */
package co.ronash.pushe.task.scheduler.fallback;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import co.ronash.pushe.internal.db.TaskDatabase;
import co.ronash.pushe.internal.db.TaskTable;
import co.ronash.pushe.receiver.FallbackGcmNetworkManagerReceiver;
import co.ronash.pushe.service.FallbackGcmTaskRunner;
import co.ronash.pushe.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskScheduler {
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built scheduler.
     */
    private static volatile TaskScheduler instance;
    private Context context;
    private TaskDatabase taskDatabase;
    private TaskBucket networkTasks;
    private TaskBucket offlineTasks;
    private TaskBucket pendingTasks;
    /**
     * Time of the last accepted checkTasks call in milliseconds. It starts at zero, so the first
     * call is never skipped.
     */
    private long lastCheckTime;
    private AlarmManager alarmManager;
    /**
     * Non-null while this scheduler has an alarm set, and scheduleAlarm and cancelAlarm use it as
     * their on/off flag.
     */
    private PendingIntent alarmIntent;

    /**
     * Loads all three buckets from the database at once, so every bucket is non-null when
     * getInstance returns.
     */
    private TaskScheduler(Context context) {
        this.context = context;
        loadTasks();
    }

    /**
     * Only the context of the first call is kept, and later calls get the same instance whatever
     * context they pass.
     */
    public static TaskScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler(context);
                }
            }
        }

        return instance;
    }

    /**
     * The pending type value put in priority is the same value loadTasks queries for pending
     * tasks. refreshAll then saves every task in the bucket, not only the new one.
     */
    private synchronized void savePendingTask(ScheduledTask task) {
        task.setPriority(TaskTable.TaskType.DB_TASK_TYPE_PENDING.getValue());
        pendingTasks.addTask(task);
        pendingTasks.refreshAll();
    }

    /**
     * Priority gets the network or offline type value matching the bucket chosen. With
     * saveImmediately false the caller must call refreshAll on that bucket later, or the addition
     * stays only in memory.
     */
    private synchronized void enqueueTask(ScheduledTask task, boolean saveImmediately) {
        if (task.isRequiresNetwork()) {
            task.setPriority(TaskTable.TaskType.DB_TASK_TYPE_NETWORK.getValue());
            networkTasks.addTask(task);
            if (saveImmediately)
                networkTasks.refreshAll();
        } else {
            task.setPriority(TaskTable.TaskType.DB_TASK_TYPE_NONE_NETWORK.getValue());
            offlineTasks.addTask(task);
            if (saveImmediately) {
                offlineTasks.refreshAll();
            }
        }
    }

    /**
     * A task is due when nextRunTime is at or before now. Due tasks are collected first because
     * dequeueTask removes entries from the same map being iterated, which would throw
     * ConcurrentModificationException.
     */
    private synchronized void dispatchDueTasks(TaskBucket bucket) {
        long now = new Date().getTime();
        ArrayList<ScheduledTask> tasksToDispatch = new ArrayList<>();

        Iterator<ScheduledTask> i = bucket.iterator();
        while (i.hasNext()) {
            ScheduledTask task = i.next();
            if (task.getNextRunTime() <= now) {
                tasksToDispatch.add(task);
            }
        }

        for (ScheduledTask task : tasksToDispatch) {
            // There is no save here because checkTasks calls refreshAll on this bucket right
            // after, and removeTask has already deleted the task's row.
            dequeueTask(task, false);
            savePendingTask(task);
            Intent intent = new Intent(context, FallbackGcmTaskRunner.class);
            intent.setAction("co.ronash.pushe.ACTION_TASK_READY");
            // The tag is the only task data passed along, and getTask finds the task by it in the
            // pending bucket it was just saved into.
            intent.putExtra("task_tag", task.getTag());
            context.startService(intent);
        }
    }

    /**
     * Only the pending bucket is touched. Removing a tag it does not hold still asks the database
     * to delete the task's stored ID.
     */
    private synchronized void deleteTask(ScheduledTask task) {
        pendingTasks.removeTask(task);
        pendingTasks.refreshAll();
    }

    private synchronized void dequeueTask(ScheduledTask task, boolean saveImmediately) {
        if (task.isRequiresNetwork()) {
            networkTasks.removeTask(task);
            if (saveImmediately) {
                networkTasks.refreshAll();
            }
        } else {
            offlineTasks.removeTask(task);
            if (saveImmediately) {
                offlineTasks.refreshAll();
            }
        }
    }

    /**
     * Without ACCESS_NETWORK_STATE the state cannot be read, so the network is assumed available
     * and network tasks still get dispatched.
     */
    private boolean isNetworkAvailable() {
        if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            return activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();
        }
        return true;
    }

    /**
     * Sets the alarm at most once until cancelAlarm clears alarmIntent. ELAPSED_REALTIME counts
     * from boot and does not wake the device, and a first trigger of 15 minutes after boot that
     * has already passed fires right away.
     */
    private void scheduleAlarm() {
        if (alarmIntent != null) {
            return;
        }

        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        Intent startIntent = new Intent(context, FallbackGcmNetworkManagerReceiver.class);
        startIntent.setAction("co.ronash.pushe.CHECK_TASKS");
        alarmIntent = PendingIntent.getBroadcast(
                context,
                51729,
                startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                alarmIntent);
    }

    private void cancelAlarm() {
        if (alarmIntent == null) {
            return;
        }

        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        alarmManager.cancel(alarmIntent);
        alarmIntent = null;
    }

    /**
     * Searches pending tasks only, so a task is found between its dispatch and the next deleteTask
     * on it.
     */
    public synchronized ScheduledTask getTask(String tag) {
        return pendingTasks.findTask(tag);
    }

    /**
     * Replaces all three buckets with fresh ones built from database rows, so in-memory changes
     * not yet saved with refreshAll are dropped. The database is opened on every call.
     */
    public void loadTasks() {
        if (taskDatabase == null) {
            taskDatabase = new TaskDatabase(context);
        }
        taskDatabase.open();

        networkTasks = new TaskBucket(taskDatabase.getTasks(TaskTable.TaskType.DB_TASK_TYPE_NETWORK.getValue()));
        offlineTasks = new TaskBucket(taskDatabase.getTasks(TaskTable.TaskType.DB_TASK_TYPE_NONE_NETWORK.getValue()));
        pendingTasks = new TaskBucket(taskDatabase.getTasks(TaskTable.TaskType.DB_TASK_TYPE_PENDING.getValue()));
    }

    public synchronized void checkTasks() {
        long now = new Date().getTime();

        // ignore checks arriving within half a second of the previous one
        if (now - lastCheckTime < 500L) {
            return;
        }
        lastCheckTime = now;

        // Offline tasks are checked on every accepted call and network tasks only when
        // isNetworkAvailable agrees. Each bucket is saved after its dispatch.
        dispatchDueTasks(offlineTasks);
        offlineTasks.refreshAll();

        if (isNetworkAvailable()) {
            dispatchDueTasks(networkTasks);
            networkTasks.refreshAll();
        }

        // Pending tasks are not counted, so the alarm stops once every task has been dispatched.
        if (getTaskCount() > 0) {
            scheduleAlarm();
        } else {
            cancelAlarm();
        }
    }

    public int getTaskCount() {
        return networkTasks.size() + offlineTasks.size();
    }

    /**
     * As an inner class it uses the scheduler's taskDatabase. Tasks are keyed by tag, so adding a
     * second task with the same tag replaces the first in memory.
     */
    private class TaskBucket implements Iterable<ScheduledTask> {
        private Map<String, ScheduledTask> tasks;

        public TaskBucket(List<ScheduledTask> tasks) {
            this.tasks = new HashMap<>();
            if (tasks != null) {
                for (int i = 0; i < tasks.size(); i++) {
                    addTask(tasks.get(i));
                }
            }
        }

        public ScheduledTask findTask(String tag) {
            return tasks.get(tag);
        }

        /**
         * Saves each task and keeps the ID the database returns, which removeTask later uses to
         * delete the row.
         */
        public void refreshAll() {
            for (ScheduledTask task : tasks.values()) {
                long id = taskDatabase.saveTask(task);
                task.setDatabaseId(id);
            }
        }

        public void addTask(ScheduledTask task) {
            tasks.put(task.getTag(), task);
        }

        public int size() {
            return tasks.size();
        }

        public void removeTask(ScheduledTask task) {
            tasks.remove(task.getTag());
            // The row is deleted by the stored ID even when the tag was not in this bucket.
            taskDatabase.deleteTask(task.getDatabaseId());
        }

        @Override
        public Iterator<ScheduledTask> iterator() {
            return tasks.values().iterator();
        }
    }

    /**
     * A task's state as moved between buckets. retryCount, backoffBase and repeating decide its
     * next run time.
     */
    public static class ScheduledTask {
        private long databaseId;
        private String tag;
        private boolean requiresNetwork;
        private long nextRunTime;
        private boolean repeating;
        private int priority;
        private int retryCount;
        private long backoffBase;

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public void setNextRunTime(long nextRunTime) {
            this.nextRunTime = nextRunTime;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setRequiresNetwork(boolean requiresNetwork) {
            this.requiresNetwork = requiresNetwork;
        }

        public void clearRepeating(boolean repeating) {
            this.repeating = false;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setBackoffBase(long backoffBase) {
            this.backoffBase = backoffBase;
        }

        /**
         * Takes the task out of pending and raises retryCount, up to 10. It then sets a backoff
         * run time, queues the task with an immediate save and makes sure the alarm is set so a
         * later check picks it up.
         */
        public void retryLater() {
            instance.deleteTask(this);
            incrementRetry();
            computeNextRunTime();
            instance.enqueueTask(this, true);
            instance.scheduleAlarm();
        }

        /**
         * A non-repeating task is only dropped from pending and its row. A repeating one is queued
         * again with its current retryCount, which is not reset here, and no alarm is scheduled,
         * unlike in retryLater.
         */
        public void requeue() {
            instance.deleteTask(this);
            if (repeating) {
                computeNextRunTime();
                instance.enqueueTask(this, true);
            }
        }

        public void setDatabaseId(long databaseId) {
            this.databaseId = databaseId;
        }

        public String getTag() {
            return tag;
        }

        public boolean isRequiresNetwork() {
            return requiresNetwork;
        }

        public long getNextRunTime() {
            return nextRunTime;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public long getBackoffBase() {
            return backoffBase;
        }

        public boolean isRepeating() {
            return repeating;
        }

        /**
         * Takes the same steps as requeue.
         */
        public void reenqueue() {
            instance.deleteTask(this);
            if (repeating) {
                computeNextRunTime();
                instance.enqueueTask(this, true);
            }
        }

        // without retries the base delay is used, afterwards the delay doubles per retry
        public void computeNextRunTime() {
            long now;
            long delta;
            // Worked numbers: retryCount 0 gives now + backoffBase, and retryCount 3 gives now +
            // 2000 + 8000, ten seconds out. The cap of 10 gives now + 2000 + 1024000 ms, about 17
            // minutes.
            if (retryCount == 0) {
                now = new Date().getTime();
                delta = backoffBase;
            } else {
                now = new Date().getTime() + 2000;
                // The (int) cast applies to the power before the multiply, and 2^10 * 1000 fits
                // easily in an int.
                delta = (int) Math.pow(2.0, retryCount) * 1000;
            }

            nextRunTime = now + delta;
        }

        /**
         * The cap of 10 keeps the longest backoff at 2^10 seconds plus two.
         */
        public void incrementRetry() {
            if (retryCount < 10) {
                retryCount++;
            }
        }

        public long getDatabaseId() {
            return databaseId;
        }

        public int getPriority() {
            return priority;
        }
    }
}
