/*
 * Shows an about screen whose colored top panel sits behind a list and fades as the list scrolls.
 * A blank header view of the panel's height leads the list, and onScroll turns that header's
 * scroll offset into the panel's alpha and upward shift. An overflow popup menu is built on first
 * use and toggled from the menu button. Separate listener classes reach the package-private fields
 * mAboutMenuPop, mbNeedResetWidth and mParentLayout, and a GradualColorHelper drives
 * mParentLayout's background gradient through ColorGradualListenerImpl.
 */
package ks.cm.antivirus.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.GradualColorHelper;
import ks.cm.antivirus.common.utils.ViewInflater;
import ks.cm.antivirus.utils.ViewLayoutUtils;
import ks.cm.antivirus.view.ScalePanel;
import ks.cm.antivirus.view.ScanScreenView;
import android.content.Context;
import android.text.Html;
import android.widget.BaseAdapter;
import ks.cm.antivirus.common.ui.TypefacedTextView;

public class AboutSoftwareActivity extends KsBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    ScanScreenView mParentLayout;

    private int mEggCount;

    private ImageButton mAboutMenuBtn;
    /**
     * Stays null until the first toggleMenu call builds it; the touch and key listeners read it
     * after that.
     */
    PopupWindow mAboutMenuPop = null;
    /**
     * Raised on every resume and cleared by AboutMenuPreDrawListener after it equalizes the menu
     * item widths once.
     */
    boolean mbNeedResetWidth = false;

    private GradualColorHelper mColorGradual;

    private ScalePanel mScalePanel;

    private int KEEP_RESOURCES[] = {

        R.drawable.lv,
        R.drawable.lw,
        R.drawable.lx,
        R.layout.gg,
        R.layout.gh

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        findViewById(R.id.fw).setOnClickListener(this);
        initView();
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onResume() {
        // Each resume asks the next menu pre-draw pass to redo the item widths.
        mbNeedResetWidth = true;
        super.onResume();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // R.id.ay is the header's back area, registered in initView.
            case R.id.ay: {
                finish();
                break;
            }
            case R.id.s2: {
                toggleMenu();
                break;
            }
            case R.id.fv:
                goToFeedBack();
                break;
            case R.id.fw: {
                mEggCount++;
                break;
            }
            // The menu's privacy item opens the privacy page, its other item the user
            // experience settings.
            case R.id.g5:
                mAboutMenuPop.dismiss();
                ActivityStarter.startActivitySafely(this, new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.vendor.example/protocol/app/privacy.html")));
                break;
            case R.id.g6:
                mAboutMenuPop.dismiss();
                ActivityStarter.startActivitySafely(this, new Intent(this, UserExperienceSettingActivity.class));
                break;
        }
    }

    private void goToFeedBack() {

    }

    /**
     * 上一次头部的滚动偏移
     */
    private int mLastHeaderScrollY = 0;

    private void initView() {
        findViewById(R.id.fn).setBackgroundColor(getResources().getColor(R.color.hr));
        mParentLayout = (ScanScreenView) findViewById(R.id.fm);
        mParentLayout.setOffset(0.0f, 0.0f);

        initBgColorGradual();

        ViewUtils.initScreenSize(this);
        int mScreenWidth = ViewUtils.getScreenWidth(this);
        int topHeight = getResources().getDimensionPixelSize(R.dimen.v);

        // 设置公用头部
        LinearLayout messageBack = (LinearLayout) findViewById(R.id.ay);
        messageBack.setOnClickListener(this);
        TextView logoTitle = (TextView) findViewById(R.id.b1);
        logoTitle.setText(getResources().getString(R.string.pk));
        // 反馈处理
        findViewById(R.id.fv).setOnClickListener(this);


        TextView vsCodeVersion = (TextView) findViewById(R.id.fs);
        String viewString = String.format(getResources()
                .getString(R.string.c_), ViewInflater.getVersionName(this));
        vsCodeVersion.setText(viewString);


        // 设置滚动界面
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.fp);
        layout.setBackgroundColor(getResources().getColor(R.color.hr));
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Panel height is a share of the screen width minus topHeight. A width of 480 with
        // topHeight 100 gives 480*0.42-100 = 101 after truncation; a width of 1080 with the same
        // topHeight gives 332.
        if (mScreenWidth <= 480) {
            mHeight = (int) (mScreenWidth * 0.42f - topHeight);
        } else {
            mHeight = (int) (mScreenWidth * 0.40f - topHeight);
        }
        params.height = mHeight;
        layout.setLayoutParams(params);

        mScalePanel = (ScalePanel) findViewById(R.id.fo);
        mScalePanel.setPanelBackgroudColor(getResources().getColor(R.color.hr));
        mScalePanel.setBackgroundShouldTransparent(true);

        ListView lv = (ListView) findViewById(R.id.ft);

        ViewUtils.disableOverScroll(lv);

        View headerView = new View(this);
        headerView.setBackgroundColor(getResources().getColor(R.color.hr));
        // The blank header reserves mHeight + 2 px at the top of the list, and its offset is what
        // onScroll tracks.
        ViewLayoutUtils.ensureLayoutParams(headerView, ViewGroup.LayoutParams.MATCH_PARENT, mHeight + 2);
        lv.addHeaderView(headerView);

        AboutAdapter adapter = new AboutAdapter(this, this);
        lv.setAdapter(adapter);
        lv.setOnScrollListener(this);

        mAboutMenuBtn = (ImageButton) findViewById(R.id.s2);
        mAboutMenuBtn.setVisibility(View.VISIBLE);
        mAboutMenuBtn.setOnClickListener(this);

    }

    private int mHeight;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if (view != null && view.getVisibility() == View.VISIBLE) {
            // The header's top can be read as the scroll offset only while the header row is the
            // first visible item; otherwise the panel is hidden.
            if (firstVisibleItem == 0) {
                View hv = (((ListView) view).getChildAt(0));
                if (hv != null) {
                    // top is how far the header has scrolled above the list top; a header below
                    // the top gives a negative value that is only recorded.
                    int top = -hv.getTop();
                    if (top != mLastHeaderScrollY) {
                        mLastHeaderScrollY = top;
                        if (mLastHeaderScrollY >= 0 && mLastHeaderScrollY <= mHeight) {
                            // With mHeight 200 and offset 50, percent is 100 - 25 = 75, alpha is
                            // 0.75, and the translation is -50/4 = -12 by integer division, so the
                            // panel rises a quarter as fast as the list.
                            float percent = (float) ((100.0 - (mLastHeaderScrollY * 1.0 / mHeight) * 100) * 1.0);

                            mScalePanel.setAlpha((percent / 100));
                            mScalePanel.setTranslationY(-mLastHeaderScrollY / 4);
                        } else if (mLastHeaderScrollY > mHeight) {
                            mScalePanel.setAlpha(0.0f);
                        }
                    }
                }

            } else {
                mScalePanel.setAlpha(0.0f);
            }
        } else {
            mScalePanel.setAlpha(1.0f * 255);
        }

    }

    private void initMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = null;

        // Inflated with no parent; the popup gets focus at creation through its last constructor
        // argument and has no background drawable.
        layout = inflater.inflate(R.layout.ae, null);
        // The pre-draw listener only runs once the popup is shown, by which time mAboutMenuPop is
        // assigned.
        layout.getViewTreeObserver().addOnPreDrawListener(
                new AboutMenuPreDrawListener(this));

        mAboutMenuPop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mAboutMenuPop.setBackgroundDrawable(null);
        mAboutMenuPop.setAnimationStyle(R.style.ch);
        mAboutMenuPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        layout.setFocusableInTouchMode(true);
        // Touches that reach the menu root close it, and the key listener handles the menu and
        // back keys.
        layout.setOnTouchListener(new AboutMenuTouchListener(this));
        layout.setOnKeyListener(new AboutMenuKeyListener(this));

        mAboutMenuPop.update();
        TextView tv = (TextView) layout.findViewById(R.id.g5);
        tv.setOnClickListener(this);
        tv.setText(getResources().getString(R.string.py));

        tv = (TextView) layout.findViewById(R.id.g6);
        tv.setOnClickListener(this);
        tv.setText(getResources().getString(R.string.pu));
    }

    private void toggleMenu() {

        // A finishing activity shows or dismisses nothing.
        if (isFinishing()) {
            return;
        }

        if (mAboutMenuPop == null) {
            initMenu();
        }

        // Focus is cleared before dismissing and restored after showing, so the popup holds focus
        // only while visible.
        if (mAboutMenuPop.isShowing()) {
            mAboutMenuPop.setFocusable(false);
            mAboutMenuPop.dismiss();
        } else {

            // The offsets use integer math: a button 96 px wide and 100 px tall gives x = 96/50*10
            // = 10 and y = 100*14/10 = 140.
            mAboutMenuPop.showAtLocation(mAboutMenuBtn, Gravity.RIGHT
                    | Gravity.TOP, mAboutMenuBtn.getWidth() / 50 * 10, mAboutMenuBtn.getHeight() * 14 / 10);
            mAboutMenuPop.showAsDropDown(mAboutMenuBtn);
            mAboutMenuPop.setFocusable(true);
        }
    }


    private void initBgColorGradual() {
        mColorGradual = new GradualColorHelper(this);
        // The listener forwards each (from, to) color pair to mParentLayout's background gradient.
        mColorGradual.setCallback(new ColorGradualListenerImpl(this));
        mColorGradual.setMode(1);
        mColorGradual.start();
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[]{R.id.fm};
    }

    /*
     * Supplies the single row below the about screen's blank header. getView inflates a new
     * R.layout.ad view on every call without reusing convertView, adjusts its size through ViewUtils,
     * and fills R.id.g0 with R.string.a9l parsed as HTML. getItem returns the position itself and
     * every id is 0.
     */
    static class AboutAdapter extends BaseAdapter {
        private Context context;
        final AboutSoftwareActivity activity;

        public AboutAdapter(AboutSoftwareActivity activity, Context context) {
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
}
