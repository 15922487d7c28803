/*
 * Copies a String array into a new mutable ArrayList; a null array gives an empty list.
 */
package ks.cm.antivirus.applock.lockpattern;

import java.util.ArrayList;
import java.util.Arrays;

public class ListUtils {
    public static ArrayList<String> toArrayList(String[] array) {
        ArrayList<String> list = new ArrayList<String>();
        if (array != null) {
            list.addAll(Arrays.asList(array));
        }
        return list;
    }
}
