/*
 * Adapts data for an ExpandableListView. The framework's child calls are final and pass straight
 * to the abstract getChildCount and getChildItemView. Data changes reach registered observers
 * through one DataSetObservable, and ids are combined so that child and group ids never clash.
 */
package ks.cm.antivirus.notification.intercept.widget;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

/**
 * Expandable adapter base: subclasses give the child rows through getChildCount and
 * getChildItemView, and may type their group rows.
 */
public abstract class AnimatedExpandableAdapter implements ExpandableListAdapter {
    /**
     * Holds the list views registered as observers; notifyDataSetChanged tells each of them to
     * reload.
     */
    private final DataSetObservable observable = new DataSetObservable();

    public abstract int getChildCount(int groupPosition);

    public abstract View getChildItemView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent);

    @Override
    public final int getChildrenCount(int groupPosition) {
        return getChildCount(groupPosition);
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        return getChildItemView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    public int getGroupTypeCount() {
        return 1;
    }

    public int getGroupType(int groupPosition) {
        return 0;
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Uses the subclass's getGroupCount, so a list with groups but no children is not empty.
     */
    @Override
    public boolean isEmpty() {
        return getGroupCount() == 0;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    /**
     * Sets the top bit to mark a child id and puts the low 31 bits of the group id in bits 32 to
     * 62, with the child id ORed in below. For example, group 3 gives 0x8000000300000000 before
     * the child id is merged in.
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0x8000000000000000L | ((groupId & 0x7FFFFFFF) << 32) | (childId & 0xFFFFFFFF);
    }

    /**
     * Groups keep the top bit clear (group 3 gives 0x0000000300000000), so a group id can never
     * equal a combined child id.
     */
    @Override
    public long getCombinedGroupId(long groupId) {
        return (groupId & 0x7FFFFFFF) << 32;
    }
}
