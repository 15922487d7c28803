/*
 * Gives each card a private map of typed values and adds cards to one timeline list shared by
 * every instance. Only that list is guarded, by locking on itself in insert.
 */
package ks.cm.antivirus.scan.result.timeline.card.model.base;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Key/value data of a timeline card; insert() adds the card to the timeline.
 */
public abstract class CardDataStore {

    private static final List<CardDataStore> sTimeline = new ArrayList<CardDataStore>();

    private final Map<String, Object> values = new HashMap<String, Object>();
    private int origin;

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void put(String key, boolean value) {
        values.put(key, value);
    }

    public void put(String key, int value) {
        values.put(key, value);
    }

    public void put(String key, long value) {
        values.put(key, value);
    }

    public void put(String key, ArrayList<String> value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        Object v = values.get(key);
        // A missing key or a value of another type yields def, e.g. after put("x", 1),
        // getBoolean("x", false) gives false.
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void insert() {
        // The list is not checked for duplicates, so inserting a card twice adds it twice.
        synchronized (sTimeline) {
            sTimeline.add(this);
        }
    }
}
