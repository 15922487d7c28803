/*
 * Singleton interceptor for the notification listener. Each posted notification goes to the base
 * class's interceptNotification overload, which decides whether to suppress it. Suppressed
 * notifications are kept per package in notificationsByPackage, one item per package is written to
 * the database, and a broadcast tells listeners that new data is there. start2 merges stored
 * entries back in once, on a background thread. The read methods return copied groups, while the
 * remove and clear methods change the map in place. Every method here that reads or changes
 * notificationsByPackage does so inside dataLock; keywordRules is replaced under keywordLock.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import ks.cm.antivirus.applock.service.NotificationMonitorService;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.database.BackupNotificationDao;
import ks.cm.antivirus.notification.intercept.database.NotificationTimeComparator;
import ks.cm.antivirus.notification.intercept.flow.FlowActions;
import ks.cm.antivirus.notification.intercept.model.NotificationGroup;
import ks.cm.antivirus.notification.intercept.model.NotificationMessage;
import ks.cm.antivirus.notification.intercept.model.RuleConfig;
import ks.cm.antivirus.notification.intercept.ui.PriorityNotifier;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptPermanentReceiver;
import ks.cm.antivirus.report.EventReporter;
import ks.cm.antivirus.report.MutedNotiEvent;

@TargetApi(18)
public class NotificationInterceptor2 extends NotificationInterceptor {

	/**
	 * Created lazily in getInstance, which is synchronized so concurrent first calls still share
	 * one instance.
	 */
	private static NotificationInterceptor2 instance;
	// whether restoring from the database has been started, it is only done once
	private static boolean restoreStarted = false;
	
	public static synchronized NotificationInterceptor2 getInstance() {
		if (instance == null) {
			instance = new NotificationInterceptor2();
		}
		return instance;
	}

	private NotificationInterceptor2() {
	
	}
	
	public void start2(final NotificationMonitorService monitorService) {
		// the following check is processed every time the service is started
		if(NotiPrefs.getInstance().isInterceptApplied() && 
				FlowActions.isListenerEnabled()) {
			NotificationInterceptPermanentReceiver.initExpandHistoryRouter();
		}
		// The flag is set before the thread starts, so a second start2 call made while the restore
		// is still running does not launch another one.
		if(!restoreStarted) {
			restoreStarted = true;
		  new Thread("[noti]restore_noti_from_db") {
    		public void run() {
    			restoreFromDatabase();
    			// The broadcast is sent only after the merge, so receivers see the restored
    			// entries.
    			NotificationInterceptPermanentReceiver.sendBroadCastNewlyNotify();
    		}
    	}.start(); 	
		}
		
	}

	/*
	 * Restore data from database.
	 */
	void restoreFromDatabase() {
		// The database is read outside the lock so posting threads are not blocked by I/O. Only
		// the merge holds dataLock, and stored entries are added to any list already held for the
		// same package unless that list already holds their id.
		Map<String, List<RuleConfig>> storedPackage = BackupNotificationDao.loadGroups();
		synchronized (dataLock) {
			for (Entry<String, List<RuleConfig>> entry : storedPackage.entrySet()) {
				// When the package has no live list, the stored list itself becomes the live list
				// without a copy, and later intercepts append to it.
				List<RuleConfig> current = notificationsByPackage.get(entry.getKey());
				if (current == null) {
					notificationsByPackage.put(entry.getKey(), entry.getValue());
					continue;
				}
				for (RuleConfig stored : entry.getValue()) {
					boolean held = false;
					for (RuleConfig inList : current) {
						// Priority holds the notification id, because interceptNotification sets
						// it from getId. Example: a live list holding id 7 merged with stored ids
						// 7 and 9 appends only 9.
						if (inList.getPriority() == stored.getPriority()) {
							held = true;
						}
					}
					if (!held) {
						current.add(stored);
					}
				}
			}
		}
	}

	/*
	 * Handle a posted notification; on the first run scan all active notifications.
	 */
	public void onNotificationPosted(final NotificationListenerService service,
			StatusBarNotification sbn) {
		boolean isIntercepted = false;
		// The latest service is kept so getActiveNotifications and onNotificationRemoved act
		// through it.
		if (listenerService != service) {
			listenerService = service;
		}

		boolean isDetection = isDetectionNotification(sbn);

		// A full pass runs when id 9001 arrives while enabled is false, or when the notification
		// is a detection one. Notifications posted before that point were never examined, so the
		// pass re-checks them all.
		boolean isFirstNotification = (sbn.getId() == 9001 && !enabled)
				|| isDetection;
		if (isFirstNotification) {
			if (isDetection) {
				// If cancelling through the listener fails, id 9002 is cancelled through
				// NotificationManager, which only affects this app's own notification with that
				// id.
				if (!cancelNotification(service, sbn)) {
					((NotificationManager) service
							.getSystemService(Context.NOTIFICATION_SERVICE))
							.cancel(9002);
				}
			}
			// Setting enabled stops later 9001 posts from rescanning until resetSummaryState
			// clears it.
			enabled = true;
			StatusBarNotification[] notifications = service
					.getActiveNotifications();
			// On the scan path the result is true if any active notification was intercepted.
			for (StatusBarNotification n : notifications) {
				if (interceptNotification(service, n)) {
					isIntercepted = true;
				}
			}
		} else {
			isIntercepted = interceptNotification(service, sbn);
		}

		// Only the notification that triggered this call is reported, even when a full scan ran.
		if (NotiPrefs.getInstance().isReportEnabled() && FlowActions.isListenerEnabled() && 
				NotiPrefs.getInstance().isInterceptApplied()) {
	        reportNotification(isIntercepted, sbn);
		}

		if (isIntercepted) {
			final long sublimeTime = 2500;
		    // Vibration is skipped if PriorityNotifier showed something under 2500 ms ago.
		    // Example: last shown 1000 ms ago gives a difference below 2500, so there is no
		    // vibration.
		    boolean vibrate = (System.currentTimeMillis() - PriorityNotifier.getLastShownTime()) < sublimeTime ? false : true;
		    if (vibrate) {
		        final MobileDubaApplication mdbApp = MobileDubaApplication.getInstance();
		        final Context mdbAppCtx = mdbApp.getApplicationContext();
	            Vibrator v = (Vibrator) mdbAppCtx.getSystemService(Context.VIBRATOR_SERVICE);
	            long[] pattern = {0, 0, 2000};
	            // A repeat index of -1 plays the pattern once without looping.
	            v.vibrate(pattern, -1);
		    }
			// Counters, the update time and the broadcast change only when something was
			// intercepted.
			NotiPrefs.getInstance().updateTotalCleanCount(false);
			NotiPrefs.getInstance().setUpdateTime(System.currentTimeMillis());
			NotificationInterceptPermanentReceiver.sendBroadCastNewlyNotify();
		}
	}

	private void reportNotification(boolean isIntercepted, StatusBarNotification sbn) {
		byte sectionId = 0;
		// Section 1 means intercepted and section 2 means passed through as a normal notification.
		// A foreground-service or ongoing notification that was not intercepted produces no event.
		if (isIntercepted) {
			sectionId = (byte) 1;
			MutedNotiEvent event = new MutedNotiEvent(sectionId, sbn.getPackageName());
            EventReporter.getInstance().report(event);
		} else if ((sbn.getNotification().flags & Notification.FLAG_FOREGROUND_SERVICE) == 0 && 
		        (sbn.getNotification().flags & Notification.FLAG_ONGOING_EVENT) == 0 ) {
		    sectionId = (byte) 2;
		    MutedNotiEvent event = new MutedNotiEvent(sectionId, sbn.getPackageName());
            EventReporter.getInstance().report(event);
		}
	}

	/*
	 * Store this notification if it should be intercepted; returns whether it was.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean interceptNotification(NotificationListenerService service,
			StatusBarNotification itemInfo) {
		// A notification with no package name is never stored or counted.
		if (TextUtils.isEmpty(itemInfo.getPackageName()))
			return false;

		int priority = itemInfo.getId();

		// The grouping key comes from the base class's getNotificationPackage rather than straight
		// from getPackageName.
		String packageName = getNotificationPackage(itemInfo.getPackageName(),
				itemInfo);

		NotificationParser notification = new NotificationParser(itemInfo);
		
		// Foreground-service and ongoing notifications are never intercepted, whatever the rules
		// say.
		boolean inWhitelist = (itemInfo.getNotification().flags & Notification.FLAG_FOREGROUND_SERVICE) != 0 ||
        					  (itemInfo.getNotification().flags & Notification.FLAG_ONGOING_EVENT) != 0 ;
        if (inWhitelist) {
            return false;
        }
        
		// The base overload applies the rules; a false result leaves the map and the database
		// untouched.
		boolean shouldCancel = interceptNotification(service,
				packageName, itemInfo, notification, true);
		if (!shouldCancel) {
			return false;
		}
		// Save notifications by package name.
		synchronized (dataLock) {
			List<RuleConfig> list = notificationsByPackage
					.get(packageName);
			if (list == null) {
				// A new list is entered into the map only at the put below.
				list = new ArrayList<RuleConfig>();
			} else {
				boolean isSame = false;
				Iterator<RuleConfig> it = list.iterator();
				List<String> contentTexts = notification.getDisplayTexts();
				while (it.hasNext()) {
					RuleConfig inList = it.next();
					// An entry is replaced when it has the same id or the same display content. It
					// is removed from both the list and the database, so an updated notification
					// keeps a single entry. Example: a list with ids 3 and 5 that receives id 5
					// again ends as 3 followed by the new 5.
					if ((inList.getPriority() == priority) || isSameContent(inList, contentTexts)) {
						isSame = true;
						it.remove();
						BackupNotificationDao.deleteNotification(inList);
					}
				}
			}
			RuleConfig n = new RuleConfig();
			// The timestamp is the capture time, not the notification's post time.
			n.setTimestamp(System.currentTimeMillis());
			n.setLabel(packageName);
			n.setPriority(itemInfo.getId());
			n.setSource(notification);
			list.add(n);
			notificationsByPackage.put(packageName, list);
			// In fake-data mode nothing is written to the database.
			if (!BackupNotificationDao.useFakeData) {
				persistNotification(itemInfo.getId(), list);
			}
		}

		return true;
	}

	/*
	 * Save only the first item of the first sorted group into the database.
	 */
	private void persistNotification(int notificationId, List<RuleConfig> list) {
		// The caller already holds dataLock; Java monitors are reentrant, so taking it again does
		// not block.
		synchronized (dataLock) {
			// Only the first item of the first sorted group is saved, under the id just posted,
			// and it may be a different entry than the new one, depending on the grouper's order.
			List groups = new NotificationGrouper().buildSortedGroups(list);
			if (groups.isEmpty()) {
				return;
			}
			NotificationMessage firstItem = ((NotificationGroup)groups.get(0)).getItems().get(0);
			
			if (firstItem != null) {
			PendingIntentHolder holder = firstItem.getActionInfo();
			if (holder != null) {
			Intent pendingIntent = holder.getIntent();
			if (pendingIntent != null) {
				try {
				// The intent is stored as a URI string in the subtitle slot, and the cursor parser
				// reads pending_intent_uri back into that slot. Any Throwable from toUri is
				// swallowed, and the item is then saved without it.
				firstItem.setSubtitle(pendingIntent.toUri(Intent.URI_INTENT_SCHEME));
				} catch (OutOfMemoryError e) {
					
				} catch (Error e) {
					
				} catch (Exception e) {
					
				}
			}
			}
			}
		    BackupNotificationDao.saveNotification(notificationId, firstItem);
		}
	}

    /*
	 * Build a copy of the stored notifications per package, each list sorted by time.
	 */
	public List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> getPackageGroups() {
		// Returns null only when there is no map. Otherwise it returns one group per package, each
		// holding a copied list so that sorting never reorders the live lists.
		List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> result = null;
		synchronized (dataLock) {
			if (notificationsByPackage == null) {
				return result;
			}
			Set<String> keys = notificationsByPackage.keySet();
			result = new ArrayList<ks.cm.antivirus.notification.intercept.database.NotificationGroup>();
			String packageName;
			List<RuleConfig> savedList;
			List<RuleConfig> savedListSorted;
			ks.cm.antivirus.notification.intercept.database.NotificationGroup group;
			for (String key : keys) {
				packageName = key;
				savedList = new ArrayList<RuleConfig>();
				savedList.addAll(notificationsByPackage.get(key));
				group = new ks.cm.antivirus.notification.intercept.database.NotificationGroup();
				group.setPackageName(packageName);
				savedListSorted = savedList;
				if (savedListSorted != null && savedListSorted.size() > 0) {
					Collections.sort(savedListSorted,
							new NotificationTimeComparator());
				}

				group.setNotifications(savedListSorted);
				result.add(group);
			}
		}

		return result;
	}

	/*
	 * Get the total notification count.
	 */
	public int getNotificationCount() {
		// Sums the list sizes across all packages; returns 0 when there is no map.
		int count = 0;
		synchronized (dataLock) {
			if (notificationsByPackage == null) {
				return count;
			}
			for (Entry<String, List<RuleConfig>> entry : notificationsByPackage
					.entrySet()) {
				List<RuleConfig> list = entry.getValue();
				count += list.size();
			}
		}
		return count;
	}

	// Remove notifications of one group(AND delete them in db), or the certain notification to be removed in the group
	public List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> removeNotifications(String this_packageName,
			int notificationId) {
		List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> result = null;
		synchronized (dataLock) {
			if (notificationsByPackage == null || TextUtils.isEmpty(this_packageName)) {
				return result;
			}

			result = new ArrayList<ks.cm.antivirus.notification.intercept.database.NotificationGroup>();
			Iterator<Entry<String, List<RuleConfig>>> mapIter = notificationsByPackage
					.entrySet().iterator();
			while (mapIter.hasNext()) {
				Entry<String, List<RuleConfig>> entry = mapIter.next();
				String packageName = entry.getKey();
				List<RuleConfig> list = entry.getValue();
				if (this_packageName.equals(packageName)) {
					if (notificationId == -1) {
						// The package is taken out of the map first, then removeByPackage deletes
						// its database rows entry by entry.
						mapIter.remove();
						removeByPackage(list, this_packageName);
						continue;
					} else {
						list = removeById(list, notificationId);
						if (list == null || list.size() == 0) {
							mapIter.remove();
							continue;
						}
					}
				}
				List<RuleConfig> saveList = new ArrayList<RuleConfig>();
				saveList.addAll(list);
				ks.cm.antivirus.notification.intercept.database.NotificationGroup group = new ks.cm.antivirus.notification.intercept.database.NotificationGroup();
				group.setPackageName(packageName);
				group.setNotifications(saveList);
				result.add(group);
			}
			
			// The broadcast is sent while dataLock is still held, and only on the non-null path.
			NotificationInterceptPermanentReceiver.sendBroadCastNewlyNotify();
		}

		return result;
	}

	public List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> clearAll() {
		synchronized (dataLock) {
			// Only the in-memory map is cleared; the returned list is always empty.
			if (notificationsByPackage != null) {
				notificationsByPackage.clear();
			}
			List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> result = new ArrayList<ks.cm.antivirus.notification.intercept.database.NotificationGroup>();
			NotificationInterceptPermanentReceiver.sendBroadCastNewlyNotify();
			return result;
		}
	}

	@Override
	public void refreshSettings() {
		synchronized (keywordLock) {
			// The rules list is replaced as a whole under keywordLock rather than edited in place.
			keywordRules = InterceptRecordStore.getInstance().getAll();
		}
	}

	@Override
	public void resetSummaryState() {
		// The next post of id 9001 then triggers a full scan of active notifications again.
		enabled = false;
	}

	@Override
	public List<NotificationGroup> getNotifications() {
		List<NotificationGroup> groups = null;
		synchronized (dataLock) {
			NotificationGrouper grouper = new NotificationGrouper();
			groups = grouper.buildGroupsByKey(notificationsByPackage);
		}
		return groups;
	}

	@Override
	public void stop() {
        InterceptNotifier.getInstance().cancelPermanent();
        NotificationInterceptPermanentReceiver.uninitExpandHistoryRouter();
	}

	@Override
	public void handleAction(int action, String key) {
        // key is a package name. Actions 1 and 3 drop that package, 0 shows the detection
        // notification, 2 does both, and any other value does nothing.
        switch (action) {
        case 0:
            InterceptNotifier.getInstance().showDetection();
            break;
        case 1: 
            removeNotifications(key, -1);
            break;
        case 2: {
            InterceptNotifier.getInstance().showDetection();
            removeNotifications(key, -1);
            break;
        }
        case 3:
            removeNotifications(key, -1);
            break;
        }
	}

	@Override
	public void destroy() {
        InterceptNotifier.getInstance().cancelPermanent();
        NotificationInterceptPermanentReceiver.uninitExpandHistoryRouter();
	}
	
	@Override
	public void attachService(NotificationMonitorService monitorService,
			StatusBarNotification sbn) {
		if (listenerService != monitorService) {
			listenerService = monitorService;
		}
	}
	
	/**
	 * Deletes the database row of each entry whose priority matches, and returns the same list
	 * after changing it in place; returns null for null.
	 */
	private List<RuleConfig> removeById(List<RuleConfig> list,
			int notificationId) {
		if (list == null) {
			return null;
		}

		Iterator<RuleConfig> listIter = list.iterator();
		while (listIter.hasNext()) {
			RuleConfig noti = listIter.next();
			if (noti.getPriority() == notificationId) {
				BackupNotificationDao.deleteNotification(noti);
				listIter.remove();
			}
		}

		return list;
	}

	private List<RuleConfig> removeByPackage(List<RuleConfig> list,
			String packageName) {
		if (list == null) {
			return null;
		}

		Iterator<RuleConfig> listIter = list.iterator();
		while (listIter.hasNext()) {
			RuleConfig noti = listIter.next();
			// The label is set to the grouping package when the entry is created, so normally
			// every entry in the list matches.
			if (noti.getLabel().equals(packageName)) {
				BackupNotificationDao.deleteByPackage(noti);
				listIter.remove();
			}
		}

		return list;
	}
	
	@Override
	public StatusBarNotification[] getActiveNotifications() {
		StatusBarNotification[] allNotifications = null;
		// Null until some service has been recorded by onNotificationPosted or attachService.
		if (listenerService != null) {
			allNotifications = listenerService.getActiveNotifications();
		}
		return allNotifications;
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		cancelNotification(listenerService, sbn);
	}
}
