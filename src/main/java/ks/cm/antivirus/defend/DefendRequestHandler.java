/*
 * Answers named, versioned requests with a JSON object. A request for "GetVars" version 1 gets a
 * flat object of device and install details; every other request gets an error object that carries
 * the caller's parameters back. handleRequest creates one shared handler on first use and picks
 * the builder by the composed method name. Any exception thrown while building becomes error code
 * 2.
 */
package ks.cm.antivirus.defend;

import android.content.Context;
import android.os.Build;

import com.alterel.security.util.DeviceUtils;
import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.common.ChannelUtils;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.StorageUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.WatchdogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DefendRequestHandler {

	/**
	 * Created lazily inside the class lock by handleRequest and never replaced afterwards.
	 */
	static private DefendRequestHandler instance = null;

	// Only "GetVars" version 1 is served; any other request is echoed back with error 1.
	public static Object handleRequest(String func, int version,
			JSONObject params) {
		synchronized (DefendRequestHandler.class) {
			if (null == instance) {
				instance = new DefendRequestHandler();
			}
		}

		JSONObject result = null;
		// Joins the name and the version, so "GetVars" with 1 gives "handleGetVars1". A null func
		// gives "handlenull…", which falls through to error 1.
		String mname = String.format("handle%s%d", func, version);
		try {
			if (mname.equals("handleGetVars1")) {
				result = instance.buildVars(func, version, params);
			} else {
				result = instance.buildResponse(func, version, params,
						1);
			}
		} catch (Exception e) {
			result = instance.buildResponse(func, version, params,
					2);
		}
		return result;
	}

	protected DefendRequestHandler() {
	}

	public JSONObject buildResponse(String func, int version,
			JSONObject params, int error) {

		JSONObject result = new JSONObject();
		try {
			result.put("error", error);
			// With org.json, putting a null params removes the key, so the response then holds
			// only "error".
			result.put("parameters", params);
		} catch (JSONException e) {
		}
		return result;
	}

	public JSONObject buildVars(String func, int version, JSONObject params) {

		JSONObject result = new JSONObject();
		try {
			Context c = MobileDubaApplication.getInstance();
			result.put("uuid", DeviceUtils.getUuid(c));
			result.put(
					"product",
					""
							+ KInfocClient.getInstance(c).getProductId());
			result.put("version", ActivityStarter.getVersionName
					(c, c.getClass()));
			result.put("channel", ChannelUtils.getChannel());
			// Install time in whole seconds.
			result.put("first_install_time", String.format("%d",
					WatchdogUtils.getInstallTime(c)));
			String user = WatchdogUtils.getSerialNumber(c);
			// When no serial is available, the "user" key is left out entirely rather than sent
			// empty.
			if (user != null)
				result.put("user", user);

			result.put("kinfoc_lib", c.getApplicationInfo().dataDir
					+ "/lib/libkinfoc.so");
			result.put("kinfoc_fmt",
					StorageUtils.getFilesDirPath(c)
							+ "/kfmt.dat");
			
            String mcc = DeviceUtils.getMcc(MobileDubaApplication
                    .getInstance().getApplicationContext());
			// Null mcc and null language become empty strings, so those keys are always present;
			// "mnc" is always sent empty.
			result.put("mcc", mcc == null ? "" : mcc);

			result.put("mnc", "");
			result.put("osver", Build.VERSION.RELEASE);
			String lang = ActivityStarter.getPhoneLanguage();
			result.put("lang", lang == null ? "" : lang);

			// The same channel value as "channel" above, sent again under a second key.
			result.put("pkg_channel", ChannelUtils.getChannel());
			result.put("gp_channel", GlobalPref.getInstance().getGpChannel());

		} catch (JSONException e) {

		}
		return result;
	}
}
