package ks.cm.antivirus.common;

import java.util.ArrayList;

/** Notifications that replace one another: posting one cancels the others of its group. */
public class NotificationGroups {
    private static final int[][] GROUPS = {
            {318, 319},
            {511, 512, 513},
    };

    /** The other ids of notifyId's group; empty when it has none. */
    public static ArrayList<Integer> getGroupedIds(int notifyId) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int[] group : GROUPS) {
            boolean member = false;
            for (int id : group) {
                member |= id == notifyId;
            }
            if (member) {
                for (int id : group) {
                    if (id != notifyId) {
                        ids.add(id);
                    }
                }
            }
        }
        return ids;
    }
}
