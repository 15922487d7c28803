/*
 * Shows a number inside an inflated tip view: setCount colours the count, inserts it into a
 * formatted string that is rendered as HTML, and fills a second text view with a fixed string.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

/**
 * 数字提示View
 * 
 * 
 */
public class CountTipView extends RecommendBaseView {

    public CountTipView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dz;
    }

    @Override
    public void setCount(int num) {
        // This relies on getContentView being non-null, which means getLayoutId returned a
        // non-zero layout. The coloured count is a markup string, so the result goes through
        // Html.fromHtml rather than being set as plain text.
        TextView view = (TextView) getContentView().findViewById(
                R.id.mv);
        String numStr = ColorUtils.colorText(context, "" + num,
                R.color.cf);
        String string = context.getString(R.string.ju, numStr);
        view.setText(Html.fromHtml(string));
        view = (TextView) getContentView().findViewById(R.id.mw);
        view.setText(R.string.js);
    }

}
