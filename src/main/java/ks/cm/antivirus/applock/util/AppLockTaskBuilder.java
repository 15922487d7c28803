/*
 * Collects a package, a title resource and a callback through chained setters, and build turns
 * them into an AppLockTask. The task resolves the target package and its label in doInBackground.
 * onPostExecute then formats the text and calls the callback in order: accept, then onResult, then
 * onDismiss.
 */
package ks.cm.antivirus.applock.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Builds a task that finds an app's label off the main thread: the given package, or else the
 * first installed app of AppCategoryMatcher's list.
 */
public class AppLockTaskBuilder {
    private String pkg;
    private int titleRes;
    private boolean cancelable;
    private AppLockCallback callback;

    public AppLockTaskBuilder setPackage(String pkg) {
        this.pkg = pkg;
        return this;
    }

    public AppLockTaskBuilder setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public AppLockTaskBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AppLockTaskBuilder setCallback(AppLockCallback callback) {
        this.callback = callback;
        return this;
    }

    public AppLockTask build() {
        return new AppLockTask(pkg, titleRes, cancelable, callback);
    }

    public static class AppLockTask extends AsyncTask<Void, Void, String[]> {
        private final String pkg;
        private final int titleRes;
        private final boolean cancelable;
        private final AppLockCallback callback;

        AppLockTask(String pkg, int titleRes, boolean cancelable, AppLockCallback callback) {
            this.pkg = pkg;
            this.titleRes = titleRes;
            this.cancelable = cancelable;
            this.callback = callback;
        }

        public AppLockTask execute() {
            // Runs on the shared thread pool rather than the serial default executor, so it does
            // not wait behind other tasks. A call with no arguments picks this overload over the
            // varargs execute of AsyncTask.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return this;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            String target = pkg;
            // A null or empty package falls back to the first installed package, in list order.
            if (TextUtils.isEmpty(target)) {
                java.util.ArrayList<String> installed = new java.util.ArrayList<String>();
                AppCategoryMatcher.collect(MobileDubaApplication.getInstance(),
                        AppCategoryMatcher.getOrderedPackages(), installed);
                if (installed.isEmpty()) {
                    // null tells onPostExecute there is nothing to show, so the callback then gets
                    // only onDismiss.
                    return null;
                }
                target = installed.get(0);
            }
            String label = AppLockHelper.getAppLabel(target);
            if (TextUtils.isEmpty(label)) {
                return null;
            }
            return new String[] {target, label};
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (callback == null) {
                return;
            }
            if (result != null) {
                CharSequence text = result[1];
                // Example: with a titleRes string taking one format argument and the label "Chat",
                // the text is that string with "Chat" filled in. When accept returns false or
                // titleRes is 0, the bare label is used.
                if (callback.accept(result[1]) && titleRes != 0) {
                    text = MobileDubaApplication.getInstance().getString(titleRes, result[1]);
                }
                callback.onResult(text, result[0]);
            }
            // Runs whether or not an app was found, so every run that has a callback ends with
            // onDismiss.
            callback.onDismiss();
        }
    }
}
