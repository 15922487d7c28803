package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmsecurity.notimanager.R;

/**
 * The market prompt laid over the store page: a picture that closes when tapped. Made from an
 * application context, so it shows as an overlay window.
 */
public class PromptDialog extends CommonDialog {

    public PromptDialog(Context context) {
        super(context);
    }

    /** Where the prompt sits in its window, moved by x and y pixels. */
    public void setGravity(int gravity, int x, int y) {
        ((LinearLayout) mRoot).setGravity(gravity);
        mRoot.setPadding(x, y, 0, 0);
    }

    public void build() {
        ImageView picture = new ImageView(mContext);
        picture.setImageResource(R.drawable.ho);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(picture);
        hideButtons();
        setCanceledOnTouchOutside(true);
    }
}
