/*
 * Loads intercept rule groups from the InterceptManager singleton on a worker thread and passes
 * them to a DataCallback on the main thread through a Handler. requestData starts the worker,
 * which posts message 1 or 2 carrying the list, and the handler turns that into onDataLoaded with
 * cleanUp false or true. The callback field is read only when the message is handled, so a
 * callback set after requestData but before delivery still receives the result. The query methods
 * call the manager directly on the caller's thread.
 */
package ks.cm.antivirus.notification.intercept.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import ks.cm.antivirus.notification.intercept.model.NotificationGroup;
import ks.cm.antivirus.notification.intercept.model.NotificationMessage;

public class NotificationDataLoader {
    private InterceptManager dataSource = null;
    DataCallback callback = null;

    public NotificationDataLoader(Context context) {
        super();
        dataSource = InterceptManager.getInstance();
    }

    public void setCallback(DataCallback cb) {
        callback = cb;
    }

    // 1: groups loaded, 2: groups loaded for a refresh
    Handler handler = new Handler(Looper.getMainLooper()) {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // A null callback or a null list drops the message; nothing is retried or queued.
            switch (msg.what) {
                case 1:
                    if (callback != null && msg.obj != null) {
                        callback.onDataLoaded((List<NotificationGroup>) msg.obj, false);
                    }
                    break;

                case 2:
                    if (callback != null && msg.obj != null) {
                        callback.onDataLoaded((List<NotificationGroup>) msg.obj, true);
                    }
                    break;


                default:

                    break;
            }
        }
    };

    public void requestData(final boolean up) {
        new Thread("noti_startRequestData") {
            public void run() {
            Looper.prepare();
                List<NotificationGroup> rules = InterceptManager.getInstance().getRules();

                // The message code is 2 when up is true, so requestData(true) reaches the callback
                // as onDataLoaded(groups, true).
                handler.sendMessage(handler.obtainMessage(up ? 2 : 1, rules));
                return;
            }
        }.start();
    }



    public List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> queryByList(List<NotificationMessage> items){
        List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> groups = null;
        if(!isNullOrEmpty(items)){
            // Each pass replaces groups, so the result is the page for the last item only; a null
            // or empty list returns null.
            for (NotificationMessage item : items) {
                groups = dataSource.getRecordsPage(item.getKey(), item.getIndex());

            }
        }

        return groups;
    }

    public List<ks.cm.antivirus.notification.intercept.database.NotificationGroup> queryByItem(NotificationMessage item){
        // The item's cached icon is dropped before its page is fetched by key and index.
        item.removeCachedIcon();
        return dataSource.getRecordsPage(item.getKey(), item.getIndex());

    }

    public int getCount() {
        return dataSource.getCount();
    }

    private boolean isNullOrEmpty(List<?> list) {

        return list == null || list.size() == 0;
    }

}
