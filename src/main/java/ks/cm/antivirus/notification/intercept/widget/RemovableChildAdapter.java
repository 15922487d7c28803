package ks.cm.antivirus.notification.intercept.widget;

/**
 * An expandable adapter whose child rows can be swiped away.
 */
public interface RemovableChildAdapter {
    boolean isChildRemovable(int groupPosition, int childPosition);

    void removeChildAt(int groupPosition, int childPosition);
}
