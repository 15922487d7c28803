/*
 * List adapter that turns title and summary string resource pairs into rows. It inflates the row
 * layout only when no view is recycled and keeps the row's two text views in a FunctionViewHolder
 * stored as the view's tag.
 */
package ks.cm.antivirus.scan.result;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

class FunctionListAdapter extends BaseAdapter {
    
    MoreFunctionListActivity activity;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // items is a map keyed by Integer, so position is looked up as a key, not an index; rows
        // resolve only if the keys run from 0 to size minus one.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        FunctionViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.bw, null);
            ViewUtils.disableOverScroll(convertView);
            holder = new FunctionViewHolder(activity);
            holder.titleView = (TextView) convertView.findViewById(R.id.or);
            holder.summaryView = (TextView) convertView.findViewById(R.id.os);
            convertView.setTag(holder);
        } else {
            holder = (FunctionViewHolder) convertView.getTag();
        }
        
        StringResPair resPair = items.get(postion);
        holder.titleView.setText(context.getString(resPair.getTitleResId()));
        // -1 表示没有描述文字
        if (resPair.getSummaryResId() == -1) {
            holder.summaryView.setVisibility(View.GONE);
        } else {
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(context.getString(resPair.getSummaryResId()));
        }
        return convertView;
    }

    private Context context;
    private android.support.v4.util.ArrayMap<Integer, StringResPair> items;
}
