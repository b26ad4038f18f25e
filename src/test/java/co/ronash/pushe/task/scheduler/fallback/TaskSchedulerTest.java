/*
 * Tests the fallback task scheduler under Robolectric with a real TaskDatabase. Each test saves
 * tasks straight to the database, then drops the singleton through reflection so that getInstance
 * rebuilds it and loads them afresh. checkTasks starts each due task as an ACTION_TASK_READY
 * intent to FallbackGcmTaskRunner, after which the task is found as pending. The tests cover due
 * against future tasks, network tasks held back until a network is active, a repeat check within
 * half a second starting nothing, the fifteen-minute repeating alarm, and a retry delay that
 * doubles with each retry.
 */
package co.ronash.pushe.task.scheduler.fallback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import co.ronash.pushe.internal.db.TaskDatabase;
import co.ronash.pushe.internal.db.TaskTable.TaskType;
import co.ronash.pushe.service.FallbackGcmTaskRunner;
import co.ronash.pushe.task.scheduler.fallback.TaskScheduler.ScheduledTask;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {
    private Application app;
    private TaskDatabase db;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted so that the scheduler may read the network state, which decides whether network
        // tasks run.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        db = new TaskDatabase(app);
        db.open();
        reset();
    }

    /**
     * Clears the private static instance through reflection, so the next getInstance builds a new
     * scheduler that reloads the tasks from the database. Tests call this after saving tasks and
     * again to see what was persisted.
     */
    private TaskScheduler reset() throws Exception {
        Field f = TaskScheduler.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return TaskScheduler.getInstance(app);
    }

    private void save(String tag, TaskType type, long delay) {
        ScheduledTask t = new ScheduledTask();
        t.setTag(tag);
        // The type sets both the network flag and the stored priority. The delay is counted from
        // now, so -1 makes a task due at once and 60000 places it a minute ahead.
        t.setRequiresNetwork(type == TaskType.DB_TASK_TYPE_NETWORK);
        t.setNextRunTime(new Date().getTime() + delay);
        t.setPriority(type.getValue());
        db.saveTask(t);
    }

    private Set<String> startedTags() {
        Set<String> tags = new HashSet<>();
        Intent i;
        // Drains every service start recorded since the last call, checking that each is the
        // task-ready intent to FallbackGcmTaskRunner and collecting its task_tag. A second call
        // straight after returns an empty set.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(FallbackGcmTaskRunner.class.getName(), i.getComponent().getClassName());
            assertEquals("co.ronash.pushe.ACTION_TASK_READY", i.getAction());
            tags.add(i.getStringExtra("task_tag"));
        }
        return tags;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void checkTasksStartsDueTasksAndMovesThemToPending() throws Exception {
        save("off", TaskType.DB_TASK_TYPE_NONE_NETWORK, -1);
        save("net", TaskType.DB_TASK_TYPE_NETWORK, -1);
        save("later", TaskType.DB_TASK_TYPE_NONE_NETWORK, 60000);
        save("old", TaskType.DB_TASK_TYPE_PENDING, -1);
        TaskScheduler scheduler = reset();
        // Three tasks are counted as waiting. The task saved as pending is not counted, yet
        // getTask still finds it.
        assertEquals(3, scheduler.getTaskCount());
        assertNotNull(scheduler.getTask("old"));

        scheduler.checkTasks();

        // Only the due tasks start: later is a minute ahead, and old was already pending.
        assertEquals(Set.of("off", "net"), startedTags());
        scheduler = reset();
        assertNotNull(scheduler.getTask("off"));
        assertNotNull(scheduler.getTask("net"));
        assertNull(scheduler.getTask("later"));
        // After reloading, the started tasks are found as pending, and only later still counts as
        // waiting.
        assertEquals(1, scheduler.getTaskCount());
    }

    @Test
    public void networkTaskWaitsForNetworkAndChecksHalfASecondApart() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The original network info is kept so it can be restored. With no active network, the
        // network task is held back while the other task still starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        save("off", TaskType.DB_TASK_TYPE_NONE_NETWORK, -1);
        save("net", TaskType.DB_TASK_TYPE_NETWORK, -1);
        TaskScheduler scheduler = reset();

        scheduler.checkTasks();
        assertEquals(Set.of("off"), startedTags());
        assertNull(scheduler.getTask("net"));

        shadowOf(cm).setActiveNetworkInfo(network);
        scheduler.checkTasks();
        // Even with the network restored, a check straight after the last one starts nothing.
        // After the 510 ms sleep, the next check starts net.
        assertEquals(Set.of(), startedTags());

        Thread.sleep(510);
        scheduler.checkTasks();
        assertEquals(Set.of("net"), startedTags());
        assertNotNull(scheduler.getTask("net"));
    }

    @Test
    public void alarmRepeatsWhileTasksWaitAndItsBroadcastChecksTasks() throws Exception {
        save("soon", TaskType.DB_TASK_TYPE_NONE_NETWORK, 1000);
        TaskScheduler scheduler = reset();
        scheduler.checkTasks();
        assertEquals(Set.of(), startedTags());
        // A task that is not yet due leaves a repeating alarm set to a fifteen-minute interval.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarm.interval);

        Thread.sleep(1010);
        // Sending the alarm's PendingIntent queues a broadcast on the main looper. Idling the
        // looper runs it, which checks the tasks, starts soon and leaves no alarm scheduled.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Set.of("soon"), startedTags());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void retryLaterRequeuesWithADoublingDelay() throws Exception {
        save("r", TaskType.DB_TASK_TYPE_NETWORK, -1);
        TaskScheduler scheduler = reset();
        scheduler.checkTasks();
        ScheduledTask task = scheduler.getTask("r");

        // retryLater sets the next run to now plus 2000 ms plus 2 to the power of retry seconds.
        // That gives delays of 4000, 6000 and 10000 ms for retries 1 to 3, and the bounds allow
        // for the time taken by the call.
        for (int retry = 1; retry <= 3; retry++) {
            long before = new Date().getTime();
            task.retryLater();
            long from = task.getNextRunTime() - 2000 - (1L << retry) * 1000;
            assertTrue(from >= before && from <= new Date().getTime());
        }

        scheduler = reset();
        // The retried task is back among the waiting tasks rather than the pending ones. Its retry
        // count of 3 is saved under the network type, and an alarm is set.
        assertNull(scheduler.getTask("r"));
        assertEquals(1, scheduler.getTaskCount());
        assertEquals(3, db.getTasks(TaskType.DB_TASK_TYPE_NETWORK.getValue()).get(0).getRetryCount());
        assertNotNull(alarms().peekNextScheduledAlarm());
    }
}
