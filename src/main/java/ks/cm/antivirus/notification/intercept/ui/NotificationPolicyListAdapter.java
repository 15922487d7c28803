/*
 * Drives an expandable list of tag groups, each holding notification entries, for the notification
 * policy settings activity. Group rows show the group name, and child rows show an app icon, a
 * label and a collapsible section of action views whose texts and colors follow the entry's
 * priority. A click on a row's switch container toggles expansion through the entry's expanded,
 * checked and selected flags, which the next getChildView reads to choose between an animated and
 * an immediate layout. A click on one of the three action views reports an event, stores the new
 * priority on a background thread and adds or removes the entry title as a keyword. Headers and
 * switch containers fade to 0.3 alpha while the intercept preference is not applied.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.List;

import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.notification.intercept.config.NotiPrefs;
import ks.cm.antivirus.notification.intercept.database.KeywordStore;
import ks.cm.antivirus.notification.intercept.dispatch.InterceptManager;
import ks.cm.antivirus.notification.intercept.model.NotificationEntry;
import ks.cm.antivirus.notification.intercept.model.TagGroup;
import ks.cm.antivirus.report.AntinotiSettingEvent;
import ks.cm.antivirus.report.EventReporter;

class NotificationPolicyListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Each child bind first resets six secondary texts to mutedColor; the priority switch then
     * recolors a subset with enabledColor, warningColor or dimColor, so a recycled row never keeps
     * the colors of its previous entry.
     */
    private final int              mutedColor       = Color.rgb(142, 151, 155);
    private final int              enabledColor     = Color.rgb(21, 205, 103);
    private final int              warningColor     = Color.parseColor("#ff4652");
    private final int dimColor = Color.parseColor("#bebebe");

    private List<TagGroup>         groups;
    private LayoutInflater         inflater;
    final NotificationPolicySettingActivity activity;

    /**
     * This is a field rather than a local because the delayed Runnable in onClick reads it when it
     * runs; a second expanding click within the delay changes the position that the pending scroll
     * uses.
     */
    int scrollPosition = 0;

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupData(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildData(groupPosition, childPosition);
    }

    /**
     * The groups list is stored by reference, so changes made to it elsewhere appear after the
     * next notifyDataSetChanged.
     */
    public NotificationPolicyListAdapter(NotificationPolicySettingActivity _activity, Context context, List groups) {
        activity = _activity;
        inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    public List<TagGroup> getGroups() {
        return groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        TagGroup group = getGroupData(groupPosition);
        return group == null ? 0 : group.getItemCount();
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return groups.get(groupPosition).getId();
    }

    public TagGroup getGroupData(int groupPosition) {
        TagGroup g = groups.get(groupPosition);
        return g;
    }

    /**
     * Returns null when the group or its item list is null; a childPosition outside the list
     * throws from List.get.
     */
    public NotificationEntry getChildData(int groupPosition, int childPosition) {
        TagGroup group = getGroupData(groupPosition);

        NotificationEntry entry = null;
        if (group != null) {
            List<NotificationEntry> items = group.getItems();
            if (items != null) {
                entry = items.get(childPosition);
            }
        }

        return entry;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(
            final int groupPosition,
            final boolean isExpanded,
            View convertView,
            ViewGroup parent) {

        HeaderViewHolder holder;

        TagGroup group = getGroupData(groupPosition);
        int groupType = getGroupType(groupPosition);

        switch (groupType) {
        case 1:
        case 2:
            // The tag type is checked so that a view built for another layout is never reused as a
            // header.
            if (convertView != null && convertView.getTag() instanceof HeaderViewHolder) {
                holder = (HeaderViewHolder)convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.g9, activity.mSettingListView, false);
                holder = new HeaderViewHolder(activity);

                holder.titleView = (TypefacedTextView)convertView.findViewById(R.id.a_j);
            }

            holder.titleView.setText(group.getName());
            convertView.setTag(holder);

            // View.setAlpha exists only from API 11, so on older versions the header stays fully
            // opaque.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (!NotiPrefs.getInstance().isInterceptApplied()) {
                    convertView.setAlpha(0.3f);
                } else {
                    convertView.setAlpha(1.0f);
                }
            }
            break;
        }

        return convertView;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View getChildView(
            final int groupPosition,
            final int childPosition,
            boolean isLastChild,
            View convertView,
            ViewGroup parent) {

        TagGroup group = getGroupData(groupPosition);
        NotificationEntry data = getChildData(groupPosition, childPosition);

          PolicySettingViewHolder holder;
          if (convertView != null && convertView.getTag() instanceof PolicySettingViewHolder) {
              holder = (PolicySettingViewHolder)convertView.getTag();
          } else {
              convertView = inflater.inflate(R.layout.g8, activity.mSettingListView, false);
              holder = new PolicySettingViewHolder(activity);

              holder.iconView = (ImageView)convertView.findViewById(R.id.a_3);
              holder.titleView = (TextView)convertView.findViewById(R.id.a_4);
              holder.topDivider = convertView.findViewById(R.id.a_i);

              holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.a_5);
              holder.summaryView = (TextView)convertView.findViewById(R.id.a_7);
              holder.descriptionView = (TextView)convertView.findViewById(R.id.a_6);

              holder.bottomDivider = convertView.findViewById(R.id.a_8);
              holder.switchContainer = convertView.findViewById(R.id.a_2);
              holder.leftDivider = convertView.findViewById(R.id.a_e);
              holder.footerView = convertView.findViewById(R.id.a_b);
              holder.rightDivider = convertView.findViewById(R.id.a_9);

              holder.switchStatus = (TextView)convertView.findViewById(R.id.a_a);
              holder.switchLabel = (TextView)convertView.findViewById(R.id.a_g);
              holder.actionText = (TextView)convertView.findViewById(R.id.a_d);
              holder.hintView = (TextView)convertView.findViewById(R.id.a_f);
              holder.keywordView = (TextView)convertView.findViewById(R.id.a__);
              holder.countView = (TextView)convertView.findViewById(R.id.a_c);
              holder.emptyView = (TextView)convertView.findViewById(R.id.a_h);

              convertView.setTag(holder);
          }

          // isExpanded selects the target state; checked marks an entry just opened by a click, so
          // its section animates open, and selected marks an entry just closed while on screen, so
          // it animates shut. Each flag is cleared after one bind, so later rebinds, such as
          // during scrolling, lay the row out at once without replaying the animation.
          if (data.isExpanded()) {
              if (data.isChecked()) {
                  // Grows the section from 0 to 93dp over 150 ms.
                  animateSection(0,
                          ViewUtils.dpToPx(activity, 93),
                          holder.bottomDivider,
                          holder.summaryView,
                          true, 150);
              } else {
                  holder.bottomDivider.setVisibility(View.VISIBLE);
                  holder.summaryView.setText(R.string.a1s);
              }

              data.setChecked(false);
          } else {
              if (data.isSelected()) {
                  // Shrinks the section from 93dp to 0; animateSection hides it when the animation
                  // ends.
                  animateSection(ViewUtils.dpToPx(activity, 93),
                          0,
                          holder.bottomDivider,
                          holder.summaryView,
                          false, 150);
              } else {
                  holder.bottomDivider.setVisibility(View.GONE);
                  holder.summaryView.setText(R.string.a1j);
              }

              data.setSelected(false);
          }

          // Priorities 0 and 2 render the same way (dim description and the a0b text); 1 uses the
          // enabled color, and 3 uses the warning color. Any other value keeps only the muted
          // colors and leaves the description and empty-view text as the recycled row last had
          // them.
          int value = data.getPriority();

          holder.switchLabel.setTextColor(mutedColor);
          holder.actionText.setTextColor(mutedColor);
          holder.switchStatus.setTextColor(mutedColor);

          holder.hintView.setTextColor(mutedColor);

          holder.keywordView.setTextColor(mutedColor);
          holder.countView.setTextColor(mutedColor);

          switch (value) {
          case 0:
              holder.descriptionView.setText(R.string.e_);
              holder.descriptionView.setTextColor(dimColor);

              holder.switchStatus.setTextColor(dimColor);
              holder.keywordView.setTextColor(dimColor);

              // The summary is inserted into the format string and the result is parsed as HTML,
              // so markup characters in the summary are interpreted as well.
              holder.emptyView.setText(
                      Html.fromHtml(activity.getString(R.string.a0b, data.getSummary())));
              break;

          case 1:
              holder.descriptionView.setText(R.string.e9);
              holder.descriptionView.setTextColor(enabledColor);

              holder.actionText.setTextColor(enabledColor);
              holder.countView.setTextColor(enabledColor);

              holder.emptyView.setText(
                      Html.fromHtml(activity.getString(R.string.a0a, data.getSummary())));
              break;

          case 3:
              holder.descriptionView.setText(R.string.dx);
              holder.descriptionView.setTextColor(warningColor);

              holder.switchLabel.setTextColor(warningColor);
              holder.hintView.setTextColor(warningColor);

              holder.emptyView.setText(
                      Html.fromHtml(activity.getString(R.string.a0_, data.getSummary())));
              break;

          case 2:
              holder.descriptionView.setText(R.string.e_);
              holder.descriptionView.setTextColor(dimColor);

              holder.switchStatus.setTextColor(dimColor);
              holder.keywordView.setTextColor(dimColor);

              holder.emptyView.setText(
                      Html.fromHtml(activity.getString(R.string.a0b, data.getSummary())));
              break;

          default:
              break;
          }

          // Each action view carries the bottom divider under key a_8 and the entry under its own
          // view id, which lets onClick, switching on v.getId(), read the entry with that same
          // key. The left view sets priority 3 and adds a keyword, the footer sets 1 and the right
          // view sets 0, both removing the keyword. Tags are set again on every bind because a
          // recycled view would otherwise point at an earlier entry.
          holder.leftDivider.setTag(R.id.a_8, holder.bottomDivider);
          holder.leftDivider.setTag(R.id.a_e, data);
          holder.leftDivider.setOnClickListener(this);

          holder.footerView.setTag(R.id.a_8, holder.bottomDivider);
          holder.footerView.setTag(R.id.a_b, data);
          holder.footerView.setOnClickListener(this);

          holder.rightDivider.setTag(R.id.a_8, holder.bottomDivider);
          holder.rightDivider.setTag(R.id.a_9, data);
          holder.rightDivider.setOnClickListener(this);

          // The switch container stores its entry under key m, which is the key the a_2 case in
          // onClick reads.
          holder.switchContainer.setTag(R.id.a_7, holder.summaryView);
          holder.switchContainer.setTag(R.id.a_8, holder.bottomDivider);
          holder.switchContainer.setTag(R.id.m, data);
          holder.switchContainer.setOnClickListener(this);

          ImageView iconView = holder.iconView;
          // getTitle supplies the package name used for the icon, the keyword store and event
          // reports, while getSummary is the visible label.
          String packageName = data.getTitle();
          iconView.setTag(packageName);
          Bitmap defaultImage = ImageLoader.getInstance().loadImageSync("drawable://2130837622", NotificationPolicySettingActivity.MEMORY_CACHE_WITHOUT_REF_OPTION);
          iconView.setImageBitmap(defaultImage);
          if (!TextUtils.isEmpty(packageName)) {
              ImageLoader.getInstance().displayImage("package_icon://" + packageName, iconView, NotificationPolicySettingActivity.MEMORY_CACHE_WITHOUT_REF_OPTION);
          }

          holder.titleView.setText(data.getSummary());

          // The last child of a group hides its top divider; for example, in a group of 4 items,
          // childPosition 3 hides it.
          if (childPosition == group.getItemCount() - 1) {
              holder.topDivider.setVisibility(View.GONE);
          } else {
              holder.topDivider.setVisibility(View.VISIBLE);
          }

          // When interception is not applied, the switch container is made unclickable and dimmed,
          // so the row cannot be expanded.
          boolean enabled = NotiPrefs.getInstance().isInterceptApplied();
          setItemEnabled(holder.switchContainer, enabled);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The entry's expansion is toggled, other entries are collapsed, and then the checked or
        // selected flag is set so that the rebind triggered by notifyDataSetChanged plays the
        // matching animation.
        case R.id.a_2:
            NotificationEntry entry = (NotificationEntry)v.getTag(R.id.m);
            entry.setExpanded(!entry.isExpanded());

            collapseOtherItems(entry);

            if (entry.isExpanded()) {
                entry.setChecked(true);
                entry.setSelected(false);

                // get item position
                scrollPosition = 0;
                // getPositionForView may throw; the position then stays 0.
                try {
                    scrollPosition = activity.mSettingListView.getPositionForView(v);
                } catch (Exception e) {
                }
                int lastVisiblePosition =
                        activity.mSettingListView.getLastVisiblePosition();

                notifyDataSetChanged();

                // A scroll happens only when the clicked row is the last or second-to-last visible
                // row, so the newly opened section comes into view. The decrement is evaluated
                // only when the first test fails: with a last visible position of 10, rows 10 and
                // 9 scroll, and row 8 does not. The 300 ms delay outlasts the 150 ms open
                // animation.
                if (scrollPosition == lastVisiblePosition ||
                        scrollPosition == --lastVisiblePosition) {
                    activity.mSettingListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.mSettingListView.smoothScrollToPosition(scrollPosition);
                        }
                    }, 300);
                }
            } else {
                entry.setSelected(true);
                entry.setChecked(false);

                notifyDataSetChanged();
            }
            break;

        // Each action case reports the event before applyPolicy changes the priority, so the
        // report carries the old priority; the entry is then read from the tag again, which
        // returns the same object.
        case R.id.a_9:
            NotificationEntry data = (NotificationEntry)v.getTag(R.id.a_9);
            reportAction(data, 0);
            applyPolicy(data, 0);
            KeywordStore.getInstance().removeTextKeyword(((NotificationEntry)v.getTag(R.id.a_9)).getTitle());
            break;

        case R.id.a_b:
            NotificationEntry allowData = (NotificationEntry)v.getTag(R.id.a_b);
            reportAction(allowData, 1);
            applyPolicy(allowData, 1);
            KeywordStore.getInstance().removeTextKeyword(((NotificationEntry)v.getTag(R.id.a_b)).getTitle());
            break;

        case R.id.a_e:
            NotificationEntry denyData = (NotificationEntry)v.getTag(R.id.a_e);
            reportAction(denyData, 3);
            applyPolicy(denyData, 3);
            KeywordStore.getInstance().addTextKeyword(((NotificationEntry)v.getTag(R.id.a_e)).getTitle());
            break;

        default:
            break;
        }
    }

    /**
     * Sends the chosen action and the entry's current priority, both mapped through toReportCode,
     * with the package title and the activity's report source.
     */
    private void reportAction(NotificationEntry data, int action) {
        AntinotiSettingEvent event = new AntinotiSettingEvent(activity.mReportFrom,
            toReportCode(action),
            data.getTitle(),
            toReportCode(data.getPriority()));

        EventReporter.getInstance().report(event);
    }

    /**
     * Maps 0 and 2 to 5, 1 to 6 and 3 to 15, and any other value to 0. For example, choosing
     * action 3 on an entry with priority 1 reports the pair (15, 6).
     */
    private byte toReportCode(final int action) {
        int target = 0;
        switch (action) {
        case 0:
        case 2:
            target = 5;
            break;

        case 1:
            target = 6;
            break;

        case 3:
            target = 15;
            break;
        }
        return (byte)target;
    }

    /**
     * The priority is changed on the calling thread, so the next rebind shows it at once. Only a
     * real change starts a named thread that saves the entry and records the intercept, so
     * repeated clicks on the current priority write nothing.
     */
    final void setPolicyConfig(
            final NotificationEntry data, final int value, final boolean notify) {
        if (data.getPriority() != value) {
            data.setPriority(value);
            new Thread(new Runnable() {
                @Override
                 public void run() {
                    activity.mSettingProcessor.saveSetting(data);
                    InterceptManager.recordIntercept(
                            data.getTitle(),
                            data.getPriority());

                }
            }, "noti_asyncUpdateConfig").start();

        }

        // The selected flag is set whenever mIsAllShown is false, whether or not the priority
        // changed; getChildView reads it only for collapsed entries, where it starts the closing
        // animation.
        data.setSelected(!activity.mIsAllShown);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    private void applyPolicy(final NotificationEntry data, final int value) {
        setPolicyConfig(data, value, true);
    }

    /**
     * Slide Animation for setting item.
     * @param from  Start height
     * @param to    End height
     * @param view  To be animating view.
     * @param target   Text view showing the section state
     * @param show     Whether the section is being shown
     * @param duration Animation duration in milliseconds
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void animateSection(
            final int from,
            final int to,
            final View view,
            TextView target,
            final boolean show,
            final long duration) {
        // The label is switched before the animation, and the view is made visible so that growth
        // from 0 can be seen.
        target.setText(show ? R.string.a1s : R.string.a1j);
        view.setVisibility(View.VISIBLE);

        // The animator runs from 0 to 100 with deceleration, and each step maps value/100 to a
        // height between from and to. For example, from 0 to 279 px at value 50 gives 0 +
        // (int)(0.5 × 279) = 139 px.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer)animation.getAnimatedValue();
                IntEvaluator evaluator = new IntEvaluator();
                // The existing layout params are changed in place, so the view must already have
                // them; requestLayout applies the new height.
                view.getLayoutParams().height =
                        evaluator.evaluate(value / 100.0F, from, to);
                view.requestLayout();

                // Only a hiding animation sets the view to GONE, and only on the final value of
                // 100.
                if (!show && value == 100) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.setTarget(view);
        valueAnimator.start();
    }

    /**
     * Reset all item's state.
     */
    public void resetAllStates() {
        List<NotificationEntry> items;
        int itemCount;
        for (TagGroup g : groups) {
            items = g.getItems();
            itemCount = items != null ? items.size() : 0;

            NotificationEntry item;
            for (int subPos = 0; subPos < itemCount; ++subPos) {
                item = items.get(subPos);
                item.setSelected(false);
                item.setChecked(false);
                item.setExpanded(false);
            }
        }
    }

    /**
     * Collapse other expanded items except the given one.
     * @param exclude Item whose state is left unchanged
     */
    private void collapseOtherItems(NotificationEntry exclude) {
        List<NotificationEntry> items;
        int itemCount;
        int groupPosition = -1;
        for (TagGroup g : groups) {
            ++groupPosition;
            items = g.getItems();
            itemCount = items != null ? items.size() : 0;

            int firstVisibleChildPosition =
                    activity.mSettingListView.getFirstVisiblePosition() -
                    activity.mSettingListView.getHeaderViewsCount();
            int lastVisibleChildPosition =
                    activity.mSettingListView.getLastVisiblePosition() -
                    activity.mSettingListView.getHeaderViewsCount();

            NotificationEntry item;
            for (int subPos = 0; subPos < itemCount; ++subPos) {
                item = items.get(subPos);

                if (exclude != item) {
                    if (item.isExpanded()) {
                        int itemFlatPosition = activity.mSettingListView
                                .getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, subPos))
                                - activity.mSettingListView.getHeaderViewsCount();
                        item.setSelected(
                                itemFlatPosition >= firstVisibleChildPosition &&
                                itemFlatPosition < lastVisibleChildPosition);
                        item.setExpanded(false);
                        item.setChecked(false);
                    } else {
                        item.setSelected(false);
                        item.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * A disabled item becomes unclickable and is drawn through a hardware layer at 30% alpha,
     * while an enabled item is clickable, has no layer and is fully opaque.
     */
    private void setItemEnabled(View itemView, boolean enabled) {
        itemView.setClickable(enabled);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            itemView.setLayerType(enabled ? View.LAYER_TYPE_NONE : View.LAYER_TYPE_HARDWARE, null);
        }
        itemView.setAlpha(enabled ? 1.0f : 0.3f);
    }
}
