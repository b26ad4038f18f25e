/*
 * Runs one delivery job: it reads a message ID from the task extras, loads the matching
 * DeliveryMessage from MessageStore, sends it with MessageSender and removes it from the store
 * only after the send succeeds. Missing extras or ID fail at once, and a missing or wrongly typed
 * stored message is reported upstream with state 2 before failing. A SendException asks for a
 * reschedule, so the message stays stored for the next attempt. reportTaskState builds an upstream
 * DataPack with the message ID, a state field, token fields and a timestamp, and swallows every
 * exception.
 */
package co.ronash.pushe.task;

import android.content.Context;

import co.ronash.pushe.Constants;
import co.ronash.pushe.connection.client.Connector;
import co.ronash.pushe.internal.errors.SendException;
import co.ronash.pushe.internal.log.LogData;
import co.ronash.pushe.internal.log.Logger;
import co.ronash.pushe.message.MessageStore;
import co.ronash.pushe.message.types.DeliveryMessage;
import co.ronash.pushe.sender.handler.MessageSender;
import co.ronash.pushe.task.options.TaskOptions;
import co.ronash.pushe.upstream.UpstreamSender;
import co.ronash.pushe.util.DataPack;
import co.ronash.pushe.util.TokenException;
import co.ronash.pushe.util.TokenUtils;

@TaskOptions(
        interval = 30L,
        maxRetries = 5,
        requiresNetwork = true,
        persisted = true
)
public class DeliveryTask implements Task {
    @Override
    public TaskResult run(Context context, DataPack extras) {
        // Without extras there is no message ID to look up, so the run fails instead of being
        // rescheduled.
        if (extras == null) {
            Logger.warning("");
            return TaskResult.FAIL;
        }
        String messageID = extras.getString(Constants.get(""), null);
        if (messageID == null) {
            Logger.error("");
            return TaskResult.FAIL;
        }
        DeliveryMessage message;
        try {
            // The cast throws ClassCastException when the message stored under this ID is some
            // other type, and both lookup failures are handled the same way below.
            message = (DeliveryMessage) MessageStore.getInstance().getMessage(context, messageID);
            // Any non-null value under this key marks the message, and the value itself is never
            // read.
            if (extras.get(Constants.get("")) != null) {
                message.setFlag(true);
            }
        } catch (MessageStore.MessageNotFoundException e) {
            Logger.error("", new LogData("", messageID));
            // The report runs inline before returning, but reportTaskState catches everything, so
            // a failed report never changes the FAIL result.
            reportTaskState(context, messageID, 2);
            return TaskResult.FAIL;
        } catch (ClassCastException e) {
            Logger.error("", new LogData("", messageID));
            reportTaskState(context, messageID, 2);
            return TaskResult.FAIL;
        }

        try {
            new MessageSender(context).send(message);
        } catch (SendException e) {
            // The message is left in MessageStore, so a rescheduled run finds it again by the same
            // ID.
            return TaskResult.RESCHEDULE;
        }

        MessageStore.getInstance().removeMessage(context, message);
        return TaskResult.SUCCESS;
    }

    /**
     * Sends a best-effort upstream report for one message. States 1 to 4 each add one field pair
     * and any other state adds none. Every exception, from connecting to sending, is swallowed, so
     * callers never see a failure.
     */
    public static void reportTaskState(Context context, String messageID, int state) {
        try {
            Connector connector = new Connector();
            connector.connect(context, true, 1000, 5000);
            DataPack upstreamMessage = new DataPack();
            upstreamMessage.putString(Constants.get(""), messageID);
            switch (state) {
                case 1:
                    upstreamMessage.putString(Constants.get(""),
                            Constants.get(""));
                    break;
                case 2:
                    upstreamMessage.putString(Constants.get(""),
                            Constants.get(""));
                    break;
                case 3:
                    upstreamMessage.putString(Constants.get(""),
                            Constants.get(""));
                    break;
                case 4:
                    upstreamMessage.putString(Constants.get(""),
                            Constants.get(""));
                    break;
            }

            // Starts empty, so a TokenException still leaves a string and the report goes on.
            String userToken = "";
            try {
                userToken = TokenUtils.getToken(context);
            } catch (TokenException e) {
            }
            if (Constants.get("").equals(userToken)) {
                upstreamMessage.putString(Constants.get(""),
                        Constants.get(""));
            } else {
                String tokenKey;
                if (!Constants.get("").equals(userToken)) {
                    upstreamMessage.putString(Constants.get(""),
                            Constants.get(""));
                    tokenKey = Constants.get("");
                } else {
                    tokenKey = Constants.get("");
                }
                upstreamMessage.putString(tokenKey, userToken);
            }

            // The timestamp is in milliseconds since the epoch and is taken when the report is
            // built, not when the task ran.
            upstreamMessage.putString(Constants.get(""),
                    String.valueOf(System.currentTimeMillis()));
            UpstreamSender.getInstance(context).send(Constants.get(""), upstreamMessage);
        } catch (Exception e) {
        }
    }
}
