/*
 * Turns one stored database row, or just an id and a package, into the same NotificationMessage
 * model that live notifications produce. Both constructors go through the base class's no-argument
 * constructor, so no StatusBarNotification is parsed and the base class's view extractor is never
 * created. buildItem either maps the columns read from the cursor or, when the DAO's fake-data
 * switch is on, fills in placeholder texts.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.database.Cursor;

import ks.cm.antivirus.notification.intercept.database.BackupNotificationDao;
import ks.cm.antivirus.notification.intercept.model.NotificationMessage;

public class CursorNotificationParser extends NotificationParser {

	private static final String TAG = CursorNotificationParser.class
			.getSimpleName();

	private String mainTitle;
	private String subTitle;
	private String pendingIntentUri;
	private String iconFilePath;

	private long postTime;
	private int showMode;
	private boolean cleared;
	/**
	 * column is_intercept [0|1]
	 */
	private boolean intercepted = true;

	private int notificationId2;
	private String packageName2;

	/**
	 * Make a dummy parser to getting the bean data.
	 * 
	 * @param index2
	 * @param packageName
	 */
	public CursorNotificationParser(int index2, String packageName) {
		// Only the id and package are set here, so with fake data off buildItem would return time
		// 0 and null titles and texts.
		notificationId2 = index2;
		packageName2 = packageName;

	}

	/**
	 * Rows from the database never enter the whitelist cache, and this override also keeps away
	 * from the base class's view extractor, which is null here.
	 */
	@Override
	public boolean isCacheable() {
		return false;
	}

	/**
	 * Get information only from cursor.
	 */
	public CursorNotificationParser(Cursor data) {
		// Every column is read from the cursor's current row, so the caller must have positioned
		// the cursor before constructing.
		notificationId2 = data.getInt(data.getColumnIndex("notification_id"));
		packageName2 = data.getString(data.getColumnIndex("pkg_name"));
		postTime = data.getLong(data.getColumnIndex("post_time"));
		showMode = data.getInt(data.getColumnIndex("show_mode"));
		// is_clear and is_intercept are read as text, and only the exact string "1" counts as
		// true.
		cleared = data.getString(data.getColumnIndex("is_clear"))
				.equals("1");
		intercepted = data.getString(data.getColumnIndex("is_intercept"))
				.equals("1");
		mainTitle = data.getString(data.getColumnIndex("main_title"));
		subTitle = data.getString(data.getColumnIndex("sub_title"));
		pendingIntentUri = data.getString(data
				.getColumnIndex("pending_intent_uri"));
		iconFilePath = data.getString(data.getColumnIndex("icon_filepath"));
	}

	@Override
	public NotificationMessage buildItem() {
		NotificationMessage item = new NotificationMessage();
		// The fake path stamps the current time and state 1, and leaves the visible and sticky
		// flags unset.
		if (BackupNotificationDao.useFakeData) {
			item.setIndex(notificationId2);
			item.setKey(packageName2);
			item.setTime(System.currentTimeMillis());
			item.setRead(false);
			item.setTitle("Fake main text, id: " + notificationId2);
			item.setContent("Fake sub text");
			item.setState(1);
		} else {
			// cleared becomes the read flag and intercepted becomes visible. The intent URI goes
			// into the subtitle slot, where persistNotification also writes it, and the icon path
			// goes into the footer slot.
			item.setIndex(notificationId2);
			item.setKey(packageName2);
			item.setTime(postTime);
			item.setState(showMode);
			item.setRead(cleared);
			item.setVisible(intercepted);
			item.setTitle(mainTitle);
			item.setContent(subTitle);
			item.setSubtitle(pendingIntentUri);
			item.setFooter(iconFilePath);
			item.setSticky(true);
		}
		return item;
	}
}
