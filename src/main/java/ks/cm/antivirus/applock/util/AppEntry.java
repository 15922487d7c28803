/*
 * Describes one launchable app and builds it from a stored key of the form package or
 * package::class by asking AppLockEntries for the matching launcher activity.
 */
package ks.cm.antivirus.applock.util;

/**
 * 应用信息, 包含 应用包名, 应用程序名称以及应用程序对应的入口文件(类名)
 */
public class AppEntry {
    // 包名
    public String packageName;
    // 应用名称
    public String label;
    // 应用程序对应的入口文件(类名)
    public String className;

    /**
     * 根据包名字符串解析应用信息
     */
    public static AppEntry parse(String activity) {

        AppEntry entry = null;
        if (activity == null || activity.length() == 0)
            return entry;

        // split drops trailing empty parts, so "a::" gives one token and a null class (the first
        // launcher activity of a), while "::" gives zero tokens and the method returns null.
        String[] tokens = activity.split("::");
        String pkg;
        String cls;
        if (tokens.length != 0) {
            pkg = tokens[0];
            if (tokens.length > 1) {
                cls = tokens[1];
            } else {
                cls = null;
            }
            entry = AppLockEntries.findLauncherActivity(pkg, cls);
        }

        return entry;
    }
}
