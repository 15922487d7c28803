/*
 * Shows a single-page intruder recommendation screen that fades in after one second. It then leads
 * either to the recommended-app setup screen (Next) or to ScanMainActivity (Skip or Back). A
 * background task started in onCreate can replace the default title with an app-specific one, but
 * only until the content is shown. Display and click events are reported through AppLockReporter,
 * reusing the app name and user type cached by reportDisplay. Buttons are disabled after each
 * click and re-enabled in onResume.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;

import ks.cm.antivirus.applock.report.AppLockNewUserReportItem;
import ks.cm.antivirus.applock.ui.AppLockRecommendedAppActivity;
import ks.cm.antivirus.applock.util.AppLockCallback;
import ks.cm.antivirus.applock.util.AppLockDeviceUtils;
import ks.cm.antivirus.applock.util.AppLockEntries;
import ks.cm.antivirus.applock.util.AppLockHelper;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.applock.util.AppLockTaskBuilder;
import ks.cm.antivirus.applock.util.ViewAnimHelper;
import com.alterel.security.CmsBaseFragmentActivity;
import ks.cm.antivirus.scan.ScanMainActivity;
import ks.cm.antivirus.user.check.UserTypeChecker;

public class AppLockRecommendIntruderPlusActivity extends CmsBaseFragmentActivity implements View.OnClickListener{
    
    public static final String LAUNCH_FROM_NOTIFICATION = "launch_from_noti";
    private static final int QUERY_APP_TIMEOUT = 1000;
    public static final int REQUEST_RECOMMEND_INTRUDER = 1;
    private static final String TAG = "AppLockRecommendIntruderPlusActivity";
    
    private CustomSmoothScrollViewPager mViewPager;

    View mContainer;
    TextView mTitleView;
    
    private TextView mNextButton;
    private TextView mSkipButton;
    
    /**
     * Set only once the fade-in animation ends. It gates title updates from the task and the Back
     * key.
     */
    boolean mIsContentShown = false;
    /**
     * Guards goToScanMainActivity so Back and Skip together start ScanMainActivity at most once.
     */
    private boolean mIsScanMainActivityLaunched = false;

    /**
     * Optional action copied from the launching intent and forwarded to whichever ScanMainActivity
     * intent is built later.
     */
    private String mNextAction = null;
    
    String mReportAppName = "";
    private int mReportUserType;
    private boolean mIsLaunchFromNotification =  false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bi);
        
        Intent intent = getIntent();
        
        if (intent != null) {
            if (intent.hasExtra("extra_next_action")) {
                mNextAction = intent.getStringExtra("extra_next_action");
            }
            mIsLaunchFromNotification = intent.getBooleanExtra(LAUNCH_FROM_NOTIFICATION, false);
        }
        
        // The callback accepts no package, since accept always returns false. onResult writes into
        // mTitleView, which initView assigns. Results that arrive after the fade-in are dropped,
        // so the visible title does not change under the user.
        new AppLockTaskBuilder()
            .setCancelable(true)
            .setTitle(R.string.jq)
            .setCallback(new AppLockCallback() {
                @Override
                public boolean accept(String pkg) {
                    return false;
                }

                @Override
                public void onResult(CharSequence title, String pkg) {
                    if(!mIsContentShown){
                        mTitleView.setText(title);
                        mReportAppName = AppLockEntries.getPackageOf(pkg);
                    }
                }

                @Override
                public void onDismiss() {}})
            .build()
            .execute();
        
        initView();
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the setButtonEnabled(false) from onClick, so the buttons work again when the user
        // returns to this screen.
        setButtonEnabled(true);
    }

    private void initView() {
        mContainer = findViewById(R.id.mo);
        mViewPager = (CustomSmoothScrollViewPager) findViewById(R.id.h9);
        // Takes effect only if the reflected scroller was installed; otherwise the call does
        // nothing.
        mViewPager.setSmoothScrollDuration(300);

        ArrayList<ViewGroup> views = new ArrayList<ViewGroup>();
        ViewGroup pageLayout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bj, mViewPager, false);
        views.add(pageLayout);
        // The photo view lives in the inflated page, so it is resized before the page is handed to
        // the adapter.
        adjustPhotoSizeByResolution(pageLayout.findViewById(R.id.ca));

        mViewPager.setAdapter(new RecommendPagerAdapter(AppLockRecommendIntruderPlusActivity.this, views));
        mViewPager.setOffscreenPageLimit(1);

        //Title string
        mTitleView = (TextView) pageLayout.findViewById(R.id.bq);
        // Default title: R.string.jq formatted with R.string.jv. A result from the task may later
        // overwrite it.
        String titleStr = String.format(
                getResources().getString(R.string.jq),
                getResources().getString(R.string.jv));
        mTitleView.setText(titleStr);

        
        // After 1000 ms the container fades in. Only when the animation completes is
        // mIsContentShown set and a display event with show type 3 reported.
        mContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimHelper.animateVisibility(mContainer, true, new Runnable() {
                    @Override
                    public void run() {
                        mIsContentShown = true;
                        reportDisplay(3);
                    }
                });
            }
        }, 1000);
        
        // The skip button is looked up inside the container, while the next button is looked up
        // from the activity root.
        initSkipButton(mContainer);
        initNextButton();
    }
    
    private void initNextButton(){
        mNextButton = (TextView) this.findViewById(R.id.ms);
        mNextButton.setOnClickListener(this);
    }
    
    private void initSkipButton(View container){
        mSkipButton = (TextView) container.findViewById(R.id.mt);
        mSkipButton.setOnClickListener(this);
    }
    
    /**
     * Adjust screen imageview width and height by resolution
     */
    private void adjustPhotoSizeByResolution(View phone) {
        if (AppLockDeviceUtils.isSmallScreen()) {
          // Example: a 200 px width becomes (int)(170.0) = 170. The layout params are changed in
          // place, and no layout request is made here.
          phone.getLayoutParams().width = (int)(phone.getLayoutParams().width * 0.85);
          phone.getLayoutParams().height = (int)(phone.getLayoutParams().height * 0.85);
        }
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always reported as handled. Before the content is shown it is simply swallowed,
        // so the screen cannot be left that way during the first second.
        boolean isKeyHandled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (mIsContentShown) {
                    goToScanMainActivity(true);
                }
                break;
            }
            default: {
                isKeyHandled = super.onKeyUp(keyCode, event);
            }
        }
        return isKeyHandled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ms:
                // The first argument is 2 for Next and 3 for Skip, while reportDisplay sends 1.
                // The other values match the display report.
                AppLockReporter.reportHomeFlow(2, 
                        3, 
                        mReportUserType, 
                        mReportAppName, 
                        1, 
                        mIsLaunchFromNotification);
                launchRecommendedAppActivity();
                break;
            case R.id.mt:
                AppLockReporter.reportHomeFlow(3, 
                        3, 
                        mReportUserType, 
                        mReportAppName, 
                        1, 
                        mIsLaunchFromNotification);
                goToScanMainActivity(true);
                break;
        }
        // Runs for every click, so one tap locks both buttons until onResume.
        setButtonEnabled(false);
    }
    
    private void setButtonEnabled(boolean enabled){
        if (mNextButton != null) {
            mNextButton.setEnabled(enabled);
        }
        
        if (mSkipButton != null) {
            mSkipButton.setEnabled(enabled);
        }
    }

    private void launchRecommendedAppActivity() {
        // This ScanMainActivity intent is not started here. It travels as the "extra_intent" extra
        // for the recommended-app screen to use.
        Intent intentNext = new Intent(getApplicationContext(), ScanMainActivity.class);
        if(!TextUtils.isEmpty(mNextAction)){
            intentNext.setAction(mNextAction);
        }
        intentNext.putExtra("enter_from", 28);
        Intent intent = new Intent(this, AppLockRecommendedAppActivity.class);
        intent.putExtra("extra_intent", intentNext);
        intent.putExtra("extra_splash_recommend_mode", 2);
        intent.putExtra("extra_recommend_source", 42);
        AppLockNewUserReportItem item = new AppLockNewUserReportItem();
        item.setSource(AppLockNewUserReportItem.ACTION_9);

        // The report item's show type is CODE_102 when first-time setup is still needed, and
        // CLICK_3 otherwise.
        item.setShowType(AppLockHelper.needsFirstTimeSetup() ? AppLockNewUserReportItem.CODE_102 : AppLockNewUserReportItem.CLICK_3);

        intent.putExtra("extra_report_item", item);
        startActivityForResult(intent, REQUEST_RECOMMEND_INTRUDER);
        // The activity finishes right after starting the next one for a result.
        finish();
        // Called after finish(), whose override sets no animation, so this entry animation
        // replaces that one.
        overridePendingTransition(R.anim.z, android.R.anim.fade_out);
    }
    
    final void launchScanMainActivity()
    {
        Intent intent = new Intent(AppLockRecommendIntruderPlusActivity.this, ScanMainActivity.class);
        intent.putExtra("enter_from", 28);
        intent.putExtra("enter_message", this.getResources().getString(R.string.k4));
        if(!TextUtils.isEmpty(mNextAction)){
            intent.setAction(mNextAction);
        }
        
        startActivity(intent);
        
        finish();
    }
    
    private void goToScanMainActivity(final boolean isWithAnimation) {
        if (!mIsScanMainActivityLaunched) {
            mIsScanMainActivityLaunched = true;
         
            if (isWithAnimation) {
                // The launch waits for the fade-out to finish, so the container disappears before
                // the next screen starts.
                ViewAnimHelper.animateVisibility(mContainer, false, new Runnable() {
                    @Override
                    public void run() {
                        launchScanMainActivity();
                    }
                });
            } else {
                mContainer.setVisibility(View.GONE);
                launchScanMainActivity();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void finish() {
        // Clears the default exit transition for every finish() call, including those from
        // launchScanMainActivity and onActivityResult.
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful result the container is hidden and the window background dropped before
        // finishing, so nothing of this screen is drawn during the close.
        if (requestCode == REQUEST_RECOMMEND_INTRUDER && resultCode == RESULT_OK) {
            mContainer.setVisibility(View.GONE);
            getWindow().setBackgroundDrawable(null);
            this.finish();
        }
    }
    
    @Override
    public int[] getBackgroundViewId() {
        // Reports the same root container (R.id.mo) that initView fades in and out.
        return new int[] { R.id.mo };
    }
    
    final void reportDisplay(int showType)
    {
        // An empty app name is replaced by "1" before reporting, and the stored field keeps that
        // value for later click reports.
        mReportAppName = !TextUtils.isEmpty(mReportAppName) ? mReportAppName : "1";

        // Restricted users report 2 and others report 1. The cached value is reused by onClick,
        // which sends 0 if clicked before this runs.
        mReportUserType = UserTypeChecker.isRestrictedUser() ? 2 : 1;
        AppLockReporter.reportHomeFlow(
                1, 
                showType, 
                mReportUserType, 
                mReportAppName, 
                1, 
                mIsLaunchFromNotification);
    }

}
