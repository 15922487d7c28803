/*
 * Turns a stored notification message back into an action. The message's subtitle is parsed as an
 * intent URI, its selector and URI-grant flags are stripped, and it is refused if it resolves to a
 * non-exported component of this app. The intent then goes down the first path that resolves:
 * activity, then broadcast receiver, then service, and otherwise a plain broadcast. Each send goes
 * through a PendingIntent created by this app, and getLaunchIntent supplies a launcher-activity
 * fallback for one package.
 */
package ks.cm.antivirus.notification.intercept.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.util.List;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.notification.intercept.model.NotificationMessage;

/**
 * 此处启动指定的Activity或Service/Receiver
 *
 */
public class NotificationIntentLauncher {
    /**
     * 启动指定的Intent对应的组件
     * 启动方式按以下顺序选择：
     * 1、Activity
     * 2、Receiver
     * 3、Service
     * 4、直接broadcast
     * @param notificationMessage
     */
    public static void launchNotificationIntent(Context ctx, NotificationMessage notificationMessage) {
    	if(notificationMessage == null) {
    		return;
    	}
    	
    	// The subtitle is read as a serialized intent in the intent: URI scheme, not as display
    	// text.
    	String uri = notificationMessage.getSubtitle();
    	if(TextUtils.isEmpty(uri)) {
    		// an empty uri is still parsed below
    	}
    	
    	Intent intent = null;
    	try {
			// Any parse failure, including runtime exceptions, leaves intent null, and the method
			// then returns without launching anything.
			intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
		} catch (URISyntaxException e) {
		} catch (Exception e) {
		}
        if (intent == null) {
            return;
        }

        // Clearing the selector makes the resolution checks below and the final send both use the
        // intent's own action, data and component. This way the checks test what is actually sent.
        intent.setSelector(null);
        // Grant flags are removed so that sending the intent cannot pass this app's URI
        // permissions on to the receiving component.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

        PackageManager pm = ctx.getPackageManager();
        // Activities, services and receivers are each checked. A single unexported match in this
        // app's package stops the launch before anything is sent.
        if (resolvesToPrivateComponent(ctx, pm.queryIntentActivities(intent, 0))
                || resolvesToPrivateComponent(ctx, pm.queryIntentServices(intent, 0))
                || resolvesToPrivateComponent(ctx, pm.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS))) {
            return;
        }

        // An activity match wins even when receivers or services would also match. Both branches
        // return, so the later paths run only when no activity resolves.
        if (canResolveActivity(pm, intent)) {
            // 可能是Activity
        	String packageName = notificationMessage.getKey();
            // For this one package the activity is started directly. If that fails, the target's
            // launcher entry is used, or else the launcher entry of the key's package. It then
            // returns without trying the receiver, service or broadcast path below.
            if(false == TextUtils.isEmpty(packageName) && packageName.equals("com.facebook.orca")) {
            	// startActivitySafely returns false on failure. The fallback prefers the package
            	// of an explicit component and otherwise uses the message key as a package name.
            	if(false == ActivityStarter.startActivitySafely(ctx, intent)) {
            		ComponentName cn = intent.getComponent();
            		Intent launchIntent = getLaunchIntent(ctx, cn != null ? cn.getPackageName() : packageName);
                    if(launchIntent != null) {
                    	ActivityStarter.startActivitySafely(ctx, launchIntent);
                    }
            	}
                return;
            } else {
                // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent with request code
                // 0, so the one sent carries this intent's current extras.
                PendingIntent pi = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                try {
                    pi.send();
                } catch (PendingIntent.CanceledException e) {
                    // nothing to do
                }
                return;
            }
        } 
        
        // Receivers are tried before services. Disabled receivers also count as a match, because
        // canResolveReceiver passes GET_DISABLED_COMPONENTS.
        if (canResolveReceiver(pm, intent)) {
            // 是否需要显式broadcast?
            try {
                PendingIntent receiverIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                receiverIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // Do nothing
            } catch (Exception e){
            }
        } else if (canResolveService(pm, intent)) {
            // 是否需要显式service?
            PendingIntent serviceIntent = PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            try {
                serviceIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // Do nothing
            }
        } else {
            // When nothing resolves, all flags are cleared and the intent is broadcast as a last
            // resort. FLAG_ONE_SHOT lets this PendingIntent fire only once.
            intent.setFlags(0); // clear flags
            try {
                PendingIntent br = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_ONE_SHOT);
                br.send();
            } catch (PendingIntent.CanceledException e) {
                // Do nothing
            }
            catch (Exception e){
            }
        }
    }


    /**
     * Returns true when any resolved entry belongs to this app and is not exported. A null list
     * counts as no match.
     */
    private static boolean resolvesToPrivateComponent(Context ctx, List<ResolveInfo> infos) {
        if (infos == null) {
            return false;
        }
        String ownPackage = ctx.getPackageName();
        for (ResolveInfo ri : infos) {
            // Activities and receivers report through activityInfo and services through
            // serviceInfo, so one check covers all three queries.
            ComponentInfo ci = ri.activityInfo != null ? ri.activityInfo : ri.serviceInfo;
            if (ci != null && ownPackage.equals(ci.packageName) && !ci.exported) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否能够解析成Activity
     */
    public static boolean canResolveActivity(PackageManager pm, Intent intent) {
        // True on at least one matching activity. A null result is treated as no match.
        List<ResolveInfo> acts = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        return (acts != null && acts.size() > 0);
    }

    /**
     * 是否能够解析成Service
     */
    public static boolean canResolveService(PackageManager pm, Intent intent) {
        List<ResolveInfo> services = pm.queryIntentServices(intent, PackageManager.GET_INTENT_FILTERS);
        return (services != null && services.size() > 0);
    }

    /**
     * 是否能够解析成Receiver
     */
    public static boolean canResolveReceiver(PackageManager pm, Intent intent) {
        // Includes disabled receivers, so a receiver that exists but is switched off still selects
        // the broadcast path.
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS | PackageManager.GET_INTENT_FILTERS);
        return (receivers != null && receivers.size() > 0);
    }
    
    /**
     * 获取指定包名的入口intent
     */
    public static Intent getLaunchIntent(Context context, String pkg) {
    	PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
			// A missing package is logged and yields null, and so does a package with no launcher
			// activity.
			packageInfo = pm.getPackageInfo(pkg, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	if(packageInfo == null) {
    		return null;
    	}
    	
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
       
        // Restricting the query to the package returns only that package's launcher activities.
        // When there are several, the first is used.
        intent.setPackage(packageInfo.packageName);
       
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if(list != null && list.isEmpty() == false) {
        	ResolveInfo ri = list.get(0);
        	if(ri != null) {
        		String aPkg = ri.activityInfo.packageName;
        		String aCls = ri.activityInfo.name;
        		
        		intent = new Intent(Intent.ACTION_MAIN);
        		// NEW_TASK allows the start from a non-activity context such as the application or
        		// a service.
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.addCategory(Intent.CATEGORY_LAUNCHER);
        		ComponentName cn = new ComponentName(aPkg, aCls);
        		intent.setComponent(cn);
        		
        		return intent;
        	}
        }
        
        return null;
    }
}
