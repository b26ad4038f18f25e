/*
 * Runs DeliveryTask under Robolectric against the shared MessageStore and checks its results and
 * side effects. A stored delivery message is sent once, and a second run for the same id then
 * fails. A failing sender gives RESCHEDULE, and a later run succeeds. Null or empty extras fail
 * with no report. An unknown id, or a stored object of the wrong type, fails and sends one
 * upstream report.
 */
package co.ronash.pushe.task;

import static org.junit.Assert.*;

import android.app.Application;

import co.ronash.pushe.Constants;
import co.ronash.pushe.connection.client.Connector;
import co.ronash.pushe.message.MessageStore;
import co.ronash.pushe.message.types.DeliveryMessage;
import co.ronash.pushe.sender.handler.MessageSender;
import co.ronash.pushe.upstream.UpstreamSender;
import co.ronash.pushe.util.DataPack;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTaskTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These recorders and the failure switch are static, so they are reset before each test to
        // keep counts from carrying over. MessageStore is not reset, and each test stores its
        // messages under different ids.
        MessageSender.sent.clear();
        MessageSender.failing = false;
        UpstreamSender.sent.clear();
        Connector.connections.clear();
    }

    private TaskResult run(String id) {
        DataPack extras = new DataPack();
        // Puts the message id in the extras under the key taken from Constants, which is the only
        // input these tests give DeliveryTask.
        extras.putString(Constants.get(""), id);
        return new DeliveryTask().run(app, extras);
    }

    @Test
    public void storedMessageIsSentAndRemovedThenUnknownIdIsReported() {
        DeliveryMessage message = new DeliveryMessage();
        MessageStore.getInstance().putMessage("m1", message);

        assertEquals(TaskResult.SUCCESS, run("m1"));
        assertEquals(List.of(message), MessageSender.sent);
        assertTrue(UpstreamSender.sent.isEmpty());

        assertEquals(TaskResult.FAIL, run("m1"));
        assertEquals(1, MessageSender.sent.size());
        // The unknown id leads to one connection and one upstream report, while nothing new goes
        // to MessageSender.
        assertEquals(1, Connector.connections.size());
        assertEquals(1, UpstreamSender.sent.size());
    }

    @Test
    public void failedSendReschedulesAndMissingOrWrongInputFails() {
        MessageStore.getInstance().putMessage("m2", new DeliveryMessage());
        MessageSender.failing = true;
        assertEquals(TaskResult.RESCHEDULE, run("m2"));
        MessageSender.failing = false;
        assertEquals(TaskResult.SUCCESS, run("m2"));

        // Neither a null nor an empty extras pack sends an upstream report, unlike the unknown id
        // in the other test.
        assertEquals(TaskResult.FAIL, new DeliveryTask().run(app, null));
        assertEquals(TaskResult.FAIL, new DeliveryTask().run(app, new DataPack()));
        assertTrue(UpstreamSender.sent.isEmpty());

        // A stored value that is not a DeliveryMessage fails like an unknown id and is reported
        // upstream once.
        MessageStore.getInstance().putMessage("m3", "not a delivery message");
        assertEquals(TaskResult.FAIL, run("m3"));
        assertEquals(1, UpstreamSender.sent.size());
    }
}
