/*
 * Copies what a Notification carries into plain fields and maps: its large icon, its content
 * intent, its action buttons and, from its content and big content RemoteViews, texts, bitmaps and
 * click intents keyed by view id. RemoteViews exposes no accessor for its queued actions.
 * collectViewActions therefore reads the private mActions list by reflection and matches each
 * entry's exact class against inner classes looked up once in the static block. All the work
 * happens in the constructor, and the getters afterwards return the filled collections themselves.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ks.cm.antivirus.notification.intercept.utils.NotificationInterceptUtils;

public final class RemoteViewsExtractor {
    private static Class<?> reflectionActionClass = null;
    private static Class<?> setOnClickPendingIntentClass = null;
    private static Class<?> setLaunchPendingIntentClass = null;
    private static Class<?> bitmapReflectionActionClass = null;
    static {
        try {
            reflectionActionClass = Class.forName("android.widget.RemoteViews$ReflectionAction");
        } catch (ClassNotFoundException e) {
            // nothing to do
        }
        try {
            setOnClickPendingIntentClass = Class.forName("android.widget.RemoteViews$SetOnClickPendingIntent");
        } catch (ClassNotFoundException e) {
            // nothing to do
        }
        try {
            setLaunchPendingIntentClass = Class.forName("android.widget.RemoteViews$SetLaunchPendingIntent");
        } catch (ClassNotFoundException e) {
            // nothing to do
        }

        //Bitmap content of the ImageView
        //set through setImageBitmap()
        try {
            bitmapReflectionActionClass = Class.forName("android.widget.RemoteViews$BitmapReflectionAction");
        } catch (ClassNotFoundException e) {
            // nothing to do
        }
    }

    /**
     * Holds one holder per notification action, in order. Titles pass through String.valueOf, so a
     * null title becomes the text "null".
     */
    private final List<PendingIntentHolder> actions = new ArrayList<PendingIntentHolder>();
    /**
     * Insertion-ordered by first appearance of a view id. A later action on the same id replaces
     * the value but keeps its position.
     */
    private final Map<Integer, PendingIntentHolder> contentClickIntents = new LinkedHashMap<Integer, PendingIntentHolder>();
    /**
     * Filled from bigContentView only on API 16 and later.
     */
    private final Map<Integer, PendingIntentHolder> bigContentClickIntents = new LinkedHashMap<Integer, PendingIntentHolder>();
    private final Map<Integer, String> contentTexts = new LinkedHashMap<Integer, String>();
    private final Map<Integer, String> bigContentTexts = new LinkedHashMap<Integer, String>();
    private final Map<Integer, Bitmap> contentBitmaps = new LinkedHashMap<Integer, Bitmap>();
    private final Map<Integer, Bitmap> bigContentBitmaps = new LinkedHashMap<Integer, Bitmap>();
    /**
     * Set only from the content view, because the big view is collected with collectProgress
     * false.
     */
    private boolean hasProgress = false;
    private PendingIntentHolder contentIntent = null;
    private Bitmap largeIcon = null;

    /**
     * The annotation only silences lint warnings. The SDK checks below keep API 16 and API 19
     * members from being touched on older systems.
     */
    @TargetApi(19)
    public RemoteViewsExtractor(Notification n) {
        if (n == null) {
            // A null notification leaves every map and list empty and every field null.
            return;
        }

        largeIcon = n.largeIcon;

        if (n.contentIntent != null) {
            contentIntent = new PendingIntentHolder(n.contentIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (n.actions != null) {
                    for (Notification.Action a : n.actions) {
                        this.actions.add(new PendingIntentHolder(a.actionIntent, String.valueOf(a.title)));
                    }
                }
            } else {
                // Below API 19 the actions array and each action's actionIntent and title are read
                // through getFieldValue. Entries whose intent is not a PendingIntent are skipped.
                final Object actions = NotificationInterceptUtils.getFieldValue(n, "actions");
                if (actions != null && actions instanceof Object[]) {
                    for (final Object action : (Object[]) actions) {
                        final Object actionIntent = NotificationInterceptUtils.getFieldValue(action, "actionIntent");
                        if (actionIntent instanceof PendingIntent) {
                            final Object title = NotificationInterceptUtils.getFieldValue(action, "title");
                            this.actions.add(new PendingIntentHolder((PendingIntent) actionIntent, String.valueOf(title)));
                        }
                    }
                }
            }
        }

        if (n.contentView != null) {
            // Only the content view may set hasProgress.
            collectViewActions(n.contentView, true, contentTexts, contentBitmaps, contentClickIntents);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (n.bigContentView != null) {
                collectViewActions(n.bigContentView, false, bigContentTexts, bigContentBitmaps, bigContentClickIntents);
            }
        }
    }

    public final PendingIntentHolder getContentIntent() {
        return contentIntent;
    }

    //use reflection to get actions
    //RemoteViews doesn't provide interface for this
    private void collectViewActions(RemoteViews view, boolean collectProgress, Map<Integer, String> texts,
            Map<Integer, Bitmap> bitmaps, Map<Integer, PendingIntentHolder> clickIntents) {
        if (view == null) {
            return;
        }
        // When mActions cannot be read as a List, nothing is collected and the maps stay empty.
        final Object actions = NotificationInterceptUtils.getFieldValue(view, "mActions");
        if (actions instanceof List) {
            for (final Object action : (List<?>) actions) {
                // The comparison uses exact class identity, so subclasses of these action types
                // are not recognized.
                if (action.getClass() == reflectionActionClass) {
                    final Object actionMethodName = NotificationInterceptUtils.getFieldValue(action, "methodName");
                    final String name = NotificationInterceptUtils.toSafeString(actionMethodName);
                    if ("setText".equals(name)) {
                        final Object actionViewId = NotificationInterceptUtils.getFieldValue(action, "viewId");
                        if (actionViewId instanceof Integer) {
                            final Object actionValue = NotificationInterceptUtils.getFieldValue(action, "value");
                            // A later setText on the same view id overwrites the earlier text.
                            texts.put((Integer) actionViewId, NotificationInterceptUtils.toSafeString(actionValue));
                        }
                    }
                    if (collectProgress && "setProgress".equals(name)) {
                        hasProgress = true;
                    }
                } else if (action.getClass() == setOnClickPendingIntentClass) {
                    final Object actionPendingIntent = NotificationInterceptUtils.getFieldValue(action, "pendingIntent");
                    if (actionPendingIntent instanceof PendingIntent) {
                        final Object actionViewId = NotificationInterceptUtils.getFieldValue(action, "viewId");
                        if (actionViewId instanceof Integer) {
                            clickIntents.put((Integer) actionViewId, new PendingIntentHolder((PendingIntent) actionPendingIntent));
                        }
                    }
                } else if (action.getClass() == setLaunchPendingIntentClass) {
                    final Object actionPendingIntent = NotificationInterceptUtils.getFieldValue(action, "pendingIntent");
                    if (actionPendingIntent instanceof PendingIntent) {
                        final Object actionViewId = NotificationInterceptUtils.getFieldValue(action, "viewId");
                        if (actionViewId instanceof Integer) {
                            clickIntents.put((Integer) actionViewId, new PendingIntentHolder((PendingIntent) actionPendingIntent));
                        }
                    }
                } else if (action.getClass() == bitmapReflectionActionClass) {
                    final Object actionMethodName = NotificationInterceptUtils.getFieldValue(action, "methodName");
                    final String name = NotificationInterceptUtils.toSafeString(actionMethodName);
                    // Only setImageBitmap calls are recorded. Other bitmap reflection actions are
                    // ignored.
                    if ("setImageBitmap".equals(name)) {
                        final Object actionViewId = NotificationInterceptUtils.getFieldValue(action, "viewId");
                        if (actionViewId instanceof Integer) {
                            final Object actionBitmap = NotificationInterceptUtils.getFieldValue(action, "bitmap");
                            if (actionBitmap instanceof Bitmap) {
                                bitmaps.put((Integer) actionViewId, (Bitmap) actionBitmap);
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Returns the internal map itself, not a copy, so changes made by callers affect this
     * extractor.
     */
    public final Map<Integer, PendingIntentHolder> getContentClickIntents() {
        return contentClickIntents;
    }

    public final Map<Integer, String> getContentTexts() {
        return contentTexts;
    }

    public final boolean hasProgress() {
        return hasProgress;
    }

    public Bitmap getLargeIcon() {
        return this.largeIcon;
    }
}
