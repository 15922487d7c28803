/*
 * Handles incoming push messages for the GcmHandler interface; the registration callbacks do
 * nothing. onMessage parses the JSON in the "msg" extra and reports receipt. For type "push" with
 * version "3" it schedules a PushScheduleTask with the raw text and reports the received state;
 * any other pair only sends a PushEvent with action 9.
 */
package ks.cm.antivirus.pushmessage.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import ks.cm.antivirus.gcm.handler.GcmHandler;
import ks.cm.antivirus.pushmessage.PushRecord;
import ks.cm.antivirus.pushmessage.PushStatusReporter;
import ks.cm.antivirus.report.PushEvent;
import ks.cm.antivirus.scheduletask.ScheduleTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver implements GcmHandler {
	private static final String TAG = PushReceiver.class.getSimpleName();

	@Override
	public void onRegistered(Context context, String registrationId) {

	}

	@Override
	public void onUnregistered(Context context, String registrationId) {

	}

	@Override
	public void onMessage(Context context, Intent intent) {
		String data = intent.getStringExtra("msg");
		// These are declared outside the try so that the invalid-JSON report carries whatever was
		// parsed before the failure, or 0 and "" if nothing was.
		int pushId = 0;
		String contentId = "";
		if (data != null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				String type = jsonObject.getString("type");
				String version = jsonObject.getString("version");
				pushId = jsonObject.getInt("pushid");
				contentId = jsonObject.getString("content_id");

				// This report happens before the type and version check, so it runs for every
				// message that has all four fields, supported or not.
				PushReporter.reportTaskback(String.valueOf(pushId), 1);

				if (type.equals("push") && version.equals("3")) {
					HashMap<String, Object> data_map = new HashMap<String, Object>();
					data_map.put("origin", 1);
					data_map.put("data", data);
					// The task gets the unparsed JSON text under "data" and origin 1, with a delay
					// of 0L.
					ScheduleTaskManager.getInstance().schedule(PushScheduleTask.class.getName(), data_map, 0L);

					PushRecord handler = new PushRecord();
					handler.pushId = pushId;
					handler.contentId = contentId;
					handler.origin = 1;
					handler.state = PushStatusReporter.STATE_RECEIVED;

					PushStatusReporter.report(handler);

				} else {
					PushEvent event = new PushEvent();
					event.notifyAction = 9;
					event.send();
				}
			} catch (JSONException je) {
				PushRecord handler = new PushRecord();
				handler.pushId = pushId;
				handler.contentId = contentId;
				handler.origin = 1;
				handler.error = PushStatusReporter.ERROR_INVALID_JSON;

				PushStatusReporter.report(handler);
				je.printStackTrace();
			}
		}
	}
}
