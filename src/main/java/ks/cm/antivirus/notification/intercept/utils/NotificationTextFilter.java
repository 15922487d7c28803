/*
 * Picks at most two representative lines from a notification's texts. Rules are sorted by
 * ascending priority, giving TimeSuffixRule, then DateLineRule, then MinLengthRule. applyRules
 * narrows the list rule by rule while more than two lines survive. filterLinesWithOrder can first
 * order the lines longest first.
 */
package ks.cm.antivirus.notification.intercept.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NotificationTextFilter {
    private static List<NotificationTextRule> rules = new ArrayList<>();

    static {
        rules.add(new DateLineRule(2));
        rules.add(new TimeSuffixRule(1));
        rules.add(new MinLengthRule(3));

        Collections.sort(rules);
    }

    public static List<String> filterLines(List<String> lines) {
        return applyRules(lines, rules);
    }

    /**
     * Returns null for null or empty input, and returns lists of one or two lines unchanged apart
     * from sorting. The input list is sorted and may be rewritten in place, and the sub-lists
     * returned are views of it.
     */
    public static List<String> filterLinesWithOrder(List<String> input, boolean orderedByNotificationTime) {
        if (input == null || input.size() == 0) {
            return null;
        }

        if(orderedByNotificationTime == false){
            // sort by text length
            Collections.sort(input, new Comparator(){
                @Override
                public int compare(Object o1, Object o2) {
                    return compareLength((String)o1, (String)o2);
                }

                public int compareLength(String t1, String t2) {
                    // Longer text sorts first, so lengths 3, 10 and 6 come out as 10, 6, 3.
                    return t2.length() - t1.length();
                }});
        }

        if (input.size() > 2) {
            List<String> filtered = filterLines(input);
            if (filtered.size() > 2) {
                // Max allowed count reached
                input = filtered.subList(0, 2);
            } else if (filtered.size() == 0) {
                // All message was filtered, try back off
                input = input.subList(0, 2);
            } else {
                input = filtered;
            }
        }

        return input;
    }
    /**
     * Each rule keeps the lines it accepts. When more than two survive, they replace the contents
     * of lines and the next rule runs on them; as soon as two or fewer survive, those are
     * returned. Example: of five lines, two end in a time, so three survive the first rule; if the
     * date rule then removes two, the single survivor is returned. Null lines or rules come back
     * unchanged.
     */
    public static List<String> applyRules(List<String> lines, List<NotificationTextRule> rules) {
        if (lines == null || rules == null) {
            return lines;
        }

        List<String> result = new ArrayList<String>();

        for (NotificationTextRule r : rules) {
            for (String text : lines) {
                if (r.accepts(text)) {
                    result.add(text);
                }
            }

            if (result.size() > 2) {
                lines.clear();
                lines.addAll(result);
                result.clear();
            } else {
                return result;
            }
        }

        return result;
    }
}
