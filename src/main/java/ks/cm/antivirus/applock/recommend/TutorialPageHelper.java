/*
 * Implements RecommendStrategy for a tutorial lock screen. The lock layout is shared state:
 * showRecommend inflates it only for pattern verification, and the show and hide helpers
 * null-check it, so they do nothing before that point or in passcode mode. The verify method
 * passed to the constructor (lockType) stays fixed. It decides whether the layout is shown at
 * inflation and whether switching back to pattern re-shows it. Status text and colour are driven
 * by updateStatus and onStageChanged, which look up R.id.l7 in the supplied container.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.lockpattern.TutorialLockScreenLayout;
import ks.cm.antivirus.applock.password.PasswordStep;
import ks.cm.antivirus.applock.password.VerifyMethod;
import ks.cm.antivirus.applock.util.AppLockDeviceUtils;
import ks.cm.antivirus.main.MobileDubaApplication;

public class TutorialPageHelper implements RecommendStrategy {
    private String firstLockedApp;
    private VerifyMethod lockType;
    private int highlightColor;
    /**
     * Shared by all instances. Images are cached in memory only, never on disk, and no placeholder
     * is drawn while loading.
     */
    static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
    .showImageOnLoading((Drawable) null)
    .cacheInMemory(true)
    .cacheOnDisk(false)
    .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
    .build();
    private TutorialLockScreenLayout lockLayout; 
    
    public TutorialPageHelper(Intent intent, VerifyMethod vm) {
        if (intent != null){
            // Stays null when the intent is null or lacks the extra, and is later passed to the
            // icon task unchanged.
            firstLockedApp = intent.getStringExtra("extra_first_locked_app");
        }
        lockType = vm;
        highlightColor = MobileDubaApplication.getInstance().getResources().getColor(R.color.a3);
    }
    
    @Override
    public void showRecommend(Context context, Intent intent, VerifyMethod verifyMethod, ViewStub vsLock, View container) {
        if (verifyMethod == VerifyMethod.PATTERN) {
            vsLock.setLayoutResource(R.layout.cn);
            lockLayout = (TutorialLockScreenLayout)vsLock.inflate();
            // Shown immediately unless the constructor's method was PASSCODE. This call skips the
            // small-screen check used by showLockLayout.
            if (lockType != VerifyMethod.PASSCODE){
                lockLayout.show();
            }
            // Loads the icon for the first locked app into the container in full-screen mode, and
            // hides the large picture (R.id.mb) it replaces.
            RecommendIconTask iconTask = new RecommendIconTask();
            iconTask.targetView = container;
            iconTask.lastComponent = firstLockedApp;
            iconTask.isFullScreen = true;
            iconTask.execute();
            View bigPic = container.findViewById(R.id.mb);
            bigPic.setVisibility(View.GONE);
        }else{
            // For non-pattern methods no lock layout is inflated. Instead the text views are
            // centred, retitled and resized, and the hint is hidden.
            TextView tvSecurity = (TextView) container.findViewById(R.id.mc);
            tvSecurity.setGravity(Gravity.CENTER);
            
            TextView status = (TextView) container.findViewById(R.id.l7);
            status.setText(R.string.p_);
            status.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ae));
            
            TextView hint = (TextView) container.findViewById(R.id.l8);
            hint.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateStatus(int op, int errno, String password, int color, View container) {
        TextView status = (TextView) container.findViewById(R.id.l7);
        if (status != null) {
            switch (op) {
                // Op 0 picks text from errno: 1 gives R.string.p_, 2 gives R.string.p7, and any
                // other value leaves the text as it was. The colour is always the highlight.
                case 0: {
                    if (errno == 1) {
                        status.setText(R.string.p_);
                        
                    }else if (errno == 2) {
                        status.setText(R.string.p7);
                    }
                    status.setTextColor(highlightColor);
                    break;
                }
                case 1: {
                    status.setText(password);
                    status.setTextColor(highlightColor);
                    break;
                }
                case 2:
                // Ops 2 and 3 use the caller's colour, while op 1 uses the highlight colour.
                case 3: {
                    status.setText(password);
                    status.setTextColor(color);
                    break;
                }
            }
            // Every op other than 0, including values outside 0 to 3, ends with the status showing
            // the password string. Such unknown ops keep their previous colour.
            if (status != null && op != 0){
                status.setText(password);
            }
        }  
    }

    @Override
    public void onStageChanged(PasswordStep stage, String password,
            View container) {
        // Only the Confirm stage changes the view. It shows R.string.p7 and hides the hint.
        if (stage == PasswordStep.Confirm) {
            TextView status = (TextView) container.findViewById(R.id.l7);
            if (status != null) {
                status.setText(R.string.p7);
            }
            
            TextView hint = (TextView) container.findViewById(R.id.l8);
            if(hint != null){
                hint.setVisibility(View.GONE);
            }
        }  
    }

    @Override
    public void onPasswordTypeChanged(VerifyMethod vm) {
        // Example: created with PASSCODE, a switch to PATTERN re-shows a hidden layout. If created
        // with PATTERN, a switch back after PASSCODE leaves the layout hidden.
        if (vm == VerifyMethod.PASSCODE){
            hideLockLayout();
        }
        if (lockType == VerifyMethod.PASSCODE && vm == VerifyMethod.PATTERN){
            if (lockLayout != null && !lockLayout.isShowing()){
                showLockLayout();
            }
        }
    }

    @Override
    public void onShow() {
        showLockLayout();
    }

    @Override
    public void onHide() {
        hideLockLayout();
    }

    @Override
    public void onDestroy() {
        // Delegates to onDetached, which currently does nothing.
        onDetached();
    }

    public void onDetached() {
    }

    public void hideLockLayout(){
        if (lockLayout != null){
            lockLayout.hide();
        }
    }
    
    private void showLockLayout(){
        // Never shown on small screens, even when onShow or a method change asks for it.
        if(!AppLockDeviceUtils.isSmallScreen() && lockLayout != null){
            lockLayout.show();
        }
    }
}
