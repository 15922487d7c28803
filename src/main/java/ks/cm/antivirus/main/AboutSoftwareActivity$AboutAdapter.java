/*
 * Supplies the single row below the about screen's blank header. getView inflates a new
 * R.layout.ad view on every call without reusing convertView, adjusts its size through ViewUtils,
 * and fills R.id.g0 with R.string.a9l parsed as HTML. getItem returns the position itself and
 * every id is 0.
 */
package ks.cm.antivirus.main;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.ui.TypefacedTextView;

class AboutSoftwareActivity$AboutAdapter extends BaseAdapter {
    private Context context;
    final AboutSoftwareActivity activity;

    public AboutSoftwareActivity$AboutAdapter(AboutSoftwareActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    public int getCount() {
        return 1;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.ad, null);
        ViewUtils.disableOverScroll(view);
        TypefacedTextView tt = (TypefacedTextView) view.findViewById(R.id.g0);
        tt.setText(Html.fromHtml(this.context
                .getString(R.string.a9l)));
        return view;
    }
}
