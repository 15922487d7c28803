package ks.cm.antivirus.applock.monitor;

import android.content.ComponentName;

/**
 * 应用切换事件接口.
 *
 */
public interface AppSwitchListener {
    /**
     * 新的Activity已显示.
     */
    public void onActivityShown(ComponentName component);

    /**
     * 用户进入一个设置了access锁的应用.
     */
    public void onEnterApp(ComponentName to, ComponentName from);

    /**
     * 用户离开一个设置了access锁的应用.
     */
    public void onLeaveApp(ComponentName from, ComponentName to);

    /**
     * 用户关闭屏幕.
     */
    public void onScreenOff(boolean fromKeyguard);

    /**
     * 用户打开屏幕
     * @param fromKeyguard 此次点亮屏幕是否来自 Keyguard.
     */
    public void onScreenOn(boolean fromKeyguard);
}
