/*
 * Stand-in for the anti-theft protection engine (lock, locate, wipe on server command), which is
 * not in the tree: it keeps the settings it is given and its running state.
 */
package ks.cm.antivirus.antitheft;

import android.content.Context;

public class AntitheftEngine {
    private final Context context;
    private int lockFlag;
    private boolean enabled;
    private boolean running;
    private AntitheftInfo info;
    private String settings;

    public AntitheftEngine(Context context) {
        this.context = context;
    }

    public boolean isReady() {
        return context != null;
    }

    public void setLockFlag(int lockFlag) {
        this.lockFlag = lockFlag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRunning() {
        return running;
    }

    /** Takes the settings; true when they hold a password to protect with. */
    public boolean applyInfo(AntitheftInfo info) {
        this.info = info;
        return info != null && info.getPassword() != null && info.getPassword().length() > 0;
    }

    public void startEngine() {
        running = enabled;
    }

    public void stop() {
        running = false;
    }

    public void updateSettings(String settings) {
        this.settings = settings;
    }
}
