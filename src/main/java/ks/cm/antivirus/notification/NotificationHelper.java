/*
 * Builds and posts status-bar notifications for scan, update, permission, push and recommendation
 * prompts, each keyed by an integer notification id. Callers reach the shared instance through
 * getInstance and call showNotification, postNotification or the cancel methods. showNotification
 * passes the id to createNotificationForType, which picks intents, reports events and delegates to
 * builders; those builders assemble a custom RemoteViews layout through reflection on
 * Notification.Builder and fall back to a plain Notification when that fails. Many paths also post
 * a short-lived ticker-only notification under a separate id, and a runnable kept in
 * pendingRunnables removes it on the main thread 200 ms later. Posted ids are tracked under the
 * instance lock, and an optional dismiss alarm is set from entries looked up by id.
 */
package ks.cm.antivirus.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemProperties;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.alarm.AlarmService;
import com.alterel.security.util.DimenUtils;
import com.cmsecurity.notimanager.R;
import com.ijinshan.common.kinfoc.KInfocClient;
import com.ijinshan.utils.log.FileLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import ks.cm.antivirus.api.ActionRouterActivity;
import ks.cm.antivirus.common.NotificationGroups;
import ks.cm.antivirus.common.utils.CloudConfigHelper;
import ks.cm.antivirus.common.utils.FeatureChecks;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.ThemeUtils;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.MyCrashHandler;
import ks.cm.antivirus.notification.intercept.ui.NotificationGuideActivity;
import ks.cm.antivirus.notification.intercept.ui.NotifyHighlightGuideActivity;
import ks.cm.antivirus.pushmessage.PushNotifyRecorder;
import ks.cm.antivirus.pushmessage.gcm.PushIntentBuilder;
import ks.cm.antivirus.receiver.DeleteNotifyReceiver;
import ks.cm.antivirus.report.ClickReport;
import ks.cm.antivirus.report.EventReporter;
import ks.cm.antivirus.report.InfocEvent;
import ks.cm.antivirus.report.LollipopReport;
import ks.cm.antivirus.report.NotificationEvent;
import ks.cm.antivirus.scan.ScanMainActivity;
import ks.cm.antivirus.scanresult.ScanResultStore;
import ks.cm.antivirus.update.manager.UpdateManager;
import ks.cm.antivirus.utils.PackageUtils;

/**
 * Two monitors are in use: the shared instance guards activeNotificationIds along with the notify
 * and cancel calls, and pendingRunnables guards the delayed-cancel table.
 */
public class NotificationHelper {

	/**
	 * Application context from MobileDubaApplication, used for every intent, PendingIntent and
	 * RemoteViews package name here.
	 */
	private Context context = null;

	private NotificationManager notificationManager = null;

	/**
	 * Ids posted by showNotification and not yet removed through cancelNotification. It is read
	 * and written only inside blocks synchronized on the shared instance, and it holds each id at
	 * most once.
	 */
	private ArrayList<Integer> activeNotificationIds = null;

	/**
	 * Used only by case 301. It alternates between 0 and 1 on each build, so consecutive tickers
	 * differ by a trailing space.
	 */
	private int tickerToggle = 0;

	/**
	 * The dismiss alarm last set by scheduleDismissAlarm. Only one is kept, so scheduling another
	 * cancels this one first.
	 */
	private android.app.PendingIntent alarmIntent = null;

	/**
	 * Delayed-cancel runnables keyed by the notification id they cancel; the map is also the lock
	 * for its own reads and writes. An entry that is present means a cancel is still pending, and
	 * case 504 reads it as a signal.
	 */
	final SparseArray<Runnable> pendingRunnables;

	final SparseArray<Long> timestampsById;

	/**
	 * Bound to the main looper, so delayed cancels run on the main thread whichever thread
	 * scheduled them.
	 */
	private final Handler mainHandler;

	/**
	 * Dismiss entries that findEntry looks up by notification id, and by the secondary id as a
	 * second try.
	 */
	private SparseArray<NotifyEntry> entriesByPrimaryId;

	/**
	 * Dismiss entries that findEntry looks up by the tertiary (group) id as its last try.
	 */
	private SparseArray<NotifyEntry> entriesBySecondaryId;

	/**
	 * Package-private, so outside callers go through getInstance. It reads
	 * MobileDubaApplication.getInstance(), so construction needs the application object to exist
	 * already.
	 */
	NotificationHelper() {
		context = MobileDubaApplication.getInstance();
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mainHandler = new Handler(Looper.getMainLooper());
		pendingRunnables = new SparseArray<Runnable>();
		activeNotificationIds = new ArrayList<Integer>();

		timestampsById = createTimestampMap();
		initMaps();
	}

	/**
	 * Returns NotificationHelperHolder.INSTANCE. That same object is the monitor for
	 * showNotification and cancelNotification, so every caller must use it.
	 */
	public static NotificationHelper getInstance() {
		return NotificationHelperHolder.INSTANCE;
	}

	/**
	 * Posts a push message in two steps under the same notifyId: first a plain ticker
	 * notification, then the custom-layout notification that replaces it. When the resource check
	 * fails it files a crash report and posts nothing. After posting, it reports a
	 * NotificationEvent whose push id is msgId parsed as an integer.
	 */
	public void postNotification(String msgId, int notifyId, String iconUrl, String ticker, String title,
			String content, PendingIntent contentIntent, PendingIntent deleteIntent, String channel) {
		if (!isResourcesAvailable(context)) {
			MyCrashHandler.getInstance().handleAnrCrash(new Exception("retrieved null drawable"));
			return;
		}

		Notification tickerNotification = new Notification();
		tickerNotification.tickerText = ticker;
		tickerNotification.when = System.currentTimeMillis();
		tickerNotification.icon = R.drawable.jx;

		int iconId = R.drawable.iz;
		try {
			iconId = Integer.parseInt(PushIntentBuilder.resolveDrawableUri(iconUrl).replace(
					"drawable://", ""));
		} catch (NumberFormatException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		Notification notification = null;
		// If building the custom view fails for any reason, a bare Notification with the icon and
		// no ticker is used instead, so notification is never null below.
		try {
			notification = buildCustomNotification(iconId, title, content);
		} catch (Exception e) {
			notification = new Notification(iconId, null, 0);
		}

		// The ticker notification gets the standard title and content layout and the same content
		// intent, so tapping it before it is replaced acts like tapping the final one.
		tickerNotification.setLatestEventInfo(context, title, content, contentIntent);

		try {
			// Posting this first shows the ticker text, and the later notify with the same id
			// replaces it. A SecurityException skips recordShown, but the rest of the method still
			// runs.
			notificationManager.notify(notifyId, tickerNotification);
			PushNotifyRecorder.getInstance().recordShown(channel, notifyId);
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		// These fields are set after building, so they apply to both the custom and the fallback
		// notification; auto-cancel removes it when tapped.
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		notification.deleteIntent = deleteIntent;

		// Runs before notify, so the entry for this id is looked up ahead of the replacement. The
		// two -1 values skip the secondary and group lookups.
		cancelEntry(notifyId, -1, -1, notification);
		notificationManager.notify(notifyId, notification);

		// Report
		NotificationEvent report = new NotificationEvent(0);
		int pushId = 0;
		// A null msgId reports push id 0. A non-numeric value such as "abc" also leaves 0 once the
		// parse fails, while "42" reports 42.
		if (msgId == null) {
			pushId = 0;
		} else {
			try {
				pushId = Integer.valueOf(msgId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		report.setPushId(pushId);
		EventReporter.getInstance().report(report);
	}

	/**
	 * Calls Notification.Builder through reflection, so a missing or changed builder surfaces as
	 * an exception that postNotification turns into its fallback. The button view v3 is hidden, so
	 * only the icon, title and content show.
	 */
	private Notification buildCustomNotification(int iconId, CharSequence title, CharSequence content) throws Exception {
		Class builderClass = Class.forName("android.app.Notification$Builder");
		Constructor builderConstructor = builderClass.getDeclaredConstructor(new Class[]{Context.class});
		builderConstructor.setAccessible(true);
		Object builderObj = builderConstructor.newInstance(context);

		Method setSmallIcon = builderClass.getDeclaredMethod("setSmallIcon", int.class);
		Method setAutoCancel = builderClass.getDeclaredMethod("setAutoCancel", boolean.class);
		Method setContent = builderClass.getDeclaredMethod("setContent", RemoteViews.class);
		Method getNotification = builderClass.getDeclaredMethod("getNotification");

		setSmallIcon.invoke(builderObj, R.drawable.jx);
		setAutoCancel.invoke(builderObj, true);

		int layoutId = R.layout.fd;
		// The ROM checks run in this order and the first match wins, so a device matching several
		// checks gets the first layout listed.
		if (FeatureChecks.isWideNotificationRom() || FeatureChecks.isWideNotificationRomVariant()) {
			layoutId = R.layout.fg;
		} else if (FeatureChecks.isAltNotificationRom()) {
			layoutId = R.layout.ff;
		} else if (FeatureChecks.isCustomNotificationRom()) {
			layoutId = R.layout.fe;
		}

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);
		remoteView.setViewVisibility(R.id.v3, View.GONE);
		remoteView.setImageViewResource(R.id.uw, iconId);
		remoteView.setTextViewText(R.id.bq, title);
		// On a light notification theme the title is set to black.
		if (ThemeUtils.isLightNotificationTheme()) {
			remoteView.setTextColor(R.id.bq, Color.BLACK);
		}
		remoteView.setTextViewText(R.id.uy, content);
		setContent.invoke(builderObj, remoteView);

		// check the CustomView layout is ready (by looking for icon's ID)
		boolean isLayoutReady = remoteView != null ? isLayoutReady(remoteView.getLayoutId(), R.id.uw) : true;
		if (!isLayoutReady) {
			MyCrashHandler.getInstance().handleAnrCrash(new Exception("failed to expand remote view"));
			throw new Exception("CustomView not ready");
		}

		return (Notification) getNotification.invoke(builderObj);
	}

	/**
	 * Main entry for typed notifications. The id selects the content in createNotificationForType,
	 * which may post helper notifications itself and may return null, in which case nothing more
	 * is posted here. A non-null result is raised to the highest priority, posted, tracked, and
	 * given a dismiss alarm when an entry for it exists.
	 */
	public void showNotification(int id, CharSequence ticker, CharSequence title, CharSequence content,
			NotificationInfo info) {
		if (!isResourcesAvailable(context)) {
			MyCrashHandler.getInstance().handleAnrCrash(new Exception("retrieved null drawable"));
			return;
		}

		Notification notification = createNotificationForType(id, ticker, title, content, info);
		if (notification != null) {
			try {
				// Sets the priority field by reflection; 2 is the value of
				// Notification.PRIORITY_MAX. Where the field does not exist the call throws, and
				// the notification is posted at its default priority.
				Field priorityField = Notification.class.getDeclaredField("priority");
				priorityField.set(notification, 2);
			} catch (Exception ignore) {
			}

			// Id 502 is remapped through getNotificationIdFor before cancelling, posting and alarm
			// scheduling, so all three use the same id.
			if (id == 502) {
				id = getNotificationIdFor(info);
			}

			try {
				cancelEntry(id, -1, info != null ? info.groupId : -1, notification);
				// notify and the list update happen together under the instance lock, so
				// cancelNotification cannot run between them and leave a stale id in the list.
				synchronized (NotificationHelperHolder.INSTANCE) {
					notificationManager.notify(id, notification);
					if (!activeNotificationIds.contains(Integer.valueOf(id))) {
						activeNotificationIds.add(Integer.valueOf(id));
					}
				}
				// info.groupId is the third lookup key for the dismiss entry. When info is null,
				// -1 skips that lookup.
				scheduleDismissAlarm(id, -1, info != null ? info.groupId : -1);
			} catch (Exception e) {
				// Any failure in cancelling, posting or alarm setup is only logged, and the caller
				// gets no signal.
				FileLog.getInstance().log(e.getMessage());
			}
		}
	}
	
    /**
     * Returns true only when the app's resources load. It prefers the resources from
     * getRemoteResources, falls back to the context's own, then loads a drawable, a layout and a
     * string. Any exception, or a null drawable, gives false, and the callers then skip posting.
     */
    public static boolean isResourcesAvailable(Context context) {
        try {
            Resources r = getRemoteResources(context);
            if (r == null) {
                r = context.getResources();
            }
            if(r == null){
            	return false;
            }
            Drawable icon = r.getDrawable(R.drawable.e4);
            // touch the layout and the string so that broken resources throw here
            r.getLayout(R.layout.fd);
    		r.getString(R.string.a0f);
    		return icon != null;
    	} catch (Exception e) {
    		return false;
    	} 
    }
    
    
    /**
     * Returns false only when the inflated view is null or lacks the given id. An exception or
     * NoSuchFieldError during inflation still returns true, so only a clean inflate that lacks the
     * id counts as not ready.
     */
    public static boolean isLayoutReady(int layoutId, int id) {
		try {
			View view = LayoutInflater.from(MobileDubaApplication.getInstance()).inflate(layoutId, null);
			if (view == null || view.findViewById(id) == null)
				return false;

		} catch (Exception ignore) { 
		} catch (NoSuchFieldError ignore) {
		}
		return true;
	}

	/**
	 * Ids without a specific action get an empty intent; the extras that callers add are its only
	 * content.
	 */
	private Intent buildBaseIntent(int id, boolean isButton, NotificationInfo info) {
		return new Intent();
	}

	/**
	 * Maps action ids to launch intents. 2000 opens the scan forwarder and carries info.directToGp
	 * when info is given. 7000 and 7001 open the usage-stats tutorial with extra_from set to 1 or
	 * 10. Any other id gets an explicit ActionRouterActivity intent with no extras.
	 */
	private Intent buildActionIntent(int id, boolean isButton, NotificationInfo info) {
		Intent intent = new Intent();
		switch (id) {
		case 2000: {
			intent.setAction("ks.cm.antivirus.launch");
			intent.putExtra("Activity", "activity_forward_to_scan_main");
			if (info != null) {
				intent.putExtra("extra_is_direct_to_gp", info.directToGp);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		}
		case 7000: {
			intent.setAction("ks.cm.antivirus.launch");
			intent.putExtra("Activity", "UsageStatsPermTutorialActivity");
			intent.putExtra("extra_from", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		}
		case 7001: {
			intent.setAction("ks.cm.antivirus.launch");
			intent.putExtra("Activity", "UsageStatsPermTutorialActivity");
			intent.putExtra("extra_from", 10);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			break;
		}
		default:
			intent.setClass(context, ActionRouterActivity.class);
			break;
		}

		return intent;
	}

	/**
	 * Chooses the click intent by id, wraps it in an ActionPendingIntent whose request code is the
	 * id, and builds with the button shown. Only 7001 is built as ongoing; every other id here is
	 * auto-cancel.
	 */
	private Notification buildNotification(int id, CharSequence ticker, CharSequence title, CharSequence content,
			NotificationInfo info) {
		Intent newIntent = null;
		if (id == 2000 || id == 7000 || id == 7001) {
			newIntent = buildActionIntent(id, false, info);
		} else if (id == 300) {
			newIntent = buildScanIntent(id, info);
		} else {
			newIntent = buildBaseIntent(id, false, info);
		}
		ActionPendingIntent contentIntent = new ActionPendingIntent(newIntent, id, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification noti = null;
		if (id == 7001) {
			noti = buildNotificationWithIcon(id, ticker, title, content, info, R.drawable.iz, contentIntent, true, true);
		} else {
			noti = buildNotificationWithIcon(id, ticker, title, content, info, R.drawable.iz, contentIntent, true);
		}

		return noti;
	}

	/**
	 * Same as the full builder with ongoing set to false.
	 */
	private Notification buildNotificationWithIcon(int id, CharSequence ticker, CharSequence title,
			CharSequence content, NotificationInfo info, int iconId, ActionPendingIntent pi, boolean isButton) {
		return buildNotificationWithIcon(id, ticker, title, content, info, iconId, pi, isButton, false);
	}
	/**
	 * Picks an icon and layout by id, wires a content intent and an optional button intent, fills
	 * in the texts and verifies the layout. Any exception drops to a plain notification with no
	 * button. Despite its name, deleteIntent is the content intent taken from pi. A nonempty
	 * ticker is shown through a short-lived notification under id 50.
	 */
	private Notification buildNotificationWithIcon(int id, CharSequence ticker, CharSequence title,
			CharSequence content, NotificationInfo info, int iconId, ActionPendingIntent pi, boolean isButton, boolean ongoing) {
		PendingIntent deleteIntent = pi.getPendingIntent(context);
		// From API 17 the existing PendingIntent is cancelled and fetched again, so a fresh token
		// is returned and the old one can no longer be sent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (deleteIntent != null) {
				deleteIntent.cancel();
			}
			deleteIntent = pi.getPendingIntent(context);
		}

		Notification notification = null;
		boolean hasButton = isButton;

		// For these ids the icon replaces the passed iconId, and that override also carries into
		// the fallback notification in the catch block.
		if (id == 606) {
			iconId = R.drawable.j0;
		} else if (id == 300) {
			iconId = R.drawable.iy;
		} else if (id == 2000) {
			iconId = R.drawable.j2;
		} else if (id == 7000 || id == 7001) {
			iconId = R.drawable.j0;
		}

		try {
			Class builderClass = Class.forName("android.app.Notification$Builder");
			Constructor builderConstructor = builderClass.getDeclaredConstructor(new Class[]{Context.class});
			builderConstructor.setAccessible(true);
			Object builderObj = builderConstructor.newInstance(context);

			Method setSmallIcon = builderClass.getDeclaredMethod("setSmallIcon", int.class);
			Method setAutoCancel = builderClass.getDeclaredMethod("setAutoCancel", boolean.class);
			Method setContentIntent = builderClass.getDeclaredMethod("setContentIntent", PendingIntent.class);
			Method setContent = builderClass.getDeclaredMethod("setContent", RemoteViews.class);
			Method getNotification = builderClass.getDeclaredMethod("getNotification");
			Method setOngoing = builderClass.getDeclaredMethod("setOngoing", boolean.class);

			setSmallIcon.invoke(builderObj, R.drawable.jx);
			setContentIntent.invoke(builderObj, deleteIntent);
			// Ongoing and auto-cancel are exclusive: an ongoing notification stays until the code
			// cancels it.
			if (ongoing) {
				setOngoing.invoke(builderObj, true);
			} else {
			setAutoCancel.invoke(builderObj, true);
			}

			// Only 7001 with info.fullScreen set gets a full-screen intent. It reuses the content
			// intent, and the second argument marks it high priority.
			if (id == 7001 && info != null && info.fullScreen) {
				Method setFullScreenIntent = builderClass.getDeclaredMethod("setFullScreenIntent", PendingIntent.class, boolean.class);
				setFullScreenIntent.invoke(builderObj, deleteIntent, true);
			}

			// The device ROM checks take precedence; the id-specific layouts for 7000/7001 and
			// 512/513 apply only on other devices.
			int layoutId = R.layout.fd;
			if (FeatureChecks.isWideNotificationRom() || FeatureChecks.isWideNotificationRomVariant()) {
				layoutId = R.layout.fg;
			} else if (FeatureChecks.isAltNotificationRom()) {
				layoutId = R.layout.ff;
			} else if (FeatureChecks.isCustomNotificationRom()) {
				layoutId = R.layout.fe;
			} else {
				if (7000 == id || 7001 == id) {
					layoutId = R.layout.d8;
				} else if (id == 513 || id == 512) {
					layoutId = R.layout.fz;
				}
			}
			RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);

			Intent intent = null;
			// The button intent is built separately from the content intent. For 502 info must be
			// non-null, because info.packageName is read.
			if (id == 2000 || id == 7000 || id == 7001) {
				intent = buildActionIntent(id, true, info);
			} else if (id == 300) {
			    intent = buildScanIntent(id, info);
			} else if (id == 511 || id == 512 || id == 513) {
				intent = pi.intent;
			} else if (id == 502) {
				intent = new Intent("ks.cm.antivirus.launch");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | ActivityStarter.FLAG_ACTIVITY_PRIVATE);
				intent.putExtra("Activity", "AppLockCnRecommend");
				intent.putExtra("fromNotification", true);
				intent.putExtra("pkg", info.packageName);
			} else {
				intent = buildBaseIntent(id, true, info);
			}

			// Every button intent carries the id to cancel and a flag saying the button was
			// clicked.
			intent.putExtra("notify_cancel_id", id);
			intent.putExtra("click_button_action", true);
			if (isButton) {
                // The request code is the id with its sign bit set, so it never equals the plain
                // id that the content intent uses. For example, id 300 gives 0x8000012C, which is
                // -2147483348 as an int.
                PendingIntent deleteIntent2 = PendingIntent.getActivity(context,
                        id | 0x80000000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && deleteIntent2 != null) {
                    deleteIntent2.cancel();
                    deleteIntent2 = PendingIntent.getActivity(context, id | 0x80000000,
                            intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
				remoteView.setOnClickPendingIntent(R.id.v3, deleteIntent2);
			} else {
				// Without a button the view is hidden, so the label set later in setButtonText is
				// never seen.
				remoteView.setViewVisibility(R.id.v3, View.GONE);
			}

			// 512 and 513 show the target app's icon instead of a drawable. It is loaded
			// synchronously as a 40 dp square, after the image loader is configured if it is not
			// yet initialised. info must be non-null here.
			if (id == 513 || id == 512) {
				int size = DimenUtils.dpToPx(40.0F);
				com.nostra13.universalimageloader.core.assist.ImageSize targetSize = new com.nostra13.universalimageloader.core.assist.ImageSize(size, size);
				if (!ImageLoader.getInstance().isInited()) {
					initImageLoader();
				}
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync("package_icon://" + info.packageName, targetSize);
				remoteView.setImageViewBitmap(R.id.uw, bitmap);
				remoteView.setViewVisibility(R.id.ux, View.VISIBLE);
			} else {
				remoteView.setImageViewResource(R.id.uw, iconId);
			}

			if (7000 == id || 7001 == id) {
				// For 7000 and 7001 the title is parsed as HTML, so it must be a String; an empty
				// content hides the second line.
				Spanned fromHtmlTitle = Html.fromHtml((String) title);
				remoteView.setTextViewText(R.id.bq, fromHtmlTitle);

				if (TextUtils.isEmpty(content)) {
					remoteView.setViewVisibility(R.id.uy, View.GONE);
				} else {
					remoteView.setTextViewText(R.id.uy, content);
				}
			} else {
				remoteView.setTextViewText(R.id.bq, title);
			}

			// This runs for every id, so for 7000 and 7001 it sets the content text again after
			// the branch above, and a view hidden there stays hidden. For 606 the content is
			// parsed as HTML and must be a String.
			if (id == 606) {
				remoteView.setTextViewText(R.id.uy, Html.fromHtml((String) content));
			} else {
				remoteView.setTextViewText(R.id.uy, content);
			}

			if (ThemeUtils.isLightNotificationTheme()) {
				remoteView.setTextColor(R.id.bq, Color.BLACK);
			}

			setButtonText(id, remoteView, info);
			setContent.invoke(builderObj, remoteView);
			// Same readiness check as in buildCustomNotification; a throw here takes the catch
			// path below.
			boolean isLayoutReady = remoteView != null ? isLayoutReady(remoteView.getLayoutId(), R.id.uw) : true;
			if (!isLayoutReady) {
				MyCrashHandler.getInstance().handleAnrCrash(new Exception("failed to expand remote view"));

				throw new Exception("CustomView not ready");
			}

			notification = (Notification) getNotification.invoke(builderObj);

			// A nonempty ticker is shown by a separate plain notification under id 50, which is
			// cancelled 200 ms later.
			if (!TextUtils.isEmpty(ticker)) {
				postSimpleNotification(50, title, content, ticker, deleteIntent);
				schedulePendingCancel(50, 200);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure above lands here. The fallback gets the standard layout with no button,
			// and the intent rebuilt from pi carries intent_extra_has_button set to false. Its
			// PendingIntent uses request code 0 rather than the id.
			hasButton = false;
			Intent intent = pi.buildIntent();
			intent.putExtra("intent_extra_has_button", false);
			deleteIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (deleteIntent != null) {
					deleteIntent.cancel();
				}
				deleteIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			notification = new Notification(iconId, ticker, System.currentTimeMillis());
			if (ongoing) {
				notification.flags = Notification.FLAG_ONGOING_EVENT;
			} else {
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			}
			notification.setLatestEventInfo(context, title, content, deleteIntent);
			// In the fallback the ticker notification is posted under the real id, and
			// showNotification later posts the returned notification under that same id, which
			// replaces it.
			postSimpleNotification(id, title, content, ticker, deleteIntent);
		}

		// hasButton is false after a fallback, so the report matches what was shown. The event is
		// sent only when buildEventReport returns one.
		InfocEvent event = buildEventReport(id, hasButton, info);
		if (event != null) {
			EventReporter.getInstance().report(event);
		}

		return notification;
	}

	/**
	 * Picks the button label by id. 606, 318/319, 2000 and any unlisted id use cloud-configured
	 * strings with a local default; the other ids use local strings. For 2000 info must be
	 * non-null. The label goes in uppercase into button view v3 and unchanged into v4.
	 */
	private void setButtonText(int id, RemoteViews remoteView, NotificationInfo info) {
		String buttonText;
		if (id == 606) {
			buttonText = CloudConfigHelper.getString(7, R.string.w7, "intl_url_clean_notification_button_label");
		} else if (id == 318 || id == 319) {
			buttonText = CloudConfigHelper.getString(10, R.string.w7, "intl_junk_clean_noti_btn");
		} else if (id == 300) {
			buttonText = context.getResources().getString(R.string.qa);
		} else if (id == 502) {
			buttonText = context.getResources().getString(R.string.tm);
		} else if (id == 2000) {
			if (info.directToGp) {
				buttonText = CloudConfigHelper.getString(208, R.string.vx, "intl_update_notify_notie_button_text_a");
			} else {
				buttonText = CloudConfigHelper.getString(208, R.string.vy, "intl_update_notify_notie_button_text_b");
			}
		} else if (id == 7000 || id == 7001) {
			buttonText = context.getString(R.string.th);
		} else if (id == 511) {
			buttonText = context.getString(R.string.gi);
		} else if (id == 512) {
			buttonText = context.getString(R.string.gj);
		} else if (id == 513) {
			buttonText = context.getString(R.string.ds);
		} else {
			buttonText = CloudConfigHelper.getString(9, R.string.n3, "intl_database_notification_btn");
		}

		remoteView.setTextViewText(R.id.v3, buttonText.toUpperCase());
		remoteView.setTextViewText(R.id.v4, buttonText);
	}

	/**
	 * Returns a ticker-style notification when any of the four ROM checks matches or when the ROM
	 * version-name system property has a value other than its default; otherwise it returns null.
	 */
	private Notification buildMiuiNotification(int id, CharSequence ticker, CharSequence title, CharSequence content,
			int iconId, NotificationInfo info, PendingIntent pi) {
		Notification notification = null;
		String miui_hardware = SystemProperties.get("ro.miui.ui.version.name", "notMiui");
		if (FeatureChecks.isCustomNotificationRom() || FeatureChecks.isAltNotificationRom()) {
			notification = buildTickerNotification(id, ticker, title, content, iconId, info, pi);
		} else if (FeatureChecks.isWideNotificationRom() || FeatureChecks.isWideNotificationRomVariant()) {
			notification = buildTickerNotification(id, ticker, title, content, iconId, info, pi);
		} else {
			if ( !miui_hardware.equals("notMiui")){
				notification = buildTickerNotification(id, ticker, title, content, iconId, info, pi);
			}
		}
		return notification;
	}

	/**
	 * Builds a notification with a ticker, a content intent and the fixed layout e4 through
	 * Notification.Builder reflection. On failure it falls back to a plain auto-cancel
	 * notification and also posts a ticker notification under id directly, so the result is never
	 * null.
	 */
	private Notification buildTickerNotification(int id, CharSequence ticker, CharSequence title, CharSequence content,
			int iconId, NotificationInfo info, PendingIntent pi) {
		Notification notification = null;
		try {
			Class builderClass = Class.forName("android.app.Notification$Builder");
			Constructor builderConstructor = builderClass.getDeclaredConstructor(new Class[]{Context.class});
			builderConstructor.setAccessible(true);
			Object builderObj = builderConstructor.newInstance(context);

			Method setSmallIcon = builderClass.getDeclaredMethod("setSmallIcon", int.class);
			Method setTicker = builderClass.getDeclaredMethod("setTicker", CharSequence.class);
			Method setAutoCancel = builderClass.getDeclaredMethod("setAutoCancel", boolean.class);
			Method setContentIntent = builderClass.getDeclaredMethod("setContentIntent", PendingIntent.class);
			Method setContent = builderClass.getDeclaredMethod("setContent", RemoteViews.class);
			Method getNotification = builderClass.getDeclaredMethod("getNotification");

			setSmallIcon.invoke(builderObj, R.drawable.jx);
			setTicker.invoke(builderObj, ticker);
			setAutoCancel.invoke(builderObj, true);
			setContentIntent.invoke(builderObj, pi);

			RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.e4);
			remoteView.setImageViewResource(R.id.uw, iconId);
			remoteView.setTextViewText(R.id.bq, title);
			remoteView.setTextViewText(R.id.uy, content);
			setContent.invoke(builderObj, remoteView);

			notification = (Notification) getNotification.invoke(builderObj);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} catch (Exception e) {
			e.printStackTrace();
			notification = new Notification(iconId, ticker, System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(context, title, content, pi);
			postSimpleNotification(id, title, content, ticker, pi);
		}
		return notification;
	}

	private InfocEvent buildEventReport(int id, boolean isButton, NotificationInfo info) {
		return null;
	}

	/**
	 * Cancels the posted notification and drops its id from activeNotificationIds under the
	 * instance lock. A failing cancel is ignored, so the list is still cleaned, and an id that was
	 * never posted changes nothing.
	 */
	public void cancelNotification(int notifyId) {
		synchronized (NotificationHelperHolder.INSTANCE) {
			try { 
				notificationManager.cancel(notifyId);
			} catch (Exception e) {
			} 
			if (activeNotificationIds.contains(Integer.valueOf(notifyId))) {
				activeNotificationIds.remove(Integer.valueOf(notifyId));
			}
		}
	}

	/**
	 * Immediately cancels any pending delayed cancel, and its notification, for both ids; an id
	 * with nothing pending is left as it is.
	 */
	public void cancelDelayed(int rootId, int subId) {
		removePendingCallbacks(rootId, subId);
	}

	/**
	 * Dispatches on the id: it reports the event for that type, builds the intent and
	 * notification, and returns the notification for showNotification to post. Several cases post
	 * their own helper notification and return null, as do unknown ids, 502 and 1900.
	 */
	private Notification createNotificationForType(int id, CharSequence ticker, CharSequence title,
			CharSequence content, NotificationInfo info) {
		new Intent();
		Notification notification = null;

		switch (id) {
		case 300: {
			NotificationEvent event = new NotificationEvent(0);
			event.setNotiType(62);
			KInfocClient.getInstance(context).report(event);
			notification = buildNotification(id, ticker, title, content, info);
			break;
		}
		case 301: {
			// alternate the ticker text so that a repeated post shows the ticker again
			CharSequence updatedTicker;
			if (tickerToggle == 0) {
				updatedTicker = ticker + " ";
				tickerToggle = 1;
			} else {
				tickerToggle = 0;
				updatedTicker = ticker;
			}
			notification = new Notification(R.drawable.j1, null, 0L);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(context, 301, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, title, content, contentIntent);
			// The ticker notification goes out under 301 now. On ordinary devices the plain
			// notification built above is returned; on the matched ROMs it is replaced by the
			// ticker-style one, built with the same content intent.
			postSimpleNotification(301, title, content, updatedTicker, contentIntent);
			if (!FeatureChecks.isCustomNotificationRom() && !FeatureChecks.isAltNotificationRom()
					&& !FeatureChecks.isWideNotificationRom() && !FeatureChecks.isWideNotificationRomVariant()) {
				break;
			}
			notification = buildMiuiNotification(301, updatedTicker, title, content, R.drawable.j1, info, contentIntent);
			break;
		}
		case 304: {
			notification = new Notification(R.drawable.en, ticker, System.currentTimeMillis());
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent();
			// Uses request code 301 with an empty intent, the same pair as case 301, so the two
			// ids resolve to one PendingIntent.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 301, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (contentIntent != null) {
					contentIntent.cancel();
				}
				contentIntent = PendingIntent.getActivity(context, 301, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			notification.setLatestEventInfo(context, title, content, contentIntent);
			break;
		}
		case 315: {
			notification = new Notification(R.drawable.j1, ticker, System.currentTimeMillis());
			// Opens the scan screen with enter 2 and enter_from 4. Request code 315 keeps this
			// PendingIntent apart from those of other ids.
			Intent intent = new Intent(context, ScanMainActivity.class);
			intent.putExtra("enter", 2);
			intent.putExtra("enter_from", 4);
			PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (contentIntent != null) {
					contentIntent.cancel();
				}
				contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(context, title, content, contentIntent);
			postSimpleNotification(315, title, content, ticker, contentIntent);
			if (!FeatureChecks.isCustomNotificationRom() && !FeatureChecks.isAltNotificationRom()
					&& !FeatureChecks.isWideNotificationRom() && !FeatureChecks.isWideNotificationRomVariant()) {
				break;
			}
			notification = buildMiuiNotification(315, ticker, title, content, R.drawable.j1, info, contentIntent);
			break;
		}
		case 316: {
			Intent intent = new Intent(context, ScanMainActivity.class);
			intent.putExtra("from", ticker);
			intent.putExtra("enter_from", 6);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notification = buildNotificationWithIcon(id, ticker, title, content, info, R.drawable.j0,
					new ActionPendingIntent(intent, id, PendingIntent.FLAG_UPDATE_CURRENT), false);
			break;
		}
		case 317: {
			notification = new Notification(R.drawable.j0, ticker, System.currentTimeMillis());
			PendingIntent contentIntent;
			// When the store app is installed, this opens that app's main activity on the market
			// URI; setData replaces the https URI given to the constructor. Without the store app,
			// a browsable https view intent is used instead.
			if (PackageUtils.isPackageInstalled("com.android.vending")) {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ "com.alterel.security.heartbleed" + "&referrer=utm_source%3D" + "push_by_cms"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity");
				intent.setData(Uri.parse("market://details?id=" + "com.alterel.security.heartbleed"
						+ "&referrer=utm_source%3D" + "push_by_cms"));
				contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (contentIntent != null) {
						contentIntent.cancel();
					}
					contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
			} else {
				Intent intent = new Intent("android.intent.action.VIEW",
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ "com.alterel.security.heartbleed"));
				intent.addCategory("android.intent.category.BROWSABLE");
				intent.addCategory("android.intent.category.DEFAULT");
				contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (contentIntent != null) {
						contentIntent.cancel();
					}
					contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
			}
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(context, title, content, contentIntent);
			postSimpleNotification(317, title, content, ticker, contentIntent);
			if (!FeatureChecks.isCustomNotificationRom() && !FeatureChecks.isAltNotificationRom()
					&& !FeatureChecks.isWideNotificationRom() && !FeatureChecks.isWideNotificationRomVariant()) {
				break;
			}
			notification = buildMiuiNotification(317, ticker, title, content, R.drawable.j0, info, contentIntent);
			break;
		}
		case 318:
			EventReporter.getInstance().report(new NotificationEvent(0, 16));
			notification = buildNotification(id, ticker, title, content, info);
			break;
		case 319:
			EventReporter.getInstance().report(new NotificationEvent(0, 15));
			notification = buildNotification(id, ticker, title, content, info);
			break;
		case 320:
			EventReporter.getInstance().report(new NotificationEvent(0, 72));
			notification = buildNotification(id, ticker, title, content, info);
			break;
		case 500: {
			Intent intent = new Intent();
			PendingIntent deleteIntent = PendingIntent.getActivity(context, 501, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (deleteIntent != null) {
					deleteIntent.cancel();
				}
				deleteIntent = PendingIntent.getActivity(context, 501, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}

			// Case 500 only shows a ticker: it posts under 501, removes that after 200 ms, and
			// returns null so showNotification posts nothing more.
			postSimpleNotification(501, title, content, ticker, deleteIntent);

			schedulePendingCancel(501, 200);
			notification = null;
			break;
		}
		case 502:
			notification = null;
			break;
		case 504: {
			NotificationInfo scanInfo = new NotificationInfo();
			scanInfo.directToGp = true;
			if (TextUtils.isEmpty(content)) {
				// With no content, the build goes on only while a delayed cancel is pending for
				// 504; otherwise null is returned.
				synchronized (pendingRunnables) {
					if (pendingRunnables.get(504) == null) {
						return null;
					}
				}
			}
			// Cancels pending removals and the current notifications for 504 and 505 before
			// rebuilding from freshly reloaded scan results.
			removePendingCallbacks(504, 505);
			ScanResultStore.getInstance().reload();
			int dangerCount = ScanResultStore.getInstance().getDangerCount();
			int appThreatCount = ScanResultStore.getInstance().getAppThreatCount();
			int otherThreatCount = ScanResultStore.getInstance().getOtherThreatCount();
			int extraDangerCount = ScanResultStore.getExtraDangerCount();
			int riskCount = ScanResultStore.getRiskCount();
			boolean hasExtraProblem = ScanResultStore.hasExtraProblem();
			// For example, one extra problem, 2 dangers, no extra dangers and 1 risk give 1 + 3 =
			// 4. Because scanInfo is created above with directToGp set to true, the next branch
			// always sets appThreatCount and problemCount to 1.
			int problemCount = (hasExtraProblem ? 1 : 0) + (dangerCount + extraDangerCount + riskCount);
			if (scanInfo != null && scanInfo.directToGp) {
				appThreatCount = 1;
				problemCount = 1;
			}
			if (problemCount == 0) {
				return null;
			}
			// Widgets get a danger broadcast when any danger exists, a risk broadcast when only
			// risks exist, and none otherwise. The stored problem count is updated along with each
			// broadcast.
			if (dangerCount <= 0 && extraDangerCount <= 0) {
				if (riskCount > 0) {
					Intent broadcast = new Intent();
					broadcast.setAction("ks.cm.antivirus.widget.ACTION_RISK");
					broadcast.putExtra("extra_to_problems", problemCount);
					GlobalPref.getInstance().setProblemCount(problemCount);
					context.sendBroadcast(broadcast);
				}
			} else {
				Intent broadcast = new Intent();
				broadcast.setAction("ks.cm.antivirus.widget.ACTION_DANGER");
				broadcast.putExtra("extra_to_problems", problemCount);
				GlobalPref.getInstance().setProblemCount(problemCount);
				context.sendBroadcast(broadcast);
			}
			String message;
			// With no extra dangers or risks, app threats name the first flagged app (R.string.oo
			// for one, R.string.on with the count otherwise), and other threats alone name the
			// first other package; any other case uses the count message. For example, danger 1,
			// app threat 1, other 0 and risk 0 give R.string.oo with the app label.
			if (extraDangerCount == 0 && riskCount == 0
					&& (appThreatCount == 0 || otherThreatCount == 0 || dangerCount == appThreatCount || !hasExtraProblem)) {
				if (otherThreatCount == 0 && appThreatCount != 0 || dangerCount != 0 && dangerCount == appThreatCount) {
					if (TextUtils.isEmpty(content)) {
						String pkg = ScanResultStore.getInstance().getAppThreatPackage(0);
						if (TextUtils.isEmpty(pkg)) {
							return null;
						}
						content = PackageUtils.getAppLabel(pkg);
					}
					message = appThreatCount == 1 ? context.getString(R.string.oo, content)
							: context.getString(R.string.on, content, Integer.valueOf(appThreatCount));
				} else {
					// Returns null unless there are no app threats and at least one other threat.
					if (appThreatCount != 0 || otherThreatCount == 0) {
						return null;
					}
					if (TextUtils.isEmpty(content)) {
						String pkg = ScanResultStore.getInstance().getOtherThreatPackage(0);
						if (TextUtils.isEmpty(pkg)) {
							return null;
						}
						content = PackageUtils.getAppLabel(pkg);
					}
					message = otherThreatCount == 1 ? context.getString(R.string.ol, content)
							: context.getString(R.string.ok, content, Integer.valueOf(otherThreatCount));
				}
			} else {
				message = context.getString(R.string.op, Integer.valueOf(problemCount));
			}
			Intent intent = new Intent(context, ScanMainActivity.class);
			int state = 3;
			CharSequence notifyTitle;
			// Danger gives state 2 with the danger title, risk alone gives state 1 with the risk
			// title, and anything else gives state 3 with the caller's title. finalState is 2
			// whenever scanInfo.directToGp is set, which it always is here.
			if (dangerCount <= 0 && extraDangerCount <= 0) {
				if (riskCount > 0) {
					state = 1;
					notifyTitle = context.getString(R.string.om);
				} else {
					notifyTitle = title;
				}
			} else {
				state = 2;
				notifyTitle = context.getString(R.string.oq);
			}
			int finalState = scanInfo != null && scanInfo.directToGp ? 2 : state;
			intent.putExtra("enter", 2);
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra("state", finalState);
			intent.putExtra("enter_from", 1);
			intent.putExtra("enter_page_from", 16);
			notification = buildNotificationWithIcon(id, ticker, notifyTitle, message, scanInfo, R.drawable.iy,
					new ActionPendingIntent(intent, 504, PendingIntent.FLAG_UPDATE_CURRENT), false);
			break;
		}
		case 506: {
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(context, 507, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (contentIntent != null) {
					contentIntent.cancel();
				}
				contentIntent = PendingIntent.getActivity(context, 507, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			// Works like case 500 but under 507. On the matched ROMs it also returns a
			// ticker-style notification for showNotification to post.
			postSimpleNotification(507, title, content, ticker, contentIntent);
			if (!FeatureChecks.isCustomNotificationRom() && !FeatureChecks.isAltNotificationRom()
					&& !FeatureChecks.isWideNotificationRom() && !FeatureChecks.isWideNotificationRomVariant()) {
				notification = null;
			} else {
				notification = buildMiuiNotification(507, ticker, title, content, R.drawable.j1, info, contentIntent);
			}
			schedulePendingCancel(507, 200);
			break;
		}
		case 511: {
			Intent intent = new Intent(context, NotificationGuideActivity.class);
			intent.putExtra("entry", 3);
			// info must be non-null. The content intent uses request code 0 with
			// FLAG_CANCEL_CURRENT, so a matching earlier PendingIntent is cancelled and replaced.
			intent.putExtra("key_pkg_name", info.packageName);
			intent.putExtra("from", (byte) 3);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notification = buildNotificationWithIcon(id, ticker, title, content, info, R.drawable.iz,
					new ActionPendingIntent(intent, 0, PendingIntent.FLAG_CANCEL_CURRENT), true);
			// Swiping the notification away sends this broadcast to DeleteNotifyReceiver with the
			// package name and source. It replaces any delete intent the builder set.
			Intent deleteIntent = new Intent(context, DeleteNotifyReceiver.class);
			deleteIntent.setAction("del_hide_recommend_notification");
			deleteIntent.putExtra("del_prority_notification_report_item", info.packageName);
			deleteIntent.putExtra("del_prority_notification_report_item_from", (byte) 1);
			PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (broadcast != null) {
					broadcast.cancel();
				}
				broadcast = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
			}
			notification.deleteIntent = broadcast;
			break;
		}
		case 512:
		case 513: {
			// Both ids take one path. info must be non-null, and its highlightType and from are
			// passed to createLaunchIntent and repeated in the delete broadcast.
			Intent intent = NotifyHighlightGuideActivity.createLaunchIntent(context, info.packageName,
					info.highlightType, info.from);
			notification = buildNotificationWithIcon(id, ticker, title, content, info, R.drawable.iz,
					new ActionPendingIntent(intent, 0, PendingIntent.FLAG_CANCEL_CURRENT), true);
			Intent deleteIntent = new Intent(context, DeleteNotifyReceiver.class);
			deleteIntent.setAction("delete_highlight_rcmd_notification");
			deleteIntent.putExtra("del_prority_notification_report_item", info.packageName);
			deleteIntent.putExtra("del_prority_notification_report_item_from", info.from);
			PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (broadcast != null) {
					broadcast.cancel();
				}
				broadcast = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
			}
			notification.deleteIntent = broadcast;
			break;
		}
		case 600:
		case 602:
		case 604: {
			NotificationEvent event = new NotificationEvent(0);
			int subType = 0;
			// Sub-types 1, 2 and 3 for 600, 602 and 604 go into both the event and the click
			// report.
			switch (id) {
			case 600:
				subType = 1;
				break;
			case 602:
				subType = 2;
				break;
			case 604:
				subType = 3;
				break;
			default:
				break;
			}
			event.setNotiType(3);
			event.setNotiSubType(subType);
			EventReporter.getInstance().report(event);
			ClickReport clickReport = new ClickReport(ClickReport.getTimestamp(), subType, 0);
			KInfocClient.getInstance(context).report(clickReport);
			notification = buildLegacyNotification(id, ticker, title, content);
			break;
		}
		// Shares type 3 and sub-type 1 with case 600, but is built with a button through
		// buildNotification rather than through buildLegacyNotification.
		case 606: {
			NotificationEvent event = new NotificationEvent(0);
			event.setNotiType(3);
			event.setNotiSubType(1);
			EventReporter.getInstance().report(event);
			ClickReport clickReport = new ClickReport(ClickReport.getTimestamp(), 1, 5, 0);
			KInfocClient.getInstance(context).report(clickReport);
			notification = buildNotification(id, ticker, title, content, info);
			break;
		}
		case 1900:
			notification = null;
			break;
		case 2000: {
			// report first
			UpdateManager.report(1, 1, 0);

			// Both reports are sent before building, so they go out even when the build falls
			// back.
			EventReporter.getInstance().report(new NotificationEvent(0, 59));

			notification = buildNotification(id, ticker, title, content, info);
			break;
		}
		case 7000: {
			EventReporter.getInstance().report(new NotificationEvent(0, 60));

			new LollipopReport(1, 1, 1).report();

			notification = buildNotification(id, ticker, title, content, info);
			break;
		}
		case 7001: {
			EventReporter.getInstance().report(new NotificationEvent(0, 73));

			new LollipopReport(1, 23, 1).report();

			notification = buildNotification(id, ticker, title, content, info);
			break;
		}
		default:
			notification = null;
			break;
		}

		// Grouped ids are cancelled only when something will be posted, so cases that return null
		// leave them showing.
		if (notification != null) {
			cancelGroupedNotifications(id);
		}

		return notification;
	}
    
    /**
     * Cancels each id that NotificationGroups lists for notifyId; a null or empty list does
     * nothing.
     */
    private void cancelGroupedNotifications(int notifyId) {
		ArrayList<Integer> subIds = NotificationGroups.getGroupedIds(notifyId);
		if (subIds != null && subIds.size() > 0) {
			for (Integer id : subIds) {
				cancelNotification(id);
			}
		}
	}

	/**
	 * Posts a minimal notification carrying the ticker under notiId, with when set to 0. The first
	 * text argument is the title and the second the body. Failures are printed and swallowed, so
	 * callers carry on.
	 */
	private void postSimpleNotification(int notiId, CharSequence content, CharSequence description, CharSequence ticker,
			PendingIntent contentIntent) {
		Notification tickerNotification = new Notification();
		tickerNotification.tickerText = ticker;
		tickerNotification.when = 0;
		tickerNotification.icon = R.drawable.jx;
		try {
			tickerNotification.setLatestEventInfo(context, content, description, contentIntent);
			notificationManager.notify(notiId, tickerNotification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the locks in this order: pendingRunnables first, then the instance lock inside
	 * cancelNotification.
	 */
	private void removePendingCallbacks(int rootId, int subId) {
		synchronized (pendingRunnables) {
			Runnable pending = pendingRunnables.get(rootId);
			if (pending != null) {
				mainHandler.removeCallbacks(pending);
				cancelNotification(rootId);
				pendingRunnables.remove(rootId);
			}
			pending = pendingRunnables.get(subId);
			if (pending != null) {
				mainHandler.removeCallbacks(pending);
				cancelNotification(subId);
				pendingRunnables.remove(subId);
			}
		}
	}

	/**
	 * Stores a runnable under notifyId. After delay ms on the main thread it cancels that
	 * notification, removes its own entry, and reports an event for 502. With a delay of 0 or less
	 * the runnable is stored but never posted.
	 */
	private void schedulePendingCancel(final int notifyId, long delay) {
		synchronized (pendingRunnables) {
			Runnable pending = new Runnable() {
				@Override
				public void run() {
					// The cancel runs outside the pendingRunnables lock, which is taken only to
					// remove the entry.
					cancelNotification(notifyId);

					synchronized (pendingRunnables) {
						pendingRunnables.remove(notifyId);
					}

					switch (notifyId) {
					case 502: {
						NotificationEvent event = new NotificationEvent(2);
						event.setNotiType(1);
						EventReporter.getInstance().report(event);
						break;
					}
					default:
						break;
					}
				}
			};
			pendingRunnables.put(notifyId, pending);
			if (delay > 0) {
				mainHandler.postDelayed(pending, delay);
			}
		}
	}

	/**
	 * Builds the scan-result notifications 600, 602 and 604 without a button; any other id returns
	 * null. Each id pairs with an extra id one higher, whose notification is cancelled 200 ms
	 * later. For example, 602 uses icon j0, state 1 and enter 2, and schedules removal of 603.
	 */
	private Notification buildLegacyNotification(int id, CharSequence ticker, CharSequence title, CharSequence content) {
		Notification noti = null;
		int extraId = -1;
		switch (id) {
		case 600:
			extraId = 601;
			break;
		case 602:
			extraId = 603;
			break;
		case 604:
			extraId = 605;
			break;
		default:
			return noti;
		}
		Intent newIntent = new Intent(context, ScanMainActivity.class);

		int iconId = R.drawable.iz;
		int state;
		int enter;
		switch (id) {
		case 600:
			iconId = R.drawable.j1;
			enter = 4;
			state = 3;
			break;
		case 602:
			iconId = R.drawable.j0;
			state = 1;
			enter = 2;
			break;
		case 604:
			iconId = R.drawable.iy;
			state = 2;
			enter = 2;
			break;
		default:
			state = 3;
			enter = 0;
			break;
		}
		newIntent.putExtra("enter", enter);
		newIntent.putExtra("state", state);
		newIntent.putExtra("enter_from", 2);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

		ActionPendingIntent contentIntent = new ActionPendingIntent(newIntent, id, PendingIntent.FLAG_UPDATE_CURRENT);

		noti = buildNotificationWithIcon(id, ticker, title, content, new NotificationInfo(), iconId, contentIntent,
				false);

		schedulePendingCancel(extraId, 200);

		return noti;
	}

	private int getNotificationIdFor(NotificationInfo info) {
		return 502;
	}

	/**
	 * Tries three keys in order: primaryId in the primary map, secondaryId in the same map, then
	 * tertiaryId in the secondary map. A value of -1 or less skips its key, and null is returned
	 * when nothing matches. For example, (300, -1, 7) looks up 300, skips the second key, then
	 * looks up 7.
	 */
	private NotifyEntry findEntry(int primaryId, int secondaryId, int tertiaryId) {
		NotifyEntry entry = entriesByPrimaryId.get(primaryId);
		if (entry == null) {
			if (secondaryId > -1) {
				entry = entriesByPrimaryId.get(secondaryId);
			}
		}
		if (entry == null) {
			if (tertiaryId > -1) {
				entry = entriesBySecondaryId.get(tertiaryId);
			}
		}
		return entry;
	}

	private SparseArray<Long> createTimestampMap() {
		return new SparseArray<Long>();
	}

	private void initMaps() {
		entriesByPrimaryId = new SparseArray<NotifyEntry>();
		entriesBySecondaryId = new SparseArray<NotifyEntry>();
	}

	/**
	 * Sets a single RTC alarm that broadcasts a cancel for id once the entry's dismiss interval
	 * has passed. Without an entry, or with an interval of 0 or less, nothing is scheduled and any
	 * earlier alarm is kept. For example, an interval of 3000 fires about 3 seconds from now.
	 */
	private void scheduleDismissAlarm(int id, int cateId, int pkgId) {
		Intent newIntent = null;
		NotifyEntry entry = findEntry(id, cateId, pkgId);
		if (entry != null) {
			long interval = entry.getDismissInterval();
			if (interval > 0) {
				newIntent = new Intent(context, NotificationDismissReceiver.class);
				newIntent.setAction("ks.cm.antivirus.notification.action.cancel");
				newIntent.putExtra("cancel_notify_id", id);
				newIntent.putExtra("report_noti_type", entry.getReportType());

				// The id as a category makes the intent differ per id under Intent.filterEquals,
				// so the shared request code 1 does not merge PendingIntents for different ids.
				newIntent.addCategory(Integer.toString(id));

				// Only one alarm is tracked, so a new one replaces the previous one, even when the
				// previous one was for a different id.
				if (alarmIntent != null) {
					AlarmService.cancelAlarm(context, alarmIntent);
					alarmIntent = null;
				}

				alarmIntent = PendingIntent.getBroadcast(context, 1, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					if (alarmIntent != null) {
						alarmIntent.cancel();
					}
					alarmIntent = PendingIntent.getBroadcast(context, 1, newIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
				}

				long wakeTime = System.currentTimeMillis() + interval;

				AlarmService.setAlarm(context, AlarmManager.RTC, wakeTime, alarmIntent);
			}
		}
	}

	private void cancelEntry(int primaryId, int secondaryId, int tertiaryId, Notification noti) {
		NotifyEntry entry = findEntry(primaryId, secondaryId, tertiaryId);
	}

	/**
	 * Opens the scan screen with enter_from 33 in a new task.
	 */
	private Intent buildScanIntent(int id, NotificationInfo info) {
		Intent newIntent = new Intent(context, ScanMainActivity.class);
		newIntent.putExtra("enter_from", 33);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return newIntent;
	}

	/**
	 * Configures the global image loader with the application context, AppImageDownloader and
	 * last-in-first-out task order. buildNotificationWithIcon calls it only when isInited is
	 * false.
	 */
	private void initImageLoader() {
		com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(MobileDubaApplication.getInstance().getApplicationContext());
		builder.imageDownloader(new ks.cm.antivirus.imageloader.AppImageDownloader(MobileDubaApplication.getInstance().getApplicationContext()));
		builder.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(builder.build());
	}
	
    /**
     * Fetches resources for the fixed package name as user 0 through a hidden PackageManager
     * method called by reflection. It returns null when the method is missing, the call fails, or
     * the platform throws AbstractMethodError; isResourcesAvailable then falls back to the
     * context's own resources.
     */
    public static Resources getRemoteResources(Context context) {
        Resources resources = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            Method method = PackageManager.class.getDeclaredMethod("getResourcesForApplicationAsUser", String.class,
                    Integer.TYPE);
            resources = (Resources) method.invoke(packageManager, "com.cmsecurity.notimanager",
                    0);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (AbstractMethodError e) {
        }

        return resources;
    }

}
