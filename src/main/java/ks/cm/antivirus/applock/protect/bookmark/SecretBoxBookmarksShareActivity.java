package ks.cm.antivirus.applock.protect.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.regex.Matcher;

import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.main.MobileDubaApplication;

public class SecretBoxBookmarksShareActivity extends FragmentActivity {

    private static final String TAG = "SecretBoxBookmarksShareActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                if (!handleSendText(intent)) {
                    showToast(false); // invalid url
                }
            }
        }

        this.finish();
    }

    private boolean handleSendText(Intent intent) {
        String txt = intent.getStringExtra(Intent.EXTRA_TEXT);
        if ((txt == null) || TextUtils.isEmpty(txt)) {
            return false;
        }

        String url = "";
        // Takes the first non-empty match; if there is none, url stays empty and fails the scheme
        // check below.
        Matcher m = Patterns.WEB_URL.matcher(txt);
        while (m.find()) {
            url = m.group();
            if (!TextUtils.isEmpty(url)) {
                break;
            }
        }
        // The check is case-sensitive and rejects matches without a scheme, such as a bare domain.
        if ((url.indexOf("http://") != 0) && (url.indexOf("https://") != 0)) {
            return false;
        }

        String title = "";
        if (url.startsWith("http://") && (url.length() > "http://".length())) {
            title = url.substring("http://".length());
        } else if (url.contains("https://") && (url.length() > "https://".length())) {
            title = url.substring("https://".length());
        }

        ArrayList<BookmarkItem> bookmarkList = new ArrayList<BookmarkItem>();
        bookmarkList.add(new BookmarkItem(title, url));

        // No listener is attached, and the success toast follows the call without checking the
        // insert's outcome.
        BookmarkQueryHandler handler = new BookmarkQueryHandler(0);
        handler.startInsert(bookmarkList, 3);
        AppLockReporter.reportBookmarkAction(14, 1);
        showToast(true);

        return true;
    }

    private void showToast(boolean success) {
        // show toast
        try {
            // Any exception while building or showing the toast is swallowed. The toast uses the
            // application context rather than this activity, which finishes right after.
            View success_add = ViewInflater.inflate(this, R.layout.fb);
            TextView titleView = (TextView) success_add.findViewById(R.id.a64);
            titleView.setText(success ? R.string.ki : R.string.kh);
            final Toast newToast = new Toast(MobileDubaApplication.getInstance().getApplicationContext());
            newToast.setView(success_add);
            newToast.setDuration(Toast.LENGTH_SHORT);
            newToast.show();
        } catch (Exception e) {
        }
    }
}
