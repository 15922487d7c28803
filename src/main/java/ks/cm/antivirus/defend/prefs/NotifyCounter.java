/*
 * Persists per-kind notification counts in GlobalPref, keyed by the short once value, and steps
 * down a stored privacy-URL notification stage after repeated zero counts of kind 1.
 */
package ks.cm.antivirus.defend.prefs;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ks.cm.antivirus.main.GlobalPref;

public class NotifyCounter {
	
	private static final String TAG = NotifyCounter.class.getSimpleName();
	
	/**
	 * Six hours is 21,600,000 ms and one day 86,400,000 ms, both within int range.
	 */
	public static int checkIntervalMs = (int) (6 * DateUtils.HOUR_IN_MILLIS);
	public static int cleanIntervalMs = (int) DateUtils.DAY_IN_MILLIS;
	
	private static int maxStage = 3;

	private static List<Long> timestamps = new ArrayList<Long>();
	private static Map<Integer, Long> lastNotifyTimes = new android.support.v4.util.ArrayMap<Integer, Long>();
	private static Map<Integer, Integer> clickCounts = new android.support.v4.util.ArrayMap<Integer, Integer>();
	private static Map<Integer, Integer> showCounts = new android.support.v4.util.ArrayMap<Integer, Integer>();
	private static Map<Integer, Integer> notifyStages = new android.support.v4.util.ArrayMap<Integer, Integer>();
	
	public static int getNotifyCount(short once) {
		return GlobalPref.getInstance().getInt(
				notifyCountKey(once), 0);
	}
	
	public static void recordNotifyCount(short once, int count) {
		// Example: stage 3 and stored click count 1; recording (1, 0) makes the count 2, writes
		// stage 2 and resets the count to 0. Stage never drops below 1, and with no stored stage
		// the default 1 blocks the step.
		if (once == 1 && count == 0) {
			int clickCount = GlobalPref.getInstance().getInt("pref_key_privacy_url_cond_click_count_1_1", 0 ) + 1;
			GlobalPref.getInstance().putInt("pref_key_privacy_url_cond_click_count_1_1", clickCount);

			int notifyStage = GlobalPref.getInstance().getInt("pref_key_privacy_url_show_noti_stage_1_1", 1);
			
			if (clickCount >= 2 && notifyStage > 1) {
				GlobalPref.getInstance().putInt("pref_key_privacy_url_show_noti_stage_1_1", --notifyStage);
				GlobalPref.getInstance().putInt("pref_key_privacy_url_cond_click_count_1_1", 0);
			}
		}
		GlobalPref.getInstance().putInt(notifyCountKey(once), count);
	}

	private static String notifyCountKey(short once) {
		// once 2 gives "privacy_url_last_notify_count_1_2".
		return "privacy_url_last_notify_count_1_"
				+ once ;
	}
	
	public static void resetTraceNotifyStage() {
	    GlobalPref.getInstance().putInt("pref_key_trace_url_show_noti_stage_1", 1);
	}
}
