package ks.cm.antivirus.defend.prefs;

import android.content.Context;

import ks.cm.antivirus.common.utils.PathUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Lazily created singleton. getInstance is synchronized, so concurrent first calls still yield one
 * instance.
 */
public class DefendManager {

	private static DefendManager instance;

	public final static String dataPath;
	public final static String cachePath;
	static {
		// Both paths are resolved once when the class loads, before any instance exists.
		dataPath =  PathUtils.getDataPath();
		cachePath = PathUtils.getCachePath();
	}

	public static synchronized DefendManager getInstance() {
		if (instance == null) {
			instance = new DefendManager();
		}
		return instance;
	}

	private final Context context;

	private DefendManager() {
		context = MobileDubaApplication.getInstance().getApplicationContext();
	}

	public void onStart() {
	}

	public void onStop() {
	}
}
