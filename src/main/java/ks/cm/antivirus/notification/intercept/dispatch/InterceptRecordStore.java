/*
 * Saves and reads intercept configs through InterceptConfigDao. save updates every stored row the
 * DAO matches for the config, or inserts the config when nothing matches. The read methods return
 * an empty result when the DAO throws. The instance methods share the singleton's lock, so saves
 * and reads through this store run one at a time.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.database.InterceptConfig;
import ks.cm.antivirus.notification.intercept.database.InterceptConfigDao;

public class InterceptRecordStore {
    private Context context = MobileDubaApplication.getInstance();

    private static InterceptRecordStore instance;

    private InterceptRecordStore() {
    }

    public static synchronized InterceptRecordStore getInstance() {
        if (instance == null) {
            instance = new InterceptRecordStore();
        }

        return instance;
    }

    /**
     * Returns true when the DAO calls complete and false when any of them throws; a throw partway
     * through the update loop keeps the earlier updates. Before each update the config takes that
     * row's id, so with two matches it updates first with one id and then with the other.
     */
    public synchronized boolean save(InterceptConfig config) {
        boolean success = false;
        try {
            String packageName = config.getPackageName();
            InterceptConfigDao dao = InterceptConfigDao.getInstance();
            List<InterceptConfig> history = dao.queryConfigsFor(config);
            if (null != history && history.size() > 0) {
                for (InterceptConfig item : history) {
                    if (null != item) {
                        config.setId(item.getId());
                        dao.updateConfig(packageName, config);
                    }
                }
            } else {
                dao.insertConfig(config);
            }

            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public synchronized List<InterceptConfig> getAll() {
        // Starts as an empty list, so an exception from the DAO returns empty instead of
        // propagating.
        List<InterceptConfig> list = new ArrayList<InterceptConfig>();
        try {
            list = InterceptConfigDao.getInstance().queryAllConfigs();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Keyed by package name; when several configs share a package, the one that comes later in the
     * DAO's order replaces the earlier one.
     */
    public synchronized Map<String, InterceptConfig> getAllByPackage() {
        List<InterceptConfig> allConfigs = getAll();
        Map<String, InterceptConfig> interceptedData = new android.support.v4.util.ArrayMap<String, InterceptConfig>();
        for (InterceptConfig config : allConfigs) {
            interceptedData.put(config.getPackageName(), config);
        }
        return interceptedData;
    }
}
