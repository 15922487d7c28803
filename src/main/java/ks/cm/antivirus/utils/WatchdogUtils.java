/*
 * Extracts a bundled executable into the app's files directory, builds its command line with an
 * argument picked from the device id, SDK level, memory and storage, and launches it as a separate
 * process. A static initializer recreates a lock file and opens a channel that acquireLock locks
 * before launch. startWatchdog runs these steps in order under lockObject, and the stored watchdog
 * version decides whether an old process is killed and whether the binary is rewritten.
 * getInstallTime and getSerialNumber are separate package and user lookups.
 */
package ks.cm.antivirus.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alterel.security.util.DeviceUtils;
import com.cmsecurity.notimanager.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import ks.cm.antivirus.common.utils.StorageUtils;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.guide.MemoryUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

public class WatchdogUtils {
	private static File lockFile = null;
	private static FileLock lock = null;
	private static FileChannel lockChannel = null;
	
	static {
		// The lock file is deleted and recreated each time the class loads; if anything fails,
		// lockChannel stays null and acquireLock then does nothing.
		try {
			Context context = MobileDubaApplication.getInstance();
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			String dataDir = packageInfo.applicationInfo.dataDir;
			lockFile = new File(dataDir + "/files/kwatchdog_lock");
			if (lockFile.exists()) {
				lockFile.delete();
			}
			lockFile.createNewFile();
			lockChannel = new RandomAccessFile(lockFile, "rw").getChannel();
		} catch (Exception e) {
			Log.e("WatchdogUtils", "Exception: " + e.getMessage());
		}
	}
	
	private final static Object lockObject = new Object();
	private static boolean starting = false;
	private static Process watchdogProcess = null;
	
	/**
	 * Returns seconds, not milliseconds, as an int, so 1,234,567,890 ms gives 1,234,567; any
	 * failure returns 0.
	 */
	public static int getInstallTime(Context context) {
        long installTime = 0;
        try {
        	PackageManager manager = context.getPackageManager();
        	PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
        	
        	try {
        		Field f = PackageInfo.class.getField("firstInstallTime");
        		f.setAccessible(true);
        		installTime = f.getLong(info);
        	} catch (NoSuchFieldException e) {	// 无此字段时使用APK文件的修改时间
        		installTime = new File(info.applicationInfo.sourceDir).lastModified();
        	}
        } catch (Exception e) {
        }
	    
	    return (int)(installTime / 1000);
    }
	
	/**
	 * Calls getSerialNumberForUser by reflection for the current user handle and returns it as
	 * text, or null when the service is absent or any call fails.
	 */
	public static String getSerialNumber(Context context) {
        String serialNumber = null;
        try {
        	Object userManager = context.getSystemService("user");
			if (userManager != null) {
			    Object userHandle = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null).invoke(null);
			    serialNumber = userManager.getClass().getMethod("getSerialNumberForUser", userHandle.getClass()).invoke(userManager, userHandle).toString();
	        }
        } catch (Exception e) {
        }
	    
	    return serialNumber;
    }
	
	/**
	 * FileChannel.lock blocks until an exclusive lock is granted; the lock is kept in a static
	 * field and nothing here releases it.
	 */
	public static void acquireLock() {
		try {
			if (lockChannel != null) {
				lock = lockChannel.lock();
			}
		} catch (Throwable e) {
			Log.e("WatchdogUtils", "Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Runs ps and returns the second whitespace-separated column of the first line naming the
	 * extracted binary path, so a line whose second column is 4321 gives 4321. A matching line
	 * with one column ends the scan with -1, an unparsable number moves on to later lines, and the
	 * ps process is always destroyed.
	 */
	private static int findWatchdogPid() {
		Process globalProcess = null;
		int pid = -1;
		BufferedReader reader = null;
		
		try {
			globalProcess = new ProcessBuilder().command("ps")
				.redirectErrorStream(true).start();
			InputStream in = globalProcess.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in));
			String line;
			String[] items;
			String dataDir = getDataDir();
			
			while ((line = reader.readLine()) != null) {
				if (line.contains(dataDir + "/files/kwatchdog")) {
					items = line.split("\\s+");
                	try {
                		if (items.length > 1) {
                        	pid = Integer.parseInt(items[1]);
                        	break;
                		}
                		break;
                    } catch (NumberFormatException e) {
                    }
                }
			}
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (globalProcess != null) {
				globalProcess.destroy();
			}
		}
		
		return pid;
	}
	
	private static void killWatchdog() {
		// kwatchdog版本不为3时单独杀掉kwatchdog进程
		if (GlobalPref.getInstance().getKwatchdogVersion() != 3) {
			int pid = findWatchdogPid();
			// Requiring more than 1 skips both the -1 not-found result and pid 1.
			if (pid > 1) {
				android.os.Process.killProcess(pid);
			}
		}
	}
	
	private static String getDataDir() {
		// Fixed fallback path, used when the package lookup throws.
		String dataDir = "/data/data/com.alterel.security";
		try {
			Context context = MobileDubaApplication.getInstance();
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			dataDir = packageInfo.applicationInfo.dataDir;
		} catch (Exception e) {
		}
		
		return dataDir;
	}
	
	public static String[] buildWatchdogCommand() {
		String[] command = null;

		try {
			String dataDir = getDataDir();
			File watchdogBin = new File(dataDir + "/files/kwatchdog");
			// The overwrite flag is true only while the stored version is not 3, which is the
			// version a successful launch records.
			boolean overwrite = GlobalPref.getInstance().getKwatchdogVersion() != 3;
			// rom 5.0用不同的kwatchdog版本
			int watchdog_resouce_id = R.raw.b;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { // rom 5.0
				watchdog_resouce_id = R.raw.c;
			}
			FileUtils.copyRawResource(watchdog_resouce_id, watchdogBin, MobileDubaApplication.getInstance(), overwrite);
			FileUtils.chmod(watchdogBin.getAbsolutePath(), "755");
			
			String uid = DeviceUtils.getUuid(MobileDubaApplication.getInstance());
			String watchdogParam = "";
			// The do-while(false) lets break skip the remaining checks once the survey URL is
			// chosen; the argument stays empty when the id is null or one character long, or when
			// none of the conditions hold.
			do {
				if (uid != null && uid.length() > 1) {
					// The last id character is compared as a char code, so only ids ending in '1'
					// or '2' take this branch.
					int lastDigit = uid.charAt(uid.length() - 1);
					boolean isNewActiveUser = (lastDigit == '1' || lastDigit == '2');
					if (isNewActiveUser) {
						watchdogParam = "https://survey.example/application/view/uninstall.htm?app_id=YOUR_APP_ID&uuid="
							+ uid + "&version=" + ViewInflater.getVersion();
						break;
					}
					
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						watchdogParam = "http://promo.example/activity/push/lite/1/";
					} else {
						// Thresholds are 1,572,864 KB of available memory and 1024 MB of free
						// storage; reaching either limit selects the second URL.
						long minAvailMem = 1536 * 1024;
						long minFreeStorage = 1024;		// 1GB
						
						long availMem = MemoryUtils.getAvailableMemKb();
						long freeStorage = StorageUtils.getStorageInfo().freeBytes / (1024 * 1024);
						if (availMem <= minAvailMem
								|| freeStorage <= minFreeStorage) {
							watchdogParam = "http://promo.example/activity/push/lite/1/";
						}
					}
				}
			} while (false);
			command = new String[]{watchdogBin.getAbsolutePath(), watchdogParam};
		} catch (Exception e) {}
		
		return command;
	}

	/**
	 * Runs at most one launch per process, because starting is checked and set under lockObject
	 * and never cleared after success. With skipForEasyMode the kill, lock and extraction still
	 * happen, but no process starts and starting stays false, so a later call can launch. A null
	 * command or failed exec returns without recording version 3.
	 */
	public static void startWatchdog(boolean skipForEasyMode) {
		synchronized(lockObject) {
			if (!starting) {
				killWatchdog();
				acquireLock();
				
				String[] command = buildWatchdogCommand();
				if (command == null) {
					starting = false;
					return;
				}
				if (!skipForEasyMode) {
					try {
						watchdogProcess = Runtime.getRuntime().exec(command);
					} catch (IOException e) {
						starting = false;
						return;
					}
					
					starting = true;
					GlobalPref.getInstance().setKwatchdogVersion(3);
				}
			}
		}
	}
}
