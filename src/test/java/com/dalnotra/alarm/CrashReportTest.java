/*
 * Checks that a crash thrown at the default uncaught-exception handler is passed on to the handler
 * installed before ACRA starts, and that ACRA's sender service then writes the crash to the day's
 * crash file under external storage. The test clears ACRA's stored application and reruns the
 * application's onCreate so ACRA starts again. It then raises the crash, runs the queued sender
 * service synchronously and reads the file back.
 */
package com.dalnotra.alarm;

import static com.dalnotra.alarm.AppTest.handle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import org.acra.ACRA;
import org.acra.sender.SenderService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Job f of issue 4: an uncaught exception goes through ACRA to the crash file. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void uncaughtExceptionEndsInTheCrashFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Saved so that the finally block can put back the JVM-wide handler; otherwise the lambda
        // below would stay installed for later tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        try {
            // ACRA keeps the first test's application in a static and ignores a second init: start
            // it again on this test's application, with a handler standing for Android's own.
            Field started = ACRA.class.getDeclaredField("mApplication");
            started.setAccessible(true);
            started.set(null, null);
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
            app.onCreate();

            RuntimeException crash = new IllegalStateException("boom");
            // After onCreate the default handler is ACRA's, and the assertion below shows it still
            // forwards the same throwable to the handler that was set before init.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(List.of(crash), handedOn);

            // Runs the sender service that ACRA started, so the file is written before it is read.
            Intent sending = shadowOf(app).getNextStartedService();
            assertEquals(SenderService.class.getName(), sending.getComponent().getClassName());
            handle(sending);

            File log = new File(Environment.getExternalStorageDirectory(), "Radroid/Logs/crashes-" + LocalDate.now() + ".txt");
            String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            assertTrue(text, text.startsWith("Package: com.dalnotra.alarm\nVersion: 38\n"));
            assertTrue(text, text.contains("Model: " + Build.MODEL + "\n"));
            // The crash object is created in this test method, so the first stack frame under the
            // message names this class.
            assertTrue(text, text.contains("java.lang.IllegalStateException: boom\n\tat " + getClass().getName()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
