/*
 * Plain copy of one running process's pid, name and uid.
 */
package com.alterel.activitymanagerhelper;

public class RunningAppProcessInfo {
    public int pid;
    public String processName;
    public int uid;
}
