package ks.cm.antivirus.antitheft.gcm;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import ks.cm.antivirus.antitheft.ui.AntitheftManager;
import ks.cm.antivirus.gcm.handler.GcmHandler;

/**
 * GCM handler for anti-theft commands: a message whose "msg" JSON has type "antitheft" carries a
 * "cmd" (info, scream, stop_scream, settings) and its "data". Other messages are left to the next
 * handler.
 */
public class AntiTheftGcmHandler implements GcmHandler {

    @Override
    public void onMessage(Context ctx, Intent payload) {
        String msg = payload.getStringExtra("msg");
        if (msg == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(msg);
            if (!"antitheft".equals(json.optString("type"))) {
                return;
            }
            String cmd = json.optString("cmd");
            String data = json.optString("data");
            AntitheftManager manager = AntitheftManager.getInstance();
            if ("info".equals(cmd)) {
                manager.updateInfoFromJson(data);
            } else if ("scream".equals(cmd)) {
                manager.startScreamRemote();
            } else if ("stop_scream".equals(cmd)) {
                manager.stopScream();
            } else if ("settings".equals(cmd)) {
                manager.updateSettings(data);
            }
        } catch (JSONException e) {
            // not an anti-theft command
        }
    }

    @Override
    public void onRegistered(Context ctx, String regId) {
        GcmRegIdHandler.onRegistered(regId);
    }

    @Override
    public void onUnregistered(Context ctx, String regId) {
        GcmRegIdHandler.handleRegId("");
    }
}
