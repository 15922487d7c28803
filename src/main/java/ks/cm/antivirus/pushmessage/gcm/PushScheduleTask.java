/*
 * Turns one push message, given as the task's "data" JSON string with an optional Integer
 * "origin", into a posted notification and reports how it ended through PushStatusReporter. run
 * parses the message, may drop it through PushContentFilter, builds the click intent with
 * PushIntentBuilder, wraps it in a PendingIntent and posts it with NotificationHelper. Each of the
 * four outcomes (filtered, no intent, shown, bad JSON) reports the PushRecord once and then calls
 * finish: true when the message was shown or filtered, false on an error.
 */
package ks.cm.antivirus.pushmessage.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.NotificationHelper;
import ks.cm.antivirus.pushmessage.PushRecord;
import ks.cm.antivirus.pushmessage.PushStatusReporter;
import ks.cm.antivirus.scheduletask.ScheduleTask;

/**
 * Shows a push v3 message: its "notify" object gives the click intent (PushIntentBuilder), its
 * "title" / "content" / "icon" the notification. A message with "custom" conditions is shown only
 * when PushContentFilter lets some content through.
 */
public class PushScheduleTask extends ScheduleTask {
    private static final String CHANNEL = "push";

    public PushScheduleTask() {
    }

    @Override
    public void run() {
        String data = (String) getParam("data");
        Object origin = getParam("origin");
        PushRecord record = new PushRecord();
        // An origin that is missing or not an Integer is recorded as 0.
        record.origin = origin instanceof Integer ? (Integer) origin : 0;
        try {
            JSONObject msg = new JSONObject(data);
            // pushid and content_id are required: if either is missing, getInt or getString throws
            // and the catch below reports ERROR_INVALID_JSON.
            record.pushId = msg.getInt("pushid");
            record.contentId = msg.getString("content_id");

            String custom = msg.optString("custom", null);
            // A message without "custom" skips the filter; one with it is dropped only when the
            // filter leaves no content, and that still counts as a successful finish.
            if (custom != null && PushContentFilter.filterContents(custom).isEmpty()) {
                record.state = PushStatusReporter.STATE_FILTERED;
                PushStatusReporter.report(record);
                finish(true);
                return;
            }

            JSONObject notify = msg.optJSONObject("notify");
            // Without a "name" the push id is used as text, e.g. pushid 42 gives "42".
            String pushName = msg.optString("name", String.valueOf(record.pushId));
            Intent click = PushIntentBuilder.buildIntent(notify, pushName, record.contentId);
            if (click == null) {
                record.error = PushStatusReporter.ERROR_NO_INTENT;
                PushStatusReporter.report(record);
                finish(false);
                return;
            }
            // The activity is started from the application context rather than from an activity,
            // so it needs its own task.
            click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context context = MobileDubaApplication.getInstance();
            // The push id is the request code, so messages with different ids keep separate
            // PendingIntents, while a repeat of the same id updates the extras of the existing
            // one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, record.pushId, click,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            String title = msg.optString("title", "");
            NotificationHelper.getInstance().postNotification(String.valueOf(record.pushId), record.pushId,
                    msg.optString("icon", ""), title, title, msg.optString("content", ""),
                    contentIntent, null, CHANNEL);
            record.state = PushStatusReporter.STATE_SHOWN;
            PushStatusReporter.report(record);
            finish(true);
        } catch (JSONException e) {
            record.error = PushStatusReporter.ERROR_INVALID_JSON;
            PushStatusReporter.report(record);
            finish(false);
        }
    }
}
