/*
 * Decides, for each posted status-bar notification, whether to keep it for the interceptor, cancel
 * it, or replace it with the app's own priority notification. interceptNotification is the entry
 * point. It applies the global intercept switch, special ids of this app, app-lock state, keyword
 * matching (buildKeywordNotification), link detection (buildSpecialNotification) and the
 * per-package rules in keywordRules, which are read under keywordLock. isDuplicate remembers the
 * last notification per package in lastNotifications to catch repeats within 500 ms.
 * postInterceptNotification shows the replacement and, for link items, may start an async metadata
 * load whose callback shows the item again.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;

import com.alterel.security.util.ColorUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ks.cm.antivirus.applock.main.ui.NotificationUtils;
import ks.cm.antivirus.applock.service.NotificationMonitorService;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.notification.intercept.config.NotiConfig;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.database.InterceptConfig;
import ks.cm.antivirus.notification.intercept.database.KeywordLengthComparator;
import ks.cm.antivirus.notification.intercept.database.KeywordStore;
import ks.cm.antivirus.notification.intercept.database.NotificationInterceptKeyword;
import ks.cm.antivirus.notification.intercept.model.NotificationLoader;
import ks.cm.antivirus.notification.intercept.model.ParseCallback;
import ks.cm.antivirus.notification.intercept.model.ParsedNotificationConfig;
import ks.cm.antivirus.notification.intercept.model.RuleConfig;
import ks.cm.antivirus.notification.intercept.richnoti.RichNotiData;
import ks.cm.antivirus.notification.intercept.ui.NotificationIntents;
import ks.cm.antivirus.notification.intercept.ui.PriorityNotifier;
import ks.cm.antivirus.notification.intercept.whitelist.WhitelistManager;

@TargetApi(19)
public abstract class NotificationInterceptor {

    public HashMap<String, List<RuleConfig>> notificationsByPackage = new HashMap<String, List<RuleConfig>>();
    /**
     * Per-package intercept rules. isPackageInRules and isRuleMatch iterate this list directly
     * under keywordLock, so it must be non-null before interceptNotification reaches the rule
     * checks.
     */
    public List<InterceptConfig> keywordRules = null;
    public NotificationListenerService listenerService;
    public final Object keywordLock = new Object();
    public final Object dataLock = new Object();
    public Context context = null;
    public boolean enabled = true;

    public NotificationInterceptor() {
        // Uses the application-wide context, so every check against context.getPackageName()
        // compares with this app's own package.
        context = MobileDubaApplication.getInstance();

    }

    public abstract void refreshSettings();

    public abstract void resetSummaryState();

    public abstract List<ks.cm.antivirus.notification.intercept.model.NotificationGroup> getNotifications();

    public abstract void stop();

    public abstract void handleAction(int action, String key);

    public abstract void destroy();

    public abstract void attachService(NotificationMonitorService monitorService, StatusBarNotification sbn);

    public abstract StatusBarNotification[] getActiveNotifications();

    public abstract void onNotificationRemoved(StatusBarNotification sbn);

    /**
     * The tag object passed to load must be the RichNotiData being loaded. onResult posts it
     * again with cancelOriginal false, so postInterceptNotification does not start another load
     * for the same item.
     */
    private NotificationLoader loader = new NotificationLoader(new ParseCallback() {

        @Override
        public void onResult(ParsedNotificationConfig c, Object o) {
            // The cast relies on the tag being the RichNotiData itself. enableReply is passed as
            // the inverse of replyEnabled, so an item with replies enabled shows its reply-config
            // text rather than the coloured link text.
            RichNotiData notificationInfo = (RichNotiData)o;
            notificationInfo.applyMetadata(c);
            postInterceptNotification(notificationInfo,
                    notificationInfo.statusBarNotification, !notificationInfo.replyEnabled, false);
        }
    });



    /**
     * Resolves the package a notification really belongs to. For packages in
     * WhitelistManager.xiaomiPackages it reads the hidden extraNotification.targetPkg field by
     * reflection. It returns the given name when a field is missing or inaccessible, and the
     * posting package when the target is empty. For this app's own notifications it tries the
     * notificationPkgName extra, then CMS_PROTECTED_PACKAGE_NAME, then the posting package. Any
     * other name is returned unchanged.
     */
    public String getNotificationPackage(String pkgName, StatusBarNotification sbnData) {

        if (WhitelistManager.xiaomiPackages.contains(pkgName)) {

            Notification notification = sbnData.getNotification();
            try {
                Field field_extraNotification =
                        notification.getClass().getDeclaredField("extraNotification");
                field_extraNotification.setAccessible(true);
                Object extraObject = field_extraNotification.get(notification);
                Field field_targetPkg = extraObject.getClass().getDeclaredField("targetPkg");
                field_targetPkg.setAccessible(true);
                pkgName = (String)field_targetPkg.get(extraObject);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return pkgName;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return pkgName;
            }

            if (TextUtils.isEmpty(pkgName)) {
                pkgName = sbnData.getPackageName();
            }
        } else if (context.getPackageName().equals(pkgName)) {
            Bundle extras = sbnData.getNotification().extras;
            pkgName = extras.getString("notificationPkgName");
            // A missing or empty extra falls through to the next source.
            if (TextUtils.isEmpty(pkgName!=null?pkgName:"")) {
                pkgName = extras.getString("CMS_PROTECTED_PACKAGE_NAME");
            }
            if (TextUtils.isEmpty(pkgName!=null?pkgName:"")) {
                pkgName = sbnData.getPackageName();
            }
        }
        return pkgName;
    }

    /**
     * Returns true only when the notification should be kept in the interceptor's own list. That
     * needs the intercept switch on, the notification not to be one of this app's special ones,
     * and the package to have a rule. It is not kept when checkRuntimes is set and it matches a
     * type-1 rule or is cacheable, nor when it is the detection notification, matches a type-2
     * rule or has no text. Keyword and link hits are handled here by posting a replacement and
     * cancelling the original, and they return false.
     */
    public boolean interceptNotification(NotificationListenerService listenerService, String pkgName,
            StatusBarNotification sbnData, NotificationParser parser, boolean checkRuntimes) {
        // A package with a rule of this type is never kept in the final branch.
        int type = 2;
        int id = sbnData.getId();
        sbnData.getPackageName();
        boolean isLocked, ret = false;
        isLocked = isAppLocked(pkgName);
        if (!NotiPrefs.getInstance().isInterceptApplied()) {
            ret = false;
        } else {
            boolean isOwnPackage = this.context.getPackageName().equals(pkgName);
            // highlight notifications posted by this app are never intercepted
            boolean isHighlight = isOwnPackage && sbnData.getTag() != null
                    && sbnData.getTag().equals("cms_highlight_noti_tag");
            if (isHighlight) {
                ret = false;
            } else if (isOwnPackage && id == 9003) {
                ret = cancelNotification(listenerService, sbnData);
            } else if (isIgnoredId(pkgName, id)) {
                ret = false;
            } else {
                // a locked app is only handled below API 19 and with an intercept rule of type 0
                if (isLocked) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        return false;
                    }
                    if (!isRuleMatch(pkgName, 0)) {
                        return false;
                    }
                }
                if (!isLocked) {
                    // Here is for dealing with keyword intercept
                    final ks.cm.antivirus.notification.intercept.model.NotificationInfo keywordNotification =
                            this.buildKeywordNotification(parser, sbnData, isHighlight);
                    // A keyword hit always ends with false and the original cancelled, after one
                    // of three outcomes: a duplicate is only cancelled, a link item gets the rich
                    // replacement, and anything else is shown as the keyword priority
                    // notification.
                    if (null != keywordNotification) {

                        boolean duplicated = isDuplicate(sbnData, parser, isHighlight);
                        final RichNotiData specialNotificationInfo = buildSpecialNotification(
                                sbnData, parser, true, keywordNotification, isHighlight);
                        if (duplicated) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                // These cancels use the listenerService field, not the parameter,
                                // so the field must already be set when a keyword, link or
                                // duplicate hit occurs.
                                this.listenerService.cancelNotification(sbnData.getPackageName(), sbnData.getTag(), sbnData.getId());
                            } else {
                                // if API level is 21 or above
                                this.listenerService.cancelNotification(sbnData.getKey());
                            }
                        }else if (null != specialNotificationInfo) {
                            // enableReply false shows the reply-config text. cancelOriginal true
                            // lets a link item start its metadata load.
                            postInterceptNotification(specialNotificationInfo, sbnData, false, true);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                this.listenerService.cancelNotification(sbnData.getPackageName(), sbnData.getTag(), sbnData.getId());
                            } else {
                                // if API level is 21 or above
                                this.listenerService.cancelNotification(sbnData.getKey());
                            }
                        } else {
                            // specialNotificationInfo is always null in this branch, so the
                            // priority notification is built from the keyword notification alone.
                            PriorityNotifier.showPriorityNotification(MobileDubaApplication.getInstance(),
                                    keywordNotification, null, false, specialNotificationInfo);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                this.listenerService.cancelNotification(sbnData.getPackageName(), sbnData.getTag(), sbnData.getId());
                            } else {
                                this.listenerService.cancelNotification(sbnData.getKey());
                            }
                        }
                        return false;

                    }
                }
                // A package without any rule, whatever its type, is never kept.
                if (!isPackageInRules(pkgName)) {
                    ret = false;
                } else if (checkRuntimes && isRuleMatch(pkgName, 1)) {

                    boolean duplicated = isDuplicate(sbnData, parser, isHighlight);
                    RichNotiData specialNotification = buildSpecialNotification(
                            sbnData, parser, false, null, isHighlight);
                    if (!duplicated && null != specialNotification) {
                        postInterceptNotification(specialNotification, sbnData, true, true);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            this.listenerService.cancelNotification(sbnData.getPackageName(), sbnData.getTag(), sbnData.getId());
                        } else {
                            // if API level is 21 or above
                            this.listenerService.cancelNotification(sbnData.getKey());
                        }
                    } else if(duplicated && null != specialNotification) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            this.listenerService.cancelNotification(sbnData.getPackageName(), sbnData.getTag(), sbnData.getId());
                        } else {
                            // if API level is 21 or above
                            this.listenerService.cancelNotification(sbnData.getKey());
                        }
                    }

                    ret = false;
                } else if (checkRuntimes && parser.isCacheable()) {
                    ret = false;
                } else {
                    // The original is cancelled here even though the checks below may still return
                    // false.
                    if (!isLocked && checkRuntimes) {
                        cancelNotification(listenerService, sbnData);
                    }
                    if (this.isDetectionNotification(sbnData)) {
                        ret = false;
                    } else if (this.isRuleMatch(pkgName, type)) {
                        ret = false;
                    } else if (!parser.hasText()) {
                        ret = false;
                    } else {
                        // Kept when the parser is not cacheable, or when it is cacheable but can
                        // inflate.
                        ret = !parser.isCacheable() || parser.canInflate();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Shows item as a heads-up priority notification titled with sbnData's title. A link item
     * (type 1) with cancelOriginal set, whose contact name is empty or one of two listed package
     * names, first starts an async metadata load. When that load finishes, the callback shows the
     * item again with cancelOriginal false. With enableReply the text is built as HTML from the
     * item text and its URL or phone number; otherwise it is the reply-config text.
     */
    final void postInterceptNotification(RichNotiData item,
            StatusBarNotification sbnData, boolean enableReply, boolean cancelOriginal) {
        if (cancelOriginal && item.getType() == 1) {
            if (TextUtils.isEmpty(item.getContactName())
                    || "com.google.android.youtube".equals(item.getContactName())
                    || "com.google.android.apps.maps".equals(item.getContactName())) {
                loader.load(item.getUrl(), item);
            }
        }

        ks.cm.antivirus.notification.intercept.model.NotificationInfo headsupInfo
                = new ks.cm.antivirus.notification.intercept.model.NotificationInfo();
        headsupInfo.setNotification(sbnData);
        // The title extra must be present: get returns null for a missing title and toString then
        // throws.
        headsupInfo.setTitle(new SpannedString(sbnData.getNotification()
                .extras.get(Notification.EXTRA_TITLE).toString()));

        if (enableReply) {
            String content = item.getText().toString();
            String url = "";
            if (item.getType() == 1) {
                // "?" becomes the HTML entity before the HTML is built, so "a?b" turns into
                // "a&#63;b".
                content = content.replaceAll("\\?", "&#63;");
                url = item.getUrl().replaceAll("\\?", "&#63;");
            } else if (item.getType() == 2) {
                url = item.getPhoneNumber();
            } else {
                url = "";
            }

            headsupInfo.setText(Html.fromHtml(ColorUtils.colorPart(content, url, "267bda")));
        } else {
            headsupInfo.setText(item.replyConfig.getText());
        }
        // Status 2 marks this replacement; only the text-keyword path in buildKeywordNotification
        // sets status 1.
        headsupInfo.setStatus(2);
        PriorityNotifier.showPriorityNotification(
                MobileDubaApplication.getInstance(), headsupInfo, null, false, item);

    }

    /**
     * Builds the keyword replacement, or returns null. Non-clearable notifications (FLAG_NO_CLEAR)
     * and calls with checkRuntimes true always get null. When keyword intercept is on and any
     * display text contains a stored keyword, the first two display texts become title and text,
     * with every matched character inside a red font tag. Otherwise, if the notification's key is
     * a stored text keyword, the raw texts are used and status 1 is set.
     */
    ks.cm.antivirus.notification.intercept.model.NotificationInfo buildKeywordNotification(
            NotificationParser parser, StatusBarNotification sbnData, boolean checkRuntimes) {

        String key = parser.buildItem().getKey();
        ks.cm.antivirus.notification.intercept.model.NotificationInfo notification = null;
        if ((sbnData.getNotification().flags & Notification.FLAG_NO_CLEAR) != 0)
            return null ;
        if (checkRuntimes) return null;
        List<String> texts = parser.getDisplayTexts();


        //Keyword intercept processing
        //Check condition and settings
        List<String> grayKeywordList = new ArrayList<String>();
        List<String> keywordList = new ArrayList();

        boolean hasKeywordMatched = false;
        if(NotiPrefs.getInstance().isKeywordInterceptEnabled()){
            for(NotificationInterceptKeyword k:KeywordStore.getInstance().getKeywords())
                keywordList.add(k.getKeyword());

            //Sort the keyword list
            Collections.sort(keywordList, new KeywordLengthComparator());

            //Colorize and mark matched texts
            for(String text:texts){
                // flag[i] becomes 1 when character i lies inside any match of any keyword; an
                // empty text gives an empty array and adds an empty string.
                int flag[] = new int[text.length()];

                for(String match:keywordList){
                    String loweMatch = match.toLowerCase();

                    // The lowercase contains check skips the regex for keywords absent from this
                    // text; the quoted, case-insensitive pattern then finds every occurrence.
                    if(text.toLowerCase().contains(loweMatch)) {
                        hasKeywordMatched = true;
                        //The whole keyword is quoted before it is used as a pattern
                        Pattern pattern = Pattern.compile(Pattern.quote(match),
                                Pattern.CASE_INSENSITIVE);
                        //Mark every char covered by a match of the keyword
                        Matcher matcher = pattern.matcher(text);
                        while (matcher.find()) {
                            for (int i = matcher.start(); i < matcher.end(); i++) {
                                flag[i] = 1;
                            }
                        }
                    }
                }
                char[] chars = text.toCharArray();
                StringBuffer sb = new StringBuffer("");

                //Open a font tag where a marked run starts and close it where the run ends
                for (int i = 0; i < flag.length; i++) {
                    if (i < 1) {
                        if (flag[i] == 1) {
                            sb.append("<font color=#FF4652>" + chars[i]);
                        } else {
                            sb.append(chars[i]);
                        }
                    } else {
                        if ((flag[i] == 0 && flag[i - 1] != 1) || (flag[i] == 1 && flag[i - 1] == 1)) {
                            sb.append(chars[i]);

                        } else if (flag[i] == 1 && flag[i - 1] == 0) {
                            sb.append("<font color=#FF4652>" + chars[i]);

                        } else if (flag[i] == 0 && flag[i - 1] == 1) {
                            sb.append("</font>" + chars[i]);
                        }
                    }
                }
                // One entry is added per text, marked or not, so entries 0 and 1 line up with the
                // first two display texts.
                grayKeywordList.add(sb.toString());
            }
        }

        //A keyword match wins over the text keyword lookup of the package
        if(hasKeywordMatched){

            notification = new ks.cm.antivirus.notification.intercept.model.NotificationInfo();
            notification.setNotification(sbnData);
            String keywordTitle = "";
            String keywordText = "";
            if(grayKeywordList.size() > 0){
                keywordTitle = grayKeywordList.get(0);
                if(grayKeywordList.size() > 1)
                    keywordText = grayKeywordList.get(1);
            }
            notification.setTitle(Html.fromHtml(keywordTitle));
            notification.setText(Html.fromHtml(keywordText));

        } else if(notification == null && KeywordStore.getInstance().containsTextKeyword(key)){
            notification = new ks.cm.antivirus.notification.intercept.model.NotificationInfo();
            notification.setNotification(sbnData);
            if (!texts.isEmpty()) {
                notification.setTitle(Html.fromHtml(texts.get(0)));
            }
            if (texts.size() > 1) {
                notification.setText(Html.fromHtml(texts.get(1)));
            }
            notification.setStatus(1);
        }

        return notification;
    }

    /**
     * Returns a link item (type 1) when smart notifications are on, the posting package is in the
     * comma-separated rich-noti app list, and the parser gives exactly two display texts. The
     * second text must also contain a URL found by NotificationIntents.extractUrl. Otherwise it
     * returns null, and keywordNotification is stored on the item only when one is built.
     */
    RichNotiData buildSpecialNotification(StatusBarNotification sbnData,
            NotificationParser parser, boolean keyword,
            ks.cm.antivirus.notification.intercept.model.NotificationInfo keywordNotification, boolean checkRuntimes) {
        RichNotiData item = null;
        String url;

        if (NotiPrefs.getInstance().isSmartNotiEnabled()) {
            List<String> list = new ArrayList<String>();
            // Entries are compared exactly, so a space around a name in the list stops it from
            // matching.
            list.addAll(Arrays.asList(NotiConfig.getRichNotiApps().split(",")));

            boolean isListApp = false;
            for (String pkgName : list) {
                if (pkgName.equals(sbnData.getPackageName())) {
                    isListApp = true;
                }
            }

            if (isListApp) {
                PendingIntentHolder pendingIntent = parser.getAction();
                List<String> texts = parser.getDisplayTexts();
                if (texts == null || texts.size() != 2) {
                    return null;
                }

                String contentData = texts.get(1);
                // Short-circuit error case
                if (contentData == null) {
                    return null;
                }
                // Process Facebook data
                if (sbnData.getPackageName().equals("com.facebook.orca")) {

                    //Keep only the text after the full-width colon
                    int index = contentData.indexOf("：");
                    // Example: "Ann：hello" keeps "hello"; a colon at index 0 or no colon leaves
                    // the text as it is.
                    if (index > 0 && index < contentData.length())
                        contentData = contentData.substring(index + 1, contentData.length());
                }

                url = NotificationIntents.extractUrl(contentData);
                if (!TextUtils.isEmpty(url)) {
                    // Type 1 is what postInterceptNotification treats as a link item when choosing
                    // to load metadata and colour the URL.
                    item = new RichNotiData(context, pendingIntent, 1, url, null, sbnData, keyword, keywordNotification);
                }
            }
        }
        return item;
    }

    /**
     * Reports a repeat when the same package posted a notification with the same id (stored as
     * priority), or with largely the same texts (isSameContent), less than 500 ms before. For
     * example, id 5 at 0 ms and again at 300 ms is a duplicate, but at 700 ms it is not and
     * becomes the stored entry. A duplicate leaves the older entry in place, so the window stays
     * anchored to the last non-duplicate. checkRuntimes true returns true without recording
     * anything.
     */
    boolean isDuplicate(StatusBarNotification sbnData, NotificationParser parser, boolean checkRuntimes) {
        String pkgName = sbnData.getPackageName();
        int priority = sbnData.getId();
        boolean isDuplicated = false;
        if(checkRuntimes) return true;
        RuleConfig newNotification = new RuleConfig();
        newNotification.setTimestamp(System.currentTimeMillis());
        newNotification.setLabel(pkgName);
        newNotification.setPriority(priority);
        newNotification.setSource(parser);

        RuleConfig oldNotification = lastNotifications.get(pkgName);
        if (oldNotification != null) {
            // Not the same id and not the same notification content, we regard the new notification
            // as a different notification
            List<String> texts = parser.getDisplayTexts();
            isDuplicated = (oldNotification.getPriority() == priority
                    || isSameContent(oldNotification, texts))
                    && newNotification.getTimestamp()
                    - oldNotification.getTimestamp() < 500;
            if (isDuplicated) {
                return isDuplicated;
            } else {
                lastNotifications.put(pkgName, newNotification);
            }
        } else {
            lastNotifications.put(pkgName, newNotification);
        }

        return isDuplicated;
    }

    private HashMap<String, RuleConfig> lastNotifications = new HashMap<String, RuleConfig>();


    /**
     * Cancel a notification
     *
     * @param service the listener service used to cancel
     * @param sbnData the notification to cancel
     */
    protected static boolean cancelNotification(NotificationListenerService service,
            StatusBarNotification sbnData ) {

        // Below API 21 the notification is cancelled by package, tag and id; from API 21 on it is
        // cancelled by its key.
        boolean success = true;
        // A SecurityException gives false on every API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                service.cancelNotification(sbnData.getPackageName(), sbnData.getTag(), sbnData.getId());
            } catch (SecurityException e) {
                success = false;
            }
        } else {
            // if API level is 21 or above
            try {
                service.cancelNotification(sbnData.getKey());
            } catch (SecurityException e) {
                success = false;
            }
        }

        return success;
    }

    /**
     * True when any rule names this package, whatever its intercept type.
     */
    private boolean isPackageInRules(String pkgName) {

        synchronized (keywordLock) {
            for (InterceptConfig configure : keywordRules) {
                if (configure.getPackageName().equals(pkgName)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True when some rule has this package and exactly this intercept type; a package may have
     * several rules, and each is checked.
     */
    public boolean isRuleMatch(String pkgName, int type) {

        synchronized (keywordLock) {
            for (InterceptConfig configure : keywordRules) {
                if (configure.getPackageName().equals(pkgName) &&
                        configure.getInterceptType() == type) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Ids of this app's own notifications that interceptNotification lets through untouched; they
     * are checked only when the package is this app's.
     */
    public int[] ignoredIds = new int[] {
            9001,
            50
    };


    public boolean isIgnoredId(String pkgName, int id) {
        if (context.getPackageName().equals(pkgName)) {
            for (int src : ignoredIds) {
                if (src == id) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Whether the new texts repeat the texts of an earlier notification
     *
     * @param item the earlier notification
     * @param newTexts the texts of the new notification
     * @return true if at least two texts, or all earlier texts, are repeated
     */
    public boolean isSameContent(RuleConfig item,  List<String> newTexts) {

        // Duplicate entries in newTexts each count. For example, old texts {"Ann","hi"} and new
        // ["Ann","hi","x"] give a count of 2 and match. An empty earlier set matches any non-null
        // new list, because a count of 0 equals its size.
        Set<String> texts = item.getValues();
        if (texts == null || newTexts == null) {
            return false;
        }
        int cnt = 0;
        for (String text : newTexts) {
            if (texts.contains(text)) {
                ++cnt;
            }
        }

        if (cnt >= 2 || cnt == texts.size()) {
            return true;
        }

        return false;
    }

    /**
     * A package counts as locked only when it is in the comma-separated lock list, the
     * notification feature is on, and the package is hidden.
     */
    public boolean isAppLocked(String pkg) {
        List<String> lockStrings = Arrays.asList(
                AppLockPrefs.getInstance().getLockedPackageList().split(","));
        return lockStrings.contains(pkg)
                && NotificationUtils.isNotificationFeatureEnabled()
                && NotificationUtils.isHiddenPackage(pkg);
    }


    public boolean isDetectionNotification(StatusBarNotification statusBarNotification) {
        // Matches by id 9002 and the detection tag only; the posting package is not checked.
        if (statusBarNotification.getId() == 9002
                && "notification_tag_for_detection"
                .equals(statusBarNotification.getTag())) {
            return true;
        }
        return false;
    }
}
