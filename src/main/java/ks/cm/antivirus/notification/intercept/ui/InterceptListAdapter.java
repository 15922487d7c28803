/*
 * Adapts a list of notification groups to an expandable list: each group header shows an app label
 * plus a hint/text-field pair, and each child row shows either an embedded notification view or
 * title/content text. setGroups supplies the data and seeds groupStates, a per-position state that
 * bindGroupView reads to choose the header layout. A pending flag on each group defers that choice
 * to a pre-draw width animation. Clicking a child reports it, launches its intent or action and
 * removes it. Removals go through the DataCallback and shift groupStates so positions stay
 * aligned, and each refresh also calls onLoadFinished.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ks.cm.antivirus.notification.intercept.animation.AnimationCallback;
import ks.cm.antivirus.notification.intercept.animation.ListItemAnimator;
import ks.cm.antivirus.notification.intercept.dispatch.DataCallback;
import ks.cm.antivirus.notification.intercept.model.NotificationGroup;
import ks.cm.antivirus.notification.intercept.model.NotificationMessage;
import ks.cm.antivirus.notification.intercept.report.BoxReport;
import ks.cm.antivirus.notification.intercept.utils.NotificationIntentLauncher;
import ks.cm.antivirus.notification.intercept.whitelist.WhitelistManager;
import ks.cm.antivirus.notification.intercept.widget.AnimatedExpandableAdapter;
import ks.cm.antivirus.notification.intercept.widget.RemovableChildAdapter;

public class InterceptListAdapter extends AnimatedExpandableAdapter implements RemovableChildAdapter {

    /**
     * Receives load, count and item events. It may be null: notifyDataSetChanged and removeChildAt
     * check for that, but setDataObserver, countChildren and removeChildItem call it directly, so
     * those paths need a callback.
     */
    DataCallback callback = null;

    /**
     * Optional receiver of header interactions and animation ends; each use checks it for null
     * first.
     */
    NotifExpandCallback listener;

    /**
     * Default decode options, shared by every adapter instance through imageOptions.
     */
    protected static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Caches decoded icons in memory but not on disk; loadIcon uses it for both the placeholder
     * and the package icon.
     */
    protected static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false).decodingOptions(decodeOptions)
            .build();

    private LayoutInflater inflater;

    Context context = null;

    /**
     * Maps a group position, not a group object, to a header state from 0 to 3. SparseIntArray.get
     * returns 0 for a missing key, so an unseeded position binds as state 0. Because it is keyed
     * by position, every group removal must be followed by shiftGroupStates.
     */
    SparseIntArray groupStates = new SparseIntArray();

    /**
     * Stays null until setGroups is called; getGroupCount, getGroupItem and getChildCount treat
     * null as no data.
     */
    private List<NotificationGroup> groups = null;

    public InterceptListAdapter(Context context, DataCallback callback) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.callback = callback;
    }

    public void setListener(NotifExpandCallback listener) {
        this.listener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    /**
     * Maps group type 1 to state 2 and every other type to state 0. For example, resolveState(1)
     * returns 2 and resolveState(3) returns 0.
     */
    public static int resolveState(int groupType) {
        int state = 0;
        switch (groupType) {
            case 1:
                state = 2;
                break;

            default:
                break;
        }
        return state;
    }

    /**
     * Collections.synchronizedList wraps the given list rather than copying it, so later changes
     * to newGroups show through; a null argument throws. Each position's state is seeded from that
     * group's level. Entries at positions past the new size are left in place.
     */
    public void setGroups(List<NotificationGroup> newGroups) {
        groups = Collections.synchronizedList(newGroups);

        for (int i = 0; i < groups.size(); i++) {
            NotificationGroup group = groups.get(i);
            groupStates.put(i, group.getLevel());
        }
    }

    /**
     * The refresh rebinds the header with the new state and, through the override below, also
     * fires onLoadFinished.
     */
    public void setGroupState(int groupPosition, int state) {
        groupStates.put(groupPosition, state);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups != null ? groups.size() : 0;
    }

    /**
     * Returns the size of the group's item list, or zero when there are no groups or the list is
     * null.
     */
    @Override
    public int getChildCount(int groupPosition) {
        int count = 0;
        if (groups != null) {
            NotificationGroup group = null;
            try {
                group = groups.get(groupPosition);
            } catch (Exception e) {
            }
            count = (group.getItems() == null) ? 0 : group.getItems().size();
        }
        return count;
    }

    /**
     * Returns null for any position outside the list instead of throwing; most lookups in this
     * adapter go through here.
     */
    public NotificationGroup getGroupItem(int groupPosition) {
        if (groups != null && groupPosition >= 0 && groupPosition < groups.size()) {
            return groups.get(groupPosition);
        }
        return null;
    }

    /**
     * Removes by index only; callers must call shiftGroupStates afterwards themselves.
     */
    public void removeGroup(int groupPosition) {
        if (groups != null) {
            groups.remove(groupPosition);
        }
    }

    /**
     * Returns null when the group, its item list or the child position is missing or out of range.
     */
    public NotificationMessage getChildItem(int groupPosition, int childPosition) {
        NotificationMessage message = null;
        NotificationGroup group = getGroupItem(groupPosition);
        if (group != null && group.getItems() != null) {
            List<NotificationMessage> items = group.getItems();
            if (items != null && childPosition >= 0 && childPosition < items.size()) {
                message = items.get(childPosition);
            }
        }
        return message;
    }

    /**
     * The id is the position itself, or -1 when out of range.
     */
    @Override
    public long getGroupId(int groupPosition) {
        if (groups != null && groupPosition >= 0 && groupPosition < groups.size()) {
            return groupPosition;
        }
        return -1;
    }

    /**
     * Uses the message's own index as the id, falling back to the child position when the slot
     * holds no message.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        NotificationMessage message = getChildItem(groupPosition, childPosition);
        return message != null ? message.getIndex() : childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Group types compared against getGroupType's result; type 4 marks the special group.
     */
    private static final int TYPE_NOTIF = 3;
    private static final int TYPE_NOTIF_SMS = 4;

    /**
     * The list recycles header views per type, so getGroupType must return a value from 0 to 7.
     */
    @Override
    public int getGroupTypeCount() {
        return 8;
    }

    /**
     * The type is the group's count field; a missing group yields type 0.
     */
    @Override
    public int getGroupType(int groupPosition) {
        NotificationGroup group = getGroupItem(groupPosition);
        return group != null ? group.getCount() : 0;
    }

    /**
     * Treats the first message's key as a package name and returns the installed app's label. If
     * the lookup throws, for example because the package is not installed, the key itself is
     * returned. Returns null when the group has no items or the first item is null.
     */
    private String getGroupTitle(int groupPosition) {
        NotificationGroup group = getGroupItem(groupPosition);
        if (group.getItems() != null && group.getItems().size() > 0) {
            NotificationMessage message = group.getItems().get(0);
            if (message != null) {
                String packageName = message.getKey();
                CharSequence result = packageName;

                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = null;
                try {
                    appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                } catch (Exception e) {
                }
                if (appInfo != null) {
                    result = pm.getApplicationLabel(appInfo);
                }

                return result != null ? result.toString() : null;
            }
        }
        return null;
    }

    /**
     * Both branches call bindGroupView with the same arguments, so every group type gets the same
     * layout.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        View view = null;
        int type = getGroupType(groupPosition);
        switch (type) {
            case TYPE_NOTIF:
            case TYPE_NOTIF_SMS:
                view = bindGroupView(groupPosition, isExpanded, convertView, type);
                break;

            default:
                view = bindGroupView(groupPosition, isExpanded, convertView, type);
                break;

        }
        return view;
    }

    /**
     * True only when the group's type equals TYPE_NOTIF_SMS (4).
     */
    public boolean isSpecialGroup(int groupPosition) {
        return getGroupType(groupPosition) == TYPE_NOTIF_SMS;
    }

    /**
     * Recycles the holder stored in the view tag. Listeners are re-attached on every bind so they
     * capture the current position and group. States 0 and 2 show the hint layout with different
     * texts and hide the field; states 1 and 3 show the field with preset text and focus. When the
     * group's flag is set, the final visibility is left to setupPreDraw's animation, which clears
     * the flag when it ends. Other state values change only the title and listeners.
     */
    private View bindGroupView(final int groupPosition, boolean isExpanded, View convertView, int type) {

        final KeywordDialogViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.g5, null);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (KeywordDialogViewHolder) convertView.getTag();
        }
        final NotificationGroup group = getGroupItem(groupPosition);

        holder.titleView.setText(getGroupTitle(groupPosition));
        // The flag blocks repeated triggers: it is set here and cleared only when an animation
        // ends.
        holder.inputLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!group.isFlag()) {
                    group.setFlag(true);
                    if (listener != null) {
                        listener.onSelected(groupPosition);
                    }
                }
            }
        });

        // Fires on both gaining and losing focus: it reports the position's current state and
        // hides the soft keyboard.
        holder.keywordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (listener != null) {
                    listener.onItemChanged(groupPosition, groupStates.get(groupPosition), true);
                }
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(holder.keywordInput.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // Setting TYPE_NULL stops the field from raising a keyboard. Returning false lets the
        // touch continue to normal handling, so the click listener below still runs.
        holder.keywordInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                holder.keywordInput.setInputType(InputType.TYPE_NULL);
                return false;
            }
        });

        // Same flag guard as the hint layout, but reports a page change with the current state
        // instead of a selection.
        holder.keywordInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!group.isFlag()) {
                    group.setFlag(true);
                    if (listener != null) {
                        listener.onPageChanged(groupPosition, groupStates.get(groupPosition));
                    }
                }
            }
        });
        // Reads the state for this position; a position never put into groupStates reads as 0.
        int state = groupStates.get(groupPosition);
        switch (state) {
            // State 0 shows the hint at full scale, with the field hidden but still taking layout
            // space.
            case 0:
                holder.hintView.setText(R.string.a39);
                if (group.isFlag()) {
                    setupPreDraw(holder, group, 0, false);
                } else {
                    holder.hintView.setScaleX(1);
                    holder.hintView.setScaleY(1);
                    holder.hintView.requestLayout();
                    holder.inputLayout.setVisibility(View.VISIBLE);
                    holder.keywordInput.setVisibility(View.INVISIBLE);
                }
                break;

            // State 1 shows the field with preset text and focus, and hides the hint layout.
            case 1:
                holder.keywordInput.setText(R.string.dn);
                holder.keywordInput.setFocusable(true);
                holder.keywordInput.requestFocus();
                if (group.isFlag()) {
                    setupPreDraw(holder, group, 1, true);
                } else {
                    holder.inputLayout.setVisibility(View.INVISIBLE);
                    holder.keywordInput.setVisibility(View.VISIBLE);
                }

                break;

            // Same layout as state 0, with a different hint text.
            case 2:
                holder.hintView.setText(R.string.a79);
                if (group.isFlag()) {
                    setupPreDraw(holder, group, 2, false);
                } else {
                    holder.hintView.setScaleX(1);
                    holder.hintView.setScaleY(1);
                    holder.hintView.requestLayout();
                    holder.inputLayout.setVisibility(View.VISIBLE);
                    holder.keywordInput.setVisibility(View.INVISIBLE);
                }
                break;
            // Same layout as state 1, with a different preset text.
            case 3:
                holder.keywordInput.setText(R.string.dm);
                holder.keywordInput.setFocusable(true);
                holder.keywordInput.requestFocus();
                if (group.isFlag()) {
                    setupPreDraw(holder, group, 3, true);
                } else {
                    holder.inputLayout.setVisibility(View.INVISIBLE);
                    holder.keywordInput.setVisibility(View.VISIBLE);
                }
                break;
        }

        return convertView;
    }

    /**
     * Resetting the width to WRAP_CONTENT makes the next layout pass measure the field's natural
     * width. The pre-draw listener reads that width once, then starts the matching animation:
     * growth for states 1 and 3, reveal for states 0 and 2. It removes itself so it runs a single
     * time. If the captured observer is no longer alive, it removes itself from the field's
     * current observer instead. Returning true lets the frame draw.
     */
    private void setupPreDraw(final KeywordDialogViewHolder holder, final NotificationGroup group,
            final int position, final boolean animate) {

        ((FrameLayout.LayoutParams) holder.keywordInput.getLayoutParams()).width = FrameLayout.LayoutParams.WRAP_CONTENT;
        holder.keywordInput.requestLayout();
        final ViewTreeObserver observer = holder.keywordInput.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    final int width = holder.keywordInput.getWidth();
                    if (animate) {
                        animateCollapse(holder, group, position, width);
                    } else {
                        animateReveal(holder, group, position, width);
                    }

                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    } else {
                        ViewTreeObserver tmpObserver = holder.keywordInput.getViewTreeObserver();
                        if (tmpObserver != null) {
                            tmpObserver.removeOnPreDrawListener(this);
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Timeline from the start: the field's alpha dips and recovers over 0 to 433 ms. Its width
     * shrinks from the measured value to zero over 366 to 700 ms. The hint scales from 0 to 1 over
     * 433 to 733 ms. With a measured width of 240, the default interpolator gives a width of about
     * 120 halfway through the shrink, at about 533 ms. When the hint animation ends, the field is
     * hidden and onConfirm fires.
     */
    private void animateReveal(final KeywordDialogViewHolder holder, final NotificationGroup group,
            int position, int width) {
        final int mCircularRevealRadius = width;

        AnimatorSet animatorSet = new AnimatorSet();

        // The alpha runs from 1 to 0.7 and back to 1, so the field flickers slightly before it
        // shrinks.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(holder.keywordInput, "alpha", 1, 0.7f, 1);
        fadeAnim.setDuration(433);

        // The width is written straight into the layout params on each frame, so it overrides the
        // WRAP_CONTENT set in setupPreDraw.
        ValueAnimator lengthAnim = ValueAnimator.ofInt(mCircularRevealRadius, 0);
        lengthAnim.setDuration(334);
        lengthAnim.setStartDelay(366);
        // The field is made visible when the shrink begins; the flag is also cleared when the
        // shrink ends, before the hint finishes growing.
        lengthAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                holder.keywordInput.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                group.setFlag(false);
            }
        });
        // requestLayout is needed because changing the params alone does not trigger a new layout
        // pass.
        lengthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                holder.keywordInput.getLayoutParams().width = value.intValue();
                holder.keywordInput.requestLayout();
            }
        });
        lengthAnim.start();

        animatorSet.playTogether(fadeAnim, lengthAnim);
        animatorSet.start();

        // The hint grows from nothing to full size on both axes at the same time.
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(holder.hintView,
                PropertyValuesHolder.ofFloat("scaleX", 0, 1),
                PropertyValuesHolder.ofFloat("scaleY", 0, 1));
        anim.setDuration(300);
        anim.setStartDelay(433);

        // The final cleanup happens here because this is the last animation to end.
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                group.setFlag(false);
                holder.keywordInput.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        anim.start();
        // The hint layout is made visible at once, while the hint's own scale-up waits for its
        // start delay.
        holder.inputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows and focuses the field and hides the hint layout when the growth starts. The field then
     * widens from 0 to the measured width over 167 to 667 ms. An overshoot tension of 2.2 makes
     * the width briefly exceed the target, for example passing 240 before settling at 240. At the
     * same time the hint shrinks to zero over 300 ms with a decelerating curve. When the growth
     * ends, the flag is cleared and onConfirm fires.
     */
    final void animateCollapse(final KeywordDialogViewHolder holder,
            final NotificationGroup group, int position, int width) {
        final int mCircularRevealRadius = width;

        ValueAnimator lengthAnim = ValueAnimator.ofInt(0, mCircularRevealRadius);
        lengthAnim.setDuration(500);
        lengthAnim.setStartDelay(167);
        lengthAnim.setInterpolator(new OvershootInterpolator(2.2F));
        lengthAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                holder.keywordInput.setVisibility(View.VISIBLE);
                holder.keywordInput.requestFocus();
                holder.inputLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                group.setFlag(false);
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        lengthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                holder.keywordInput.getLayoutParams().width = value.intValue();
                holder.keywordInput.requestLayout();
            }
        });
        lengthAnim.start();

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(holder.hintView,
                PropertyValuesHolder.ofFloat("scaleX", 1, 0),
                PropertyValuesHolder.ofFloat("scaleY", 1, 0));
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator(3.2F));
        anim.start();
    }

    /**
     * A message whose index is 9003 gets a fixed bundled drawable. Otherwise a cached bitmap is
     * used when present. Failing that, the placeholder is set synchronously and an asynchronous
     * load keyed by the package name replaces it when it completes. An empty key leaves the
     * placeholder in place.
     */
    private void loadIcon(NotificationMessage message, ImageView iconView) {

        if (message.getIndex() == 9003) {

            iconView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.iz));

        } else {
            Bitmap bitmap = message.getCachedIcon();
            if (bitmap == null) {
                String packageName = message.getKey();

                iconView.setImageBitmap(ImageLoader.getInstance().loadImageSync(
                        "drawable://2130837622", imageOptions));// default icon
                if (!TextUtils.isEmpty(packageName)) {
                    ImageLoader.getInstance().displayImage("package_icon://" + packageName, iconView,
                            imageOptions);
                }
            } else {
                iconView.setImageBitmap(bitmap);

            }
        }

    }

    /**
     * Looks up the four header views once so recycled headers skip findViewById.
     */
    private KeywordDialogViewHolder createHolder(View convertView) {
        KeywordDialogViewHolder viewHolder = new KeywordDialogViewHolder();
        viewHolder.titleView = (TextView) convertView.findViewById(R.id.a9e);
        viewHolder.inputLayout = (RelativeLayout) convertView.findViewById(R.id.a9f);
        viewHolder.hintView = (TextView) convertView.findViewById(R.id.a9g);
        viewHolder.keywordInput = (EditText) convertView.findViewById(R.id.a9h);
        return viewHolder;
    }

    /**
     * Values of a message's state that choose the child row layout.
     */
    private static final int ACTION_TYPE_TEXT = 1;
    private static final int ACTION_TYPE_CONTENT = 2;

    /**
     * Falls back to the text layout (1) when the slot holds no message.
     */
    private int getChildType(int groupPosition, int childPosition) {
        NotificationMessage message = getChildItem(groupPosition, childPosition);
        return message != null ? message.getState() : 1;
    }

    /**
     * A row is the last child when childPosition equals the child count minus one. For example,
     * with 3 children, position 2 hides its divider. The click listener is cleared, and the
     * positions are tagged before bindChildClick runs, because bindChildClick reads those tags. A
     * message whose state is neither 1 nor 2 keeps whatever content the recycled row last showed,
     * but still gets a click listener.
     */
    @TargetApi(11)
    @Override
    public View getChildItemView(int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        int groupCount = getChildCount(groupPosition);
        final NotificationMessage message = getChildItem(groupPosition, childPosition);

        NotifViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.g3, null);
            holder = createChildHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (NotifViewHolder) convertView.getTag();
        }
        if (message != null) {
            int actionType = getChildType(groupPosition, childPosition);

            view.setOnClickListener(null);
            view.setTag(R.id.x, groupPosition);
            view.setTag(R.id.w, childPosition);
            switch (actionType) {
                case ACTION_TYPE_CONTENT:
                    bindContentView(groupCount - 1 == childPosition, holder, message);
                    break;

                case ACTION_TYPE_TEXT:
                    bindTextContent(groupCount - 1 == childPosition, holder, message);

                    break;

            }
            bindChildClick(message, view);

        }
        return view;
    }

    /**
     * Positions are read from the row's tags at bind time; the refresh after each removal rebinds
     * rows with current positions. A click sends report code 2 with the key. It then launches the
     * notification intent if the message is sticky, or its action info otherwise. Finally it calls
     * removeChildItem, which removes only read messages.
     */
    private void bindChildClick(final NotificationMessage message, View itemView) {
        final int currentGroupPosition = (Integer) itemView.getTag(R.id.x);
        final int currentChildPosition = ((Integer) itemView.getTag(R.id.w)).intValue();

        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new BoxReport((byte) 2, message.getKey()).send();
                if (message.isSticky()) {
                    NotificationIntentLauncher.launchNotificationIntent(context, message);
                } else if (message != null && message.getActionInfo() != null) {
                    message.getActionInfo().launch(context, message.getKey());
                }
                removeChildItem(currentGroupPosition, currentChildPosition);
            }
        });
    }

    /**
     * A View can have only one parent, and addView throws if the view is still attached elsewhere.
     * So the message's view is detached from its previous row before being added here. The content
     * layout is cleared first so a recycled row never shows two views.
     */
    private void bindContentView(boolean isLast, NotifViewHolder viewHolder,
            NotificationMessage message) {
        viewHolder.actionLayout.setVisibility(View.GONE);
        viewHolder.bottomDivider.setVisibility(View.GONE);
        viewHolder.iconContainer.setVisibility(View.GONE);
        viewHolder.notificationLayout.setVisibility(View.VISIBLE);
        viewHolder.notificationLayout.removeAllViews();

        View contentView = message.getView();
        if (contentView != null && contentView.getParent() != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
        }

        if (contentView != null) {
            viewHolder.notificationLayout.addView(contentView);
        }

        viewHolder.topDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        if (message != null) {
            loadIcon(message, viewHolder.iconView);
        }
    }

    /**
     * With both title and content, both are shown, rendered from HTML. With only one of them, that
     * text becomes the title and the subtitle is hidden. With neither, the title and subtitle keep
     * the recycled row's previous text.
     */
    private void bindTextContent(boolean isLast, NotifViewHolder viewHolder,
            NotificationMessage message) {
        viewHolder.notificationLayout.setVisibility(View.GONE);
        viewHolder.iconContainer.setVisibility(View.GONE);
        viewHolder.topDivider.setVisibility(View.GONE);
        viewHolder.actionLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message.getTitle()) && !TextUtils.isEmpty(message.getContent())) {
            viewHolder.titleView.setText(Html.fromHtml(message.getTitle()));

            viewHolder.subtitleView.setVisibility(View.VISIBLE);
            viewHolder.subtitleView.setText(Html.fromHtml(message.getContent()));
        } else if (!TextUtils.isEmpty(message.getTitle()) || !TextUtils.isEmpty(message.getContent())) {
            CharSequence title;
            if (TextUtils.isEmpty(message.getTitle())) {
                title = Html.fromHtml(message.getContent());
            } else {
                title = Html.fromHtml(message.getTitle());
            }
            viewHolder.titleView.setText(title);
            viewHolder.subtitleView.setVisibility(View.GONE);
        }

        viewHolder.actionText.setText(message.getTimeText());
        viewHolder.bottomDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        if (message != null) {
            loadIcon(message, viewHolder.iconView);
        }
    }

    /**
     * Looks up the row views once per inflated row; both bind paths toggle these between visible
     * and gone.
     */
    private NotifViewHolder createChildHolder(View convertView) {
        NotifViewHolder holder = new NotifViewHolder();
        holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.a8i);
        holder.titleView = (TextView) convertView.findViewById(R.id.a8l);
        holder.subtitleView = (TextView) convertView.findViewById(R.id.a8n);
        holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.a8k);
        holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
        holder.notificationLayout = (NotificationFrameLayout) convertView.findViewById(R.id.a8o);
        holder.topDivider = convertView.findViewById(R.id.a8q);
        holder.actionText = (TextView) convertView.findViewById(R.id.a8m);
        holder.iconView = (ImageView) convertView.findViewById(R.id.a8j);
        holder.iconContainer = (FrameLayout) convertView.findViewById(R.id.a8p);
        return holder;
    }

    /**
     * Every child is clickable, which is what lets bindChildClick's listener fire.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Runs the item animation first and only acts on the data when it finishes. The count must be
     * taken before setGroups replaces the list with an empty one. That count goes to
     * onCountChanged for a move; otherwise onLoadStart is called. The final refresh then shows an
     * empty list and fires onLoadFinished.
     */
    public void setDataObserver(ListItemAnimator itemAnim, final boolean isMove) {
        itemAnim.startAnimation(new AnimationCallback() {

            @Override
            public void onFinished() {
                int count = countChildren();
                setGroups(new ArrayList<NotificationGroup>());
                if (isMove) {
                    callback.onCountChanged(count);
                } else {
                    callback.onLoadStart();
                }

                notifyDataSetChanged();

            }
        });
    }

    /**
     * Sums the sizes of every non-null group's item list and passes each list to onRulesLoaded.
     * For example, groups of 2 and 3 items give 5, with two onRulesLoaded calls. This needs groups
     * and every item list to be non-null.
     */
    final int countChildren() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            NotificationGroup group = groups.get(i);
            if (group != null) {
                List<NotificationMessage> list = group.getItems();
                count += list.size();
                callback.onRulesLoaded(list);
            }
        }
        return count;
    }

    /**
     * Any out-of-range or other failure from the removal is swallowed, leaving the list unchanged.
     */
    private void removeChild(int currentGroupPosition, int currentChildPosition) {
        NotificationGroup group = getGroupItem(currentGroupPosition);
        if (group != null) {
            List<NotificationMessage> list = group.getItems();
            if (list != null && list.size() > 0) {
                try {
                    list.remove(currentChildPosition);
                } catch (IndexOutOfBoundsException e) {
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Only a message whose index is cached by WhitelistManager is not removable; an empty slot
     * counts as removable.
     */
    @Override
    public boolean isChildRemovable(int groupPosition, int childPosition) {
        NotificationMessage message = getChildItem(groupPosition, childPosition);
        if (message == null) {
            return true;
        } else {
            if (WhitelistManager.isCached(message.getIndex())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Removes the message only if it has been read, or if the position holds no message. A group
     * left empty is then removed by identity, and the groupStates entries after its position move
     * down by one.
     */
    public void removeChildItem(int currentGroupPosition, int currentChildPosition) {

        NotificationGroup group = getGroupItem(currentGroupPosition);
        if (group != null) {
            NotificationMessage message = getChildItem(currentGroupPosition, currentChildPosition);
            // An unread message is left in place, with no callbacks and no refresh.
            if (message == null || message.isRead()) {
                removeChild(currentGroupPosition, currentChildPosition);
                if (group.getItems() != null && group.getItems().size() <= 0) {
                    groups.remove(group);
                    shiftGroupStates(currentGroupPosition);
                }
                if (message != null) {
                    callback.onItemLoaded(message);
                }
                // onItemLoaded receives only a real removed message. onLoadStart and the refresh,
                // which brings onLoadFinished, follow every removal that passes the check above.
                callback.onLoadStart();
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Called after the group is removed, so count is already the new size. Example: states
     * [a,b,c,d], remove position 1, count 3. Then i=1 gets c, i=2 gets d, and key 3 is deleted,
     * leaving [a,c,d].
     */
    private void shiftGroupStates(int removedPosition) {
        int count = getGroupCount();
        for (int i = removedPosition; i < count; i++) {
            groupStates.put(i, groupStates.get(i + 1));
        }
        groupStates.delete(count);
    }

    /**
     * Removes the child without checking whether it was read, unlike removeChildItem. Any invalid
     * position does nothing. The removed message goes to onItemLoaded, an emptied group is removed
     * by index and its state shifted, then report code 5 is sent with the key and the list
     * refreshes.
     */
    @Override
    public void removeChildAt(int currentGroupPosition, int currentChildPosition) {
        if (currentGroupPosition >= 0 && currentGroupPosition < getGroupCount()) {
            NotificationGroup group = getGroupItem(currentGroupPosition);
            if (group != null) {
                List<NotificationMessage> list = group.getItems();
                if (list != null && currentChildPosition >= 0
                        && currentChildPosition < list.size()) {
                    NotificationMessage message = list.remove(currentChildPosition);
                    if (callback != null) {
                        callback.onItemLoaded(message);
                    }
                    if (list.size() == 0) {
                        removeGroup(currentGroupPosition);
                        shiftGroupStates(currentGroupPosition);
                    }

                    new BoxReport((byte) 5, message.getKey()).send();
                    notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Every refresh through this adapter, including setGroupState and the removals, also tells the
     * callback that loading finished.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (callback != null) {
            callback.onLoadFinished();
        }
    }
}
