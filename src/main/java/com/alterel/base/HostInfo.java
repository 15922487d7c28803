package com.alterel.base;

import android.app.Application;

/** Facts about the app that hosts the common library. */
public class HostInfo {
    /** Name of the process this code runs in; the host's main process carries its package name. */
    public static String getHostProcessName() {
        try {
            return Application.getProcessName();
        } catch (Throwable t) {
            return null;
        }
    }
}
