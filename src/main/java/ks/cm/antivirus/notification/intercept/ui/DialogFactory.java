/*
 * Both factories build an argument bundle keyed by dialog type, give it with a listener to a new
 * InterceptDialogHelper, show it on the activity at once, and return the helper so the caller can
 * dismiss it later.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.app.Activity;
import android.os.Bundle;

import ks.cm.antivirus.notification.intercept.database.NotificationInterceptKeyword;

public class DialogFactory {
    /**
     * 显示某一类型的Dialog
     * @param activity 所属的Activity
     * @param dialogType Dialog类型
     * @param listener 用于通知InterceptDialogHelper内部的监听器
     */
    public static InterceptDialogHelper createTypedDialog(Activity activity, int dialogType, KeywordConfirmListener listener) {
        Bundle args = new Bundle();
        args.putInt("key_dialog_type", dialogType);

        InterceptDialogHelper dialog = new InterceptDialogHelper();
        dialog.show(activity, args, listener);
        return dialog;
    }

    /**
     * 显示对于关键字的删除Dialog
     * @param activity 所属的Activity
     * @param removeKeywordModel 需要接受删除的关键字
     * @param listener 用于通知InterceptDialogHelper内部的监听器
     */
    public static InterceptDialogHelper createRemoveKeywordDialog(Activity activity, NotificationInterceptKeyword removeKeywordModel, KeywordConfirmListener listener) {
        // A null keyword gives no dialog and a null result, so callers must check the return value
        // before using it.
        if (removeKeywordModel == null) {
            return null;
        }

        Bundle args = new Bundle();
        // The remove dialog always uses type 2, and the keyword travels as a parcelable under its
        // own key.
        args.putInt("key_dialog_type", 2);
        args.putParcelable("key_remove_keyword", removeKeywordModel);

        InterceptDialogHelper dialog = new InterceptDialogHelper();
        dialog.show(activity, args, listener);
        return dialog;
    }
}
