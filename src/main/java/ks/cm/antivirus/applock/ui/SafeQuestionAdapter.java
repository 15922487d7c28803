/*
 * Feeds the dropdown a fixed list of seven rows. Each row is a recycled or newly inflated layout
 * whose text view gets one question string chosen by position. This order matches the positions in
 * SafeQuestionItemClickListener and the id mapping in SafeQuestionVerifyView, so all three must
 * change together.
 */
package ks.cm.antivirus.applock.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

class SafeQuestionAdapter extends BaseAdapter {
    final SafeQuestionSetupView owner;
    
    SafeQuestionAdapter(SafeQuestionSetupView owner){
        this.owner = owner;
    }
    
    @Override
    public int getCount() {
        // Seven rows, matching cases 0 to 6 in getView and in the click listener.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are placeholders, because the click listener works only from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.activity)
                .inflate(R.layout.a0, parent, false);
        }

        final TextView contentView = (TextView)convertView.findViewById(R.id.d3);
        switch (position) {
            case 0:
                contentView.setText(R.string.al);
                break;
            case 1:
                contentView.setText(R.string.ad);
                break;
            case 2:
                contentView.setText(R.string.ak);
                break;
            case 3:
                contentView.setText(R.string.ag);
                break;
            case 4:
                contentView.setText(R.string.ab);
                break;
            case 5:
                contentView.setText(R.string.aa);
                break;
            case 6:
                contentView.setText(R.string.af);
                break;
        }

        return convertView;
    }
}
