/*
 * Keeps the notification-intercept keywords in memory and mirrors each change to the
 * NotificationInterceptKeyword table through InterceptDatabaseHelper. Rows with keyword_type 0
 * become keyword objects carrying their insert time, and rows with type 1 become plain text
 * keywords in a second list. getInstance builds the single shared store, whose constructor loads
 * both lists from the table in descending id order. The add and remove methods change the
 * in-memory list first and the table second, swallowing database errors. A registered
 * KeywordListener hears only about changes to the type-0 list.
 */
package ks.cm.antivirus.notification.intercept.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.io.Closeable;
import java.util.ArrayList;

/**
 * 1.manage all data. 2.get data. 3.database
 */
public class KeywordStore {

    /**
     * Created lazily under the class lock by getInstance; the constructor reads the database, so
     * the first call does that I/O on the calling thread.
     */
    private static KeywordStore sInstance = null;

    private static final String TAG = KeywordStore.class.getSimpleName();
    /**
     * Type-0 keywords, newest first: loading orders rows by id descending and addKeyword inserts
     * at index 0, so both paths keep the same order.
     */
    private ArrayList<NotificationInterceptKeyword> keywords = new ArrayList<NotificationInterceptKeyword>();
    /**
     * Type-1 text keywords as bare strings; their insert times are written to the table but not
     * kept here.
     */
    private ArrayList<String> textKeywords = new ArrayList<String>();

    /**
     * Single listener slot; setListener replaces any earlier one, and null means no notifications.
     */
    private KeywordListener listener;

    private KeywordStore() {
        initialize();
    }

    public synchronized static KeywordStore getInstance() {
        if (null == sInstance) {
            sInstance = new KeywordStore();
        }
        return sInstance;
    }

    private void initialize() {
        loadFromDatabase();
    }
    
    public void addKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The same millisecond time goes into the object and the row, because removeKeyword
        // matches on keyword plus insert_time.
        long insertTime = System.currentTimeMillis();
        long rowId = -1;
        NotificationInterceptKeyword interceptkeyword = new NotificationInterceptKeyword();
        interceptkeyword.setKeyword(keyword);
        interceptkeyword.setInsertTime(insertTime);
        // The list is updated before the insert, so a failed insert still leaves the keyword in
        // memory; only the listener call depends on success.
        keywords.add(0, interceptkeyword);
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("insert_time", insertTime);
        SQLiteDatabase db = null;
        try {
            db = InterceptDatabaseHelper.getInstance().getWritableDatabase();
            rowId = db.insert("NotificationInterceptKeyword", null, values);
        } catch (SQLiteException e) {
        } catch (Exception e) {
        }
        // insert returns -1 on failure, and the catch blocks leave rowId at -1, so the listener
        // fires only for a stored row.
        if (rowId >= 0) {
            if (listener != null) {
                listener.onKeywordAdded(interceptkeyword);
            }
        }
    }

    public void removeKeyword(NotificationInterceptKeyword interceptKeyword) {
        if (null == interceptKeyword
                || TextUtils.isEmpty(interceptKeyword.getKeyword())) {
            return;
        }

        // Matches on keyword text and insert_time; a keyword not in the list still gets
        // its row deleted.
        for (int i = 0; i < keywords.size(); i++) {
            NotificationInterceptKeyword k = keywords.get(i);
            if (interceptKeyword.getKeyword().equals(k.getKeyword())
                    && interceptKeyword.getInsertTime() == k.getInsertTime()) {
                keywords.remove(i);
                break;
            }
        }
        // The third argument limits the delete to type-0 rows, so a text keyword with the same
        // text and time survives.
        final String[] args = { interceptKeyword.getKeyword(),
                Long.toString(interceptKeyword.getInsertTime()), String.valueOf(0) };

        SQLiteDatabase db = null;
        try {
            db = InterceptDatabaseHelper.getInstance().getWritableDatabase();
            db.delete(
                    "NotificationInterceptKeyword",
                    "keyword = ? and insert_time = ? and keyword_type = ?", args);
        } catch (SQLiteException e) {
        } catch (Exception e) {
        }

        // Fires even when nothing matched in memory or the delete failed.
        if (listener != null) {
            listener.onKeywordRemoved(interceptKeyword);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes by callers alter the store's state
     * directly.
     */
    public ArrayList<NotificationInterceptKeyword> getKeywords() {
        return keywords;
    }

    public void setListener(KeywordListener listener) {
        this.listener = listener;
    }

    /**
     * 添加文本关键词
     *
     */
    public void addTextKeyword(String keyword) {

        long insertTime = System.currentTimeMillis();

        // No duplicate check here; adding the same text twice gives the list a second entry.
        textKeywords.add(keyword);

        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("keyword_type", 1);
        values.put("insert_time", insertTime);
        SQLiteDatabase db = null;
        try {
            db = InterceptDatabaseHelper.getInstance().getWritableDatabase();
            db.insert("NotificationInterceptKeyword", null, values);
        } catch (SQLiteException e) {
        } catch (Exception e) {
        }
    }

    /**
     * 删除文本关键词
     *
     */
    public void removeTextKeyword(String keyword) {
        // List.remove drops only the first equal string, while the delete targets every type-1 row
        // with that text.
        textKeywords.remove(keyword);
        SQLiteDatabase db = null;
        try {
            db = InterceptDatabaseHelper.getInstance().getWritableDatabase();
            db.delete("NotificationInterceptKeyword",
                    "keyword=? AND keyword_type=?", new String[]{
                            keyword, String.valueOf(1)});
        } catch (SQLiteException e) {
        } catch (Exception e) {
        }
    }

    /**
     * 是否包含指定key字
     *
     */
    public boolean containsTextKeyword(String keyword) {
        boolean isContainsMask = false;
        // The match is exact and case-sensitive; an empty list or an empty keyword gives false.
        if (null == textKeywords || textKeywords.size() == 0 || TextUtils.isEmpty(keyword)) {
            return isContainsMask;
        }
        for (String s : textKeywords) {
            if (keyword.equals(s)) {
                return true;
            }
        }
        return isContainsMask;
    }

    public boolean isFull() {
        // Full means exactly 20 type-0 keywords; addKeyword does not consult this.
        return getKeywordCount() == 20;
    }

    public void clearAll() {
        // Clears memory only and then reloads, so afterwards both lists match the table again; no
        // rows are deleted.
        keywords.clear();
        textKeywords.clear();
        loadFromDatabase();
    }

    private void loadFromDatabase() {
        Cursor cursor = queryKeywords();
        if (cursor != null) {
            try {
                int tcColumnName = cursor.getColumnIndex("keyword");
                int tcColumnKeywordType = cursor.getColumnIndex("keyword_type");
                int tcColumnInsertTime = cursor.getColumnIndex("insert_time");
                // moveToFirst is false for an empty table, leaving both lists empty; otherwise the
                // do-while visits each row until isAfterLast.
                if (cursor.moveToFirst()) {
                    do {
                        NotificationInterceptKeyword keyword = new NotificationInterceptKeyword();
                        String name = cursor.getString(tcColumnName);
                        int keywordType = cursor.getInt(tcColumnKeywordType);
                        long insertTime = cursor.getLong(tcColumnInsertTime);
                        keyword.setKeyword(name);
                        keyword.setInsertTime(insertTime);
                        // Rows with any type other than 0 or 1 are read but dropped.
                        if (keywordType == 0) {
                            keywords.add(keyword);
                        } else if (keywordType == 1){
                            textKeywords.add(name);
                        }
                        cursor.moveToNext();
                    } while (!cursor.isAfterLast());
                }
            } catch (RuntimeException re) {
                // A runtime error mid-read stops loading but keeps the rows already added; other
                // throwables are rethrown after the cursor is closed.
                closeQuietly(cursor);
                return;
            } catch (Throwable t) {
                closeQuietly(cursor);
                throw t;
            }
        }
        closeQuietly(cursor);
    }

    /**
     * Returns null when the database cannot be opened or queried, and loadFromDatabase then loads
     * nothing.
     */
    private Cursor queryKeywords() {
        SQLiteDatabase db = null;
        try {
            db = InterceptDatabaseHelper.getInstance().getWritableDatabase();
            return db.query("NotificationInterceptKeyword", null, null, null, null, null,
                    "id DESC");
        } catch (SQLiteException e) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private int getKeywordCount() {
        return keywords.size();
    }

    private void closeQuietly(Closeable x) {
        try {
            x.close();
        } catch (Exception ignored) {
        }
    }
}
