// Stand-in for the maker's cloud configuration loader. There is no config server here: load() finds
// nothing new and tells its listeners that loading is done, as the real loader does after a fetch.
package ks.cm.antivirus.cloudconfig;

import java.util.ArrayList;
import java.util.List;

public class CloudConfigManager {

    private static CloudConfigManager sInstance;

    private final List<Runnable> listeners = new ArrayList<Runnable>();

    public static synchronized CloudConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new CloudConfigManager();
        }
        return sInstance;
    }

    public synchronized void addListener(Runnable listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void load() {
        List<Runnable> copy;
        synchronized (this) {
            copy = new ArrayList<Runnable>(listeners);
        }
        for (Runnable r : copy) {
            r.run();
        }
    }
}
