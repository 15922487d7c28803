/*
 * Sorts strings longest first: for "abc" and "a" it returns 1 - 3 = -2, so "abc" comes first.
 * Equal lengths compare as 0.
 */
package ks.cm.antivirus.notification.intercept.database;

import java.util.Comparator;

public class KeywordLengthComparator implements Comparator {
    @Override // java.util.Comparator
    public int compare(Object o1, Object o2) {
        String k1 = (String) o1;
        String k2 = (String) o2;
        return compareByLength(k1, k2);
    }

    public int compareByLength(String k1, String k2) {
        return k2.length() - k1.length();
    }
}
