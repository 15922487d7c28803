package ks.cm.antivirus.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ks.cm.antivirus.applock.AppListLoaderThread;
import ks.cm.antivirus.neweng.service.ApkResultCallbackStub;

/**
 * Holds the state shared by one app session: the lock session, the settings listener, the
 * virus-update listeners, the cloud query and the app-list loader thread, when there are any.
 */
public class AppLockSessionManager {

    /**
     * Values kept for the current lock session.
     */
    public static class Session {
        private final Map<String, Object> values = new HashMap<String, Object>();

        public void clear() {
            values.clear();
        }
    }

    public interface CloudQuery {
        void query(String path, String desc, ApkResultCallbackStub callback, int flags);
    }

    private static final AppLockSessionManager instance = new AppLockSessionManager();

    private Session session = new Session();
    private Object listener;
    private final List<Object> listeners = new ArrayList<Object>();
    private CloudQuery cloudQuery;
    private AppListLoaderThread loaderThread;

    public static AppLockSessionManager getInstance() {
        return instance;
    }

    public synchronized Session getSession() {
        return session;
    }

    /**
     * null starts an empty session.
     */
    public synchronized void setLockSession(Session newSession) {
        session = newSession != null ? newSession : new Session();
    }

    public synchronized void reset(Session newSession) {
        setLockSession(newSession);
    }

    public synchronized void setListener(Object listener) {
        this.listener = listener;
    }

    public synchronized void addListener(Object l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Ready once a cloud query is available.
     */
    public synchronized boolean isReady() {
        return cloudQuery != null;
    }

    public synchronized CloudQuery getCloudQuery() {
        return cloudQuery;
    }

    public synchronized AppListLoaderThread getLoaderThread() {
        return loaderThread;
    }
}
