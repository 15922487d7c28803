/*
 * Reads one StatusBarNotification once in its constructor, capturing validity, package, layout id,
 * id, the clearable flag, the title and text from the extras, and a text state. That text state is
 * found by reflecting over the contentView's setText actions. getTexts tries the extras first,
 * then the RemoteViewsExtractor's texts, then a scan of the layout's TextViews. getDisplayTexts
 * filters whatever getTexts returns, and buildItem and buildSummaryItem turn the result into
 * messages. Subclasses that use the protected constructor keep valid true but have no views.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.model.NotificationMessage;
import ks.cm.antivirus.notification.intercept.utils.InterceptRequest;
import ks.cm.antivirus.notification.intercept.utils.InterceptRequestBuilder;
import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptUtils;
import ks.cm.antivirus.notification.intercept.utils.NotificationTextFilter;
import ks.cm.antivirus.notification.intercept.utils.ReflectUtils;
import ks.cm.antivirus.notification.intercept.whitelist.WhitelistManager;

/**
 * Extracts texts, intents and layout info from a notification. One without a contentView (as
 * Notification.Builder leaves it from Android 7) is read from its extras; one without a
 * notification is invalid, and most queries then return false, null or an empty list.
 */
public class NotificationParser {

	/**
	 * Created only for a valid notification; stays null in the dummy parser.
	 */
	private RemoteViewsExtractor views = null;
	private String packageName = null;
	private int layoutId;
	private int notificationId;
	private boolean valid = true;
	private final boolean clearable ;
	private final List<String> texts;
	/**
	 * 0 means no setText action was found, 1 means only blank or no text, and 2 means real text.
	 */
	private final int textState;

	/**
	 * Dummy parser
	 */
	protected NotificationParser() {
		clearable = true;
		// A text state of 2 makes hasText return true without scanning anything.
		textState = 2;
		texts = new ArrayList<String>();
	}

	/**
	 * Real parser
	 * @param sbn
	 */
	public NotificationParser(StatusBarNotification sbn) {
		// extractValidity must run first, because extractInfo and extractBundleTexts both check
		// valid.
		extractValidity(sbn);
		extractInfo(sbn);
		clearable = sbn.isClearable();
		texts = extractBundleTexts(sbn.getNotification().extras);
		// With a contentView the state comes from reflection. Without one it is 2 if the extras
		// gave any text, and 1 if they gave none.
		textState = sbn.getNotification().contentView != null
				? findTextState(sbn.getNotification().contentView) : (texts.isEmpty() ? 1 : 2);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void extractValidity(StatusBarNotification sbn) {
		if (sbn != null && sbn.getNotification() != null) {
			valid = true;
		} else {
			valid = false;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void extractInfo(StatusBarNotification sbn) {
		if (valid) {			
		    views = new RemoteViewsExtractor(sbn.getNotification());
			RemoteViews rv = sbn.getNotification().contentView;
			packageName = sbn.getPackageName();
			// layoutId stays 0 when there is no contentView.
			layoutId = rv != null ? rv.getLayoutId() : 0;
			notificationId = sbn.getId();
		}
	}

	/**
	 * Builds a context for the notification's package, and on KitKat and later points its package
	 * info's application field at this app through reflection. If a step after
	 * createPackageContext throws, the unpatched context is still returned. Below API 18, or with
	 * no package, it returns null.
	 */
	public Context getPackageContext() {
		Context context = null;
		if (!TextUtils.isEmpty(packageName)) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				try {
					context = MobileDubaApplication.getInstance()
							.createPackageContext(packageName,
									Context.CONTEXT_IGNORE_SECURITY);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						Field pi = ReflectUtils.findField(context, "mPackageInfo");
						pi.setAccessible(true);
						Object packInfo = pi.get(context);
						Field fa = ReflectUtils.findField(packInfo, "mApplication");
						fa.setAccessible(true);
						fa.set(packInfo, MobileDubaApplication.getInstance());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		return context;
	}

	/**
	 * 
	 * Wanna check the notification should be intercept, find out all the text,
	 * whether the notification has text.
	 * 
	 * @return true if there is text, false otherwise.
	 */
	public boolean hasText() {
		if (valid) {
			// State 2 means true and state 1 means false; state 0 falls back to scanning the
			// layout for a TextView.
			switch (getTextState()) {
			case 2:
				return true;
			case 1:
				return false;
			}
			return hasTextView();
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public boolean isCacheable() {
		if (valid) {
			// The id goes into the whitelist cache only when a progress bar is found.
			boolean hasProgress = views.hasProgress();
            if (hasProgress) {
			    WhitelistManager.getCache().put(notificationId, hasProgress);
			}
			return hasProgress;
		}
		return false;
	}

	/**
	 * Get the content intent, or the first click intent if there is none.
	 */
	public PendingIntentHolder getAction() {
		if (!valid) {
			return null;
		}
		
		PendingIntentHolder result = null;
		result = views.getContentIntent();
		if (result == null) {
		    final Collection<PendingIntentHolder> clickIntents = views.getContentClickIntents().values();
			if (clickIntents == null || clickIntents.size() == 0) {
			    result = null;
			} else if (clickIntents.iterator().hasNext()) {
			    // The first value in the click-intent map's iteration order is used.
			    result = clickIntents.iterator().next();
			}
		}
		return result;
	}

	/**
	 * Fetch all of the texts in the notifications. 
	 * 1. first from the notification extras 
     * 2. then try to get the text from RemoteViews 
     * 3. read layout and get all the texts
	 */
	public List<String> getTexts() {
		// The extras texts count as empty when every entry is blank. The last source's result is
		// returned as is, even if it is blank or null.
		List < String > rawTexts = getRawTexts();
		if (isEmptyOrBlank(rawTexts)) {
		    rawTexts = getViewTexts();
		    if ( isEmptyOrBlank(rawTexts) ) {
                rawTexts = readTextViews();
		    }
		}
		return rawTexts;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private List < String > getViewTexts() {
	    List<String> rawTexts;
	    if (views != null) {
	        rawTexts = new ArrayList<String>(views.getContentTexts().values());
	    } else {
            rawTexts = new ArrayList<String>();
        }
        return rawTexts;
	}
	
	private boolean isEmptyOrBlank(List < String > rawTexts) {
        if (!isNullOrEmpty(rawTexts)) {
            final Iterator<String> iterator = rawTexts.iterator();
            while (iterator.hasNext()) {
                String text = iterator.next();
                // Returns true for a null or empty list, or when every entry is empty after
                // trimming.
                if(!TextUtils.isEmpty(text.trim())) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isNullOrEmpty(List<?> rawTexts) {
        return rawTexts == null || rawTexts.size() == 0;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
	private List<String> getRawTexts() {
		return texts;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
    private List<String> extractBundleTexts(Bundle bundle) {
	    final List<String> texts = new ArrayList<String>();
	    if (valid && bundle != null) {
	        String title = "";
	        try {
	             // get(...).toString() also covers values that are not CharSequences; a missing
	             // key throws a NullPointerException, which is caught, and getCharSequence is then
	             // tried.
	             title  = bundle.get(Notification.EXTRA_TITLE).toString();
	        } catch (Exception e) {
	        }
	        if (TextUtils.isEmpty(title)) {
                title = NotificationInterceptUtils.toSafeString(bundle.getCharSequence(Notification.EXTRA_TITLE));
            }
	        
	        String content = "";
	        try {
	            content = bundle.get(Notification.EXTRA_TEXT).toString();
           } catch (Exception e) {
           }
	        if (TextUtils.isEmpty(content)) {
	            content = NotificationInterceptUtils.toSafeString(bundle.getCharSequence(Notification.EXTRA_TEXT));
	        }
	        
	        // The title comes before the content, and each is added only if it is not blank, so
	        // the list holds zero, one or two items.
	        if (title != null && !TextUtils.isEmpty(title.trim())) {
	            texts.add(title);
	        }
	        if (content != null && !TextUtils.isEmpty(content.trim())) {
                texts.add(content);
            }	        
	    }
	    return texts;
    }

    private List < String > readTextViews() {
		List < String > text = null;
		if (valid) {
			// In collect mode the scanner fills the supplied list with the text of each TextView
			// found in the layout.
			InterceptRequest request = new InterceptRequestBuilder(
					getPackageContext(), "TextView", "text")
					.setPriority(layoutId)
					.setCollectMode(true)
					.setTexts(new ArrayList < String > ())
					.build();
			LayoutIncludeScanner.INSTANCE.scanLayout(request);
			text = request.getTexts();
		}

		return text;
	}

	private boolean hasTextView() {
		if (valid) {
			InterceptRequest request = new InterceptRequestBuilder(
					getPackageContext(), "TextView", "text")
					.setPriority(layoutId).setCollectMode(false).build();
			LayoutIncludeScanner.INSTANCE.scanLayout(request);
			return request.isEnabled();
		}

		return false;
	}

	public boolean hasLayoutId() {
		// True when layoutId is below 2130706431, which includes 0 when there is no contentView.
		return (layoutId < 2130706431 ? true : false);
	}

	/***
	 * 
	 * @return the filtered display texts, or null if there are none.
	 */
	public List < String > getDisplayTexts() {
		// Null when the parser is invalid or getTexts found nothing; hasLayoutId tells the filter
		// which ordering rule to use.
		List < String > result = null;
		if (valid) {
			List < String > texts = getTexts();
			if (!isNullOrEmpty(texts)) {
				result = NotificationTextFilter.filterLinesWithOrder(texts,
						hasLayoutId());
			}
		}
		return result;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private boolean isNotGrouped() {
		boolean clearable2 = clearable;
		int dup = views.getContentClickIntents() != null ? views
				.getContentClickIntents().size() : 0;
		// False only for a notification that cannot be cleared and has at least two click intents.
		// Example: an uncleareable one with 3 click intents yields false.
		boolean result = (!clearable2) && (dup >= 2);
		return !result;

	}

	public NotificationMessage buildItem() {
		NotificationMessage item = new NotificationMessage();
		final PendingIntentHolder actionInfo = getAction();
		item.setKey(packageName);
		item.setIndex(notificationId);
		item.setState(1);
		item.setActionInfo(actionInfo);
		item.setRead(isNotGrouped());
		item.cacheIcon(this.views.getLargeIcon());
		List<String> texts = getDisplayTexts();
		// Exactly two texts become a title and content; one text, or three or more, sets only the
		// title, using the first one.
		if (!isNullOrEmpty(texts) && texts.size() > 0) {
			if (texts.size() == 2) {
				fillTitleAndText(texts, item);
			} else {
				item.setTitle(texts.get(0));
			}
		}
		return item;
	}

	private void fillTitleAndText(List < String > texts, NotificationMessage item) {
		String first = texts.get(0);
		String second = texts.get(1);
		// Example: "Hello there friend" (18 characters) and "Bob" (3) give the title "Bob" and the
		// content "Hello there friend".
		if (!hasLayoutId()) {
			// put the shorter text first, as the title
			if (first.length() > second.length()) {
				String tmp = first;
				first = second;
				second = tmp;
			}
		}
		item.setTitle(first);
		item.setContent(second);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public NotificationMessage buildSummaryItem() {
		// A summary item carries state 2 instead of 1, and no key, texts or icon.
		NotificationMessage item = new NotificationMessage();
		item.setIndex(notificationId);
		item.setActionInfo(getAction());
		item.setRead(isNotGrouped());
		item.setState(2);
		return item;
	}

	@Deprecated
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private int getTextState() {
		return textState;
	}

	@Deprecated
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)	
	private int findTextState(RemoteViews views) {
		// Returns 2 as soon as a setText action has a non-blank value, 1 if the only setText
		// values are blank, and 0 if there are none.
		int hasAction = 0;
		final Object mActions = NotificationInterceptUtils.getFieldValue(
				views, "mActions");
		if (mActions instanceof List< ? > ) {
			for (Object action : (List< ? > ) mActions) {
				// Only the exact ReflectionAction class matches; if it failed to load it stays
				// null and nothing matches, giving 0.
				if (action.getClass() == reflectionActionClass) {
					final String methodName = NotificationInterceptUtils
							.toSafeString(NotificationInterceptUtils
									.getFieldValue(action, "methodName"));
					if ("setText".equals(methodName)) {
						Object valueObj = NotificationInterceptUtils
								.getFieldValue(action, "value");
						final String value = NotificationInterceptUtils
								.toSafeString(valueObj);
						if (value == null || TextUtils.isEmpty(value.trim())) {
							hasAction = 1;
						} else {
							return 2;
						}
					}
				}
			}
		}
		return hasAction;
	}

	/**
	 * Inflates layoutId with the package context; any exception, including one from a null
	 * context, yields false.
	 */
	public boolean canInflate() {
		View v = null;
		try {
			Context context = getPackageContext();
			LayoutInflater inflater = ((LayoutInflater) context
					.getSystemService("layout_inflater"));
			v = inflater.inflate(layoutId, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (v != null);
	}

	/**
	 * Loaded once when the class initializes; it stays null if the platform lacks that nested
	 * class.
	 */
	private static Class<?> reflectionActionClass = null;
	static {
		try {
			reflectionActionClass = Class
					.forName("android.widget.RemoteViews$ReflectionAction");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
