/*
 * Registers one BroadcastReceiver for screen, power, battery, Wi-Fi, connectivity, airplane-mode
 * and close-system-dialogs broadcasts and spreads them two ways: onReceive posts EventBus events
 * for three of them, and dispatch calls the ScanStateListener. When built with a worker thread,
 * dispatch sends message codes to a Handler on that HandlerThread and ReceiverHandlerCallback
 * makes the listener calls there; otherwise the listener runs on the calling thread. Actions must
 * be set before register, and unregister and quitThread undo register and the constructor's
 * thread.
 */
package ks.cm.antivirus.defend.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Arrays;

import de.greenrobot.event.EventBus;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.UsageStatsHelper;
import ks.cm.antivirus.main.MobileDubaApplication;

public class SystemEventReceiver {
	// 默认监听
    private static final String[] DEFAULT_ACTIONS = {
            Intent.ACTION_SCREEN_ON,
            Intent.ACTION_SCREEN_OFF,
            Intent.ACTION_USER_PRESENT,
            Intent.ACTION_BATTERY_LOW,
            Intent.ACTION_POWER_CONNECTED,
            Intent.ACTION_POWER_DISCONNECTED,
            WifiManager.WIFI_STATE_CHANGED_ACTION,
            ConnectivityManager.CONNECTIVITY_ACTION,
            Intent.ACTION_AIRPLANE_MODE_CHANGED
    };
    // 系统对话框相关
    private static final String[] SYSTEM_DIALOG_ACTIONS = {
            Intent.ACTION_CLOSE_SYSTEM_DIALOGS
    };
    
    /**
     * Both arrays go into one IntentFilter at register; either may be null.
     */
    private String[] actions;
    private String[] extraActions;
    
    private boolean registered = false;
    
    private HandlerThread handlerThread = null;
    /**
     * Stays null without a worker thread, which makes dispatch call the listener directly.
     */
    private Handler handler = null;
    
    /**
     * Package-visible so ReceiverHandlerCallback can read it on the worker thread.
     */
    ScanStateListener listener = null;
    
    private BroadcastReceiver receiver = new EventBroadcastReceiver(this);
    
    /**
     * @param receiverThread 是否需要分线程来处理SystemEventReceiver中的监听.警告: 当为true的时候，避免监听器中产生ANR 
     * @param threadName 线程名称.如果为null则使用默认值.
     */
    public SystemEventReceiver(boolean receiverThread, ScanStateListener listener, String threadName) {
        // Runs while registered is still false, so it cannot throw.
        setActions(DEFAULT_ACTIONS, SYSTEM_DIALOG_ACTIONS);
        
        if (receiverThread && handlerThread == null) {
            handlerThread = new HandlerThread(threadName == null ? SystemEventReceiver.class.getSimpleName() : threadName);
            handlerThread.start();
            // getLooper waits until the new thread has prepared its looper, so the Handler is
            // bound to that thread.
            handler = new Handler(handlerThread.getLooper(), new ReceiverHandlerCallback(this));
        }
        
        this.listener = listener;
        if (this.listener != null) {
            // The listener receives null when no worker thread was requested.
            this.listener.setHandler(handler);
        }
    }
    
    public void setActions(String[] actions, String[] extraActions) {
        // The filter is built only in register, so changing actions later needs unregister first.
        if (registered) {
            throw new IllegalStateException("setActions should be called before regEvent");
        }
        this.actions = actions;
        this.extraActions = extraActions;
    }
    
    public void quitThread() {
        if (handlerThread != null) {
            // quit drops messages still queued, and nulling the field turns a second call into a
            // no-op.
            handlerThread.quit();
            handlerThread = null;
        }
    }
    
    public void register() {
        if (!registered) {
            try {
                Context context = MobileDubaApplication.getInstance().getApplicationContext();
                IntentFilter intentFilter = new IntentFilter();
                // Highest priority, so this receiver runs before lower-priority receivers of
                // ordered broadcasts.
                intentFilter.setPriority(Integer.MAX_VALUE);
                if (actions != null) {
                    for (String action : actions) {
                        intentFilter.addAction(action);
                    }
                }
                if (extraActions != null) {
                    for (String action : extraActions) {
                        intentFilter.addAction(action);
                    }
                }
                context.registerReceiver(receiver, intentFilter);
            } catch (Throwable e) {
            }
            // Set even when the try block threw, so later register calls do nothing and setActions
            // throws until unregister runs.
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
        	
            try {
                Context context = MobileDubaApplication.getInstance().getApplicationContext();
                // A failure such as the receiver not being registered is swallowed, and registered
                // is reset either way so register can run again.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        	
        	
            registered = false;
        }
    }
    
    /**
     * intent must be non-null. Only close-system-dialogs, screen-on and screen-off produce
     * EventBus posts here; other actions are ignored.
     */
    protected void onReceive(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            // The "reason" extra may be absent, giving a null reason in the posted SystemEvent.
            String reason = intent.getStringExtra("reason");
            AppLockPrefs.getInstance().setIntruderSelfieViewerOnTop(false);
            UsageStatsHelper.dismissDialogs();

            EventBus.getDefault().post(new SystemEvent(reason, "SysReceiverManager"));
        } else  if (Intent.ACTION_SCREEN_ON.equals(action)) {
            EventBus.getDefault().post(new ScreenOnEvent());
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            EventBus.getDefault().post(new ScreenOffEvent());
        }
    }
    
    
    /**
     * Synchronized on the receiver, so dispatches from different threads post or call the listener
     * one at a time; a null listener drops the action.
     */
    synchronized void dispatch(String action, Intent intent) {
        if (listener == null) {
            return;
        }
        // SYSTEM_DIALOG_ACTIONS holds only ACTION_CLOSE_SYSTEM_DIALOGS, so broadcast is true just
        // for that action: it is always handed to the listener on the calling thread, while every
        // other action goes through the handler when one exists.
        boolean broadcast = Arrays.asList(SYSTEM_DIALOG_ACTIONS).contains(action);
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            if (handler != null && !broadcast) {
                Message msg = new Message();
                msg.what = 11;
                msg.obj = intent;
                handler.sendMessage(msg);
            } else {
                if (listener != null) {
                    listener.onCloseSystemDialogs(intent);
                }
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (handler != null && !broadcast) {
                handler.sendEmptyMessage(1);
            } else {
                if (listener != null) {
                    listener.onScreenOn();
                }
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (handler != null && !broadcast) {
                handler.sendEmptyMessage(2);
            } else {
                if (listener != null) {
                    listener.onScreenOff();
                }
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            if (handler != null && !broadcast) {
                handler.sendEmptyMessage(3);
            } else {
                if (listener != null) {
                    listener.onUserPresent();
                }
            }
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            if (handler != null && !broadcast) {
                handler.sendEmptyMessage(4);
            } else {
                if (listener != null) {
                    listener.onPowerConnected();
                }
            }
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            if (handler != null && !broadcast) {
                handler.sendEmptyMessage(5);
            } else {
                if (listener != null) {
                    listener.onPowerDisconnected();
                }
            }
        } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            if (handler != null && !broadcast) {
                handler.sendEmptyMessage(6);
            } else {
                if (listener != null) {
                    listener.onBatteryLow();
                }
            }
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            if (handler != null && !broadcast) {
                handler.sendEmptyMessage(7);
            } else {
                if (listener != null) {
                    listener.onWifiStateChanged();
                }
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (handler != null && !broadcast) {
                handler.sendEmptyMessage(8);
            } else {
                if (listener != null) {
                    listener.onConnectivityChanged();
                }
            }
        }  else if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
            // An airplane-mode intent without the "state" extra is dropped; with it, true becomes
            // code 9 or onAirplaneModeOn and false code 10 or onAirplaneModeOff.
            if (intent.hasExtra("state")) {
                boolean state = intent.getBooleanExtra("state", true);
                if (handler != null && !broadcast) {
                    handler.sendEmptyMessage(state ? 9 : 10);
                } else {
                    if (state) {
                        listener.onAirplaneModeOn();
                    } else {
                        listener.onAirplaneModeOff();
                    }
                }
            }
        }
    }
    
    
    
}
