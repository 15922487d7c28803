package ks.cm.antivirus.pushmessage.gcm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmsecurity.notimanager.R;

import java.util.Iterator;

import ks.cm.antivirus.antitheft.AntiTheftServices;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.applock.main.ui.AppLockActivity;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.password.VerifyMode;
import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.ui.AppLockRecommendedAppActivity;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.cmsgesture.ui.SavePatternActivity;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.findfriends.FindFriendsLauncher;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.feature.api.AntiTheftController;
import ks.cm.antivirus.scan.ScanMainActivity;
import ks.cm.antivirus.scan.result.timeline.feature.TimelineCategory;
import ks.cm.antivirus.utils.PackageUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushIntentBuilder {
	private static final String TAG = PushIntentBuilder.class.getSimpleName();

	/**
	 * Returns null for a null notify, a missing or unrecognised action, or an empty attach under
	 * "open_cms". It also returns null when app lock does not need setup and when a local webview
	 * is refused. The "find_phone" and "find_family" branches start their screens directly and
	 * also return null.
	 */
	public static Intent buildIntent(JSONObject notify, String pushName, String contentId) {
		Intent intent = null;
		if (notify != null) {
			Context context = MobileDubaApplication.getInstance().getApplicationContext();
			String action = notify.optString("action", null);
			if (action != null) {
				if (action.equals("open_cms")) {
					String attach = notify.optString("attach", "");
					if ((attach != null) && (!TextUtils.isEmpty(attach))) {
						if ("scan".equals(attach)) {
							intent = new Intent(context, ScanMainActivity.class);
							JSONObject data = notify.optJSONObject("data");

							if (data != null) {
								// Without a "data" object the scan screen gets enter 2; the same
								// default applies when data lacks "enter". enter_from is 8 on both
								// paths.
								int enter = data.optInt("enter", 2);
								TimelineCategory scenario = parseScenario(data);
								intent.putExtra("enter", enter);
								intent.putExtra("enter_from", 8);
								// The "bundle" object is copied into the extras only when a valid
								// scenario was parsed, so an unknown scenario name drops both.
								if (null != scenario) {
									intent.putExtra("scenario", scenario);
									intent.putExtras(toBundle(data.optJSONObject("bundle")));
								}
							}
							else{
								intent.putExtra("enter", 2);
								intent.putExtra("enter_from", 8);
							}
							
						} else if ("applock".equals(attach)) {
							// Intents are built here only when needsSetup returns true; otherwise
							// the applock branch yields null.
							if(AppLockHelper.needsSetup()){
								AppLockPrefs prefs =  AppLockPrefs.getInstance();
								// Activated users without a pattern go to pattern creation and
								// then to AppLockActivity through the nested "intent" extra. Users
								// with a pattern verify it first and continue through
								// "extra_intent". Users who are not activated get the
								// recommended-apps screen with source 32.
								if(prefs.isActivated()){
									if (!PatternUtils.isPatternSet()) {
										intent = new Intent(context, SavePatternActivity.class);
										Intent secondIntent = new Intent(context, AppLockActivity.class);
										intent.putExtra("launch_mode", 3);
										intent.putExtra("title", context.getString(R.string.pm));
										intent.putExtra("intent", secondIntent);
									} else {
										intent = new Intent(context, AppLockCheckPasswordHostActivity.class);
										intent.putExtra("extra_password_implementation", VerifyMode.PATTERN.ordinal());
										Intent in2 = new Intent(context, AppLockActivity.class);
										intent.putExtra("extra_title", context.getString(R.string.pm));
										intent.putExtra("extra_intent", in2);

										if (ActivityStarter.shouldShowPasswordSubtitle() && !ActivityStarter.isPasswordSubtitleDisabled()){
											intent.putExtra("extra_subtitle", context.getString(R.string.my));
										}
									}
								}else{
									intent = new Intent(context, AppLockRecommendedAppActivity.class);
									intent.putExtra("extra_recommend_source", 32);
									intent.putExtra("extra_report_item", AppLockNewUserReportItem.newItemForSource(AppLockNewUserReportItem.ACTION_15));
								}

							}
						} else if("find_phone".equals(attach)) {
						    AntiTheftController modAT = AntiTheftServices.getInstance();
						    if (modAT != null) {
						        // The screen is launched here, so intent stays null and the caller
						        // gets nothing to start.
						        modAT.launchWithPasswordCheck(context, null);
						    }
						} else if("find_family".equals(attach)) {
							AntiTheftController modAT = AntiTheftServices.getInstance();
						    if (modAT != null) {
						    	if (modAT.isFindFamilyEnabled(context)){
						    		FindFriendsLauncher.startFindFriends(context);
						    	}
						    }
						}
					}
				} else if (action.equals("open_gp")) {
					String attach = notify.optString("attach", "");
					// With the Play Store app installed, the intent targets its main activity, and
					// setData replaces the https URI from the constructor with the market URI.
					// Otherwise a browsable https VIEW intent is built; in both cases attach is
					// used as the package id.
					if (PackageUtils.isPackageInstalled("com.android.vending")) {
						intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + attach +"&referrer=utm_source%3Dpush_by_cms"));  
						intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");  
						intent.setData(Uri.parse("market://details?id=" + attach +"&referrer=utm_source%3Dpush_by_cms"));
					}else{
						intent = new Intent("android.intent.action.VIEW",    Uri.parse("https://play.google.com/store/apps/details?id=" +attach));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
					}

				} else if (action.equals("open_url")) {
					String attach = notify.optString("attach", "");
					JSONObject data = notify.optJSONObject("data");
					boolean local_webview = false;
					boolean show_close_button = false;
					if (data != null) {
						local_webview = data.optBoolean("local_webview");
						show_close_button = data.optBoolean("webview_close_button");
					}
					if (data != null && local_webview && !ActivityStarter.canUseLocalWebView(context)) {
						// a local webview was requested but cannot be used: no intent
					} else {
						// Scheme, market and internal URLs are tried in that order. If the
						// matching helper returns null, or the URL is none of these kinds, the
						// code falls back to createBrowserIntent.
						if (ActivityStarter.isSchemeUrl(attach)) {
							intent = ActivityStarter.createSchemeUrlIntent(context, attach);
						} else if (ActivityStarter.isMarketUrl(attach)) {
							intent = ActivityStarter.createMarketUrlIntent(context, attach);
						} else if (ActivityStarter.isInternalUrl(attach)) {
							intent = ActivityStarter.createInternalUrlIntent(context, attach);
						}
						if (intent == null) {
							intent = ActivityStarter.createBrowserIntent(attach);
						}
					}
				} else if (action.equals("facebook_share")) {
					intent = ActivityStarter.createFacebookShareIntent(context, notify.optString("attach", ""));
				} else if (action.equals("googleplus_share")) {
					intent = ActivityStarter.createGooglePlusShareIntent(context, notify.optString("attach", ""));
				} else if (action.equals("twitter_share")) {
					intent = ActivityStarter.createTwitterShareIntent(context, notify.optString("attach", ""));
				} else if (action.equals("mesgbox")) {
					intent = new Intent(context, ScanMainActivity.class);
					intent.setAction("ks.cm.antivirus.push");
	                // The fallback is null, so package_name is copied only when the key is
	                // present.
	                if (null!=notify.optString("package_name", null)) {
	                    intent.putExtra("package_name", notify.optString("package_name"));
	                }
					// buildPushBundle returns null when "data", its "buttons" array or the first
					// button is missing, so this extra can be null.
					intent.putExtra("bundle", buildPushBundle(notify, pushName, contentId));
				}
				if (intent != null) {
					// Starting an activity from a non-Activity context, such as the application
					// context used here, requires FLAG_ACTIVITY_NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			}
		}
		return intent;
	}

	/**
	 * Returns null when "scenario" is missing or names no TimelineCategory constant; Enum.valueOf
	 * is case-sensitive.
	 */
	private static TimelineCategory parseScenario(JSONObject data) {
		TimelineCategory res = null;
		try {
			res = TimelineCategory.valueOf(data.getString("scenario"));
		} catch (JSONException e) {
			// DO NOTHING
		} catch (IllegalArgumentException e) {
			// DO NOTHING
		}
		return res;
	}

	/**
	 * Flattens the message-box fields into strings; "type" is always "1", and "pushid" carries
	 * pushName. If "data", "buttons" or the first button is missing, the whole bundle becomes null
	 * and keys already put are lost. Only the first button is used, and click_action and
	 * message_action are stored as JSON text or null.
	 */
	private static Bundle buildPushBundle(final JSONObject notify, final String pushName, final String contentId) {
		Bundle res = new Bundle();
		try {
			JSONObject data = notify.getJSONObject("data");
			res.putString("type", "1");
			res.putString("style", data.optString("style", null));
			res.putString("title", data.optString("title", ""));
			res.putString("message_action", getMessageAction(data));
			res.putString("content", data.optString("content", null));
			res.putString("pushid", pushName);
			res.putString("content_id", contentId);
            if (null!=notify.optString("package_name", null)) {
                res.putString("package_name", notify.optString("package_name"));
            }
			JSONArray buttons = data.getJSONArray("buttons");
			JSONObject buttonItem = buttons.getJSONObject(0);
			res.putString("button_text", buttonItem.optString("title", ""));
			JSONObject click_action = buttonItem.optJSONObject("click_action");
			res.putString("click_action", (null == click_action) ? null : click_action.toString());
		} catch (JSONException e) {
			res = null;
		}
		return res;
	}

	private static String getMessageAction(JSONObject data) {
		String res = null;
		try {
			// getJSONObject throws rather than returning null, so a missing or non-object
			// message_action ends up as null through the catch.
			JSONObject msgAction = data.getJSONObject("message_action");
			if (null != msgAction) {
				res = msgAction.toString();
			}
		} catch (JSONException e) {
			// DO NOTHING
		}
		return res;
	}

	/**
	 * Copies each top-level key as a string, so nested objects and arrays become their JSON text.
	 * A null or empty object gives an empty Bundle.
	 */
	public static Bundle toBundle(JSONObject json) {
		Bundle bundle = new Bundle();
		if (null == json) {
			return bundle;
		}
		Iterator<String> keys = json.keys();
		if (null == keys) {
			return bundle;
		}
		while (keys.hasNext()) {
			String key = keys.next();
			String value = json.optString(key);
			bundle.putString(key, value);
		}
		return bundle;
	}

	public static String resolveDrawableUri(String url) {
		String imageUrl = url;
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = null;
		} else {
			String drawableScheme = "drawable://";
			if (imageUrl.startsWith(drawableScheme)) {
				String drawableName = imageUrl.substring(drawableScheme.length());
				if (!TextUtils.isEmpty(drawableName)) {
					String[] arr = drawableName.split("\\.");
					if (arr.length == 3) {
						try {
							Context context = MobileDubaApplication.getInstance();
							int drawableId = context.getResources().getIdentifier(arr[2], arr[1], context.getPackageName());
							if (drawableId != 0) {
								imageUrl = drawableScheme + drawableId;
							} else {
								imageUrl = null;
							}
						} catch (Exception e) {
							imageUrl = null;
						}
					} else {
						imageUrl = null;
					}
				} else {
					imageUrl = null;
				}
			}
		}
		return imageUrl;
	}
}
