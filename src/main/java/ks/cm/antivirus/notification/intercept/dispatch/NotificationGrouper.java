/*
 * Turns rule config records into notification groups for display. Each record's source yields a
 * message: a summary item when the source is cacheable, otherwise a full item. Messages that are
 * missing or have no content are dropped, and the rest take the record's timestamp and label as
 * their time and key. buildSortedGroups splits one list into an advanced group and a simple group,
 * while buildGroupsByKey builds one mixed group per map entry and then sorts the groups. Messages
 * inside every group are sorted with NotificationMessageComparator.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ks.cm.antivirus.notification.intercept.database.InterceptConfigDao;
import ks.cm.antivirus.notification.intercept.model.NotificationGroup;
import ks.cm.antivirus.notification.intercept.model.NotificationGroupComparator;
import ks.cm.antivirus.notification.intercept.model.NotificationMessage;
import ks.cm.antivirus.notification.intercept.model.NotificationMessageComparator;
import ks.cm.antivirus.notification.intercept.model.RuleConfig;
import ks.cm.antivirus.notification.intercept.ui.InterceptListAdapter;

public class NotificationGrouper {
    private static final String TAG = NotificationGrouper.class.getSimpleName();

    public List<NotificationGroup> buildSortedGroups(final List<RuleConfig> records) {
        final List<NotificationGroup> listGroup = new ArrayList<NotificationGroup>();
        // Empty input gives an empty list rather than two empty groups. A null list would throw a
        // NullPointerException here.
        if (records.size() == 0) {
            return listGroup;
        }
        final NotificationGroup simpleGroup = new NotificationGroup();
        final NotificationGroup advanceGroup = new NotificationGroup();
        // Cacheable sources fill simpleGroup and the others fill advanceGroup, following
        // addEntry's parameter order.
        splitEntries(records, simpleGroup, advanceGroup);

        final List<NotificationMessage> advMsgs = advanceGroup.getItems();
        if (advMsgs != null) {
            Collections.sort(advMsgs, new NotificationMessageComparator());
        }
        final List<NotificationMessage> simMsgs = simpleGroup.getItems();
        if (simMsgs != null) {
            Collections.sort(simMsgs, new NotificationMessageComparator());
        }

        // Both groups are added even when one got no messages, so any non-empty input yields
        // exactly two groups, advanced first.
        listGroup.add(advanceGroup);
        listGroup.add(simpleGroup);
        return listGroup;
    }

    public List<NotificationGroup> buildGroupsByKey(final Map<String, List<RuleConfig>> mappedRecords) {
        final List<NotificationGroup> list = new ArrayList<NotificationGroup>();
        if (mappedRecords.size() == 0) {
            return list;
        }
        final Iterator<Map.Entry<String, List<RuleConfig>>> iterator = mappedRecords.entrySet().iterator();
        while (iterator.hasNext()) {
            final NotificationGroup group = new NotificationGroup();
            final List<RuleConfig> records = iterator.next().getValue();
            // Passing one group twice puts summary and full items together. Its count ends as 4 or
            // 3, depending on which kind of message was added last.
            splitEntries(records, group, group);
            final List<NotificationMessage> msgs = group.getItems();
            if (msgs != null) {
                Collections.sort(msgs, new NotificationMessageComparator());
            }
            // Inserting at index 0 reverses the map's iteration order. The stable sort below
            // decides the final order, and that reversed order remains only among groups the
            // comparator treats as equal.
            list.add(0, group);
        }
        Collections.sort(list, new NotificationGroupComparator());
        return list;
    }

    private void splitEntries(List<RuleConfig> records, NotificationGroup output1, NotificationGroup output2) {
        for (final RuleConfig record : records) {
            addEntry(record, output1, output2);
        }
    }

    /**
     * When the message is missing or empty, neither group changes, including its count and level.
     */
    private void addEntry(RuleConfig record, NotificationGroup output1, NotificationGroup output2) {
        final long timestamp = record.getTimestamp();
        final String key = record.getLabel();
        final NotificationParser source = record.getSource();
        if (source.isCacheable()) {
            final NotificationMessage msg = source.buildSummaryItem();

            if (msg == null || !msg.hasContent()) {
                return;
            }

            msg.setTime(timestamp);
            msg.setKey(key);
            output1.addItem(msg);
            // The count is rewritten on every summary message added: 4 here, 3 for full items.
            output1.setCount(4);
        } else {
            final NotificationMessage msg = source.buildItem();

            if (msg == null || !msg.hasContent()) {
                return;
            }

            msg.setTime(timestamp);
            msg.setKey(key);
            output2.addItem(msg);

            // The level is overwritten for every added message, so the last record in the list
            // decides it.
            output2.setLevel(InterceptListAdapter.resolveState(InterceptConfigDao.getInstance().getInterceptTypeFor(key)));
            output2.setCount(3);
        }
    }



}
