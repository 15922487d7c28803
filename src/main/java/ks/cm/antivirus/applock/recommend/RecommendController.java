/*
 * Picks at most one RecommendStrategy from the launching intent and forwards the lock screen's
 * lifecycle and password-step events to it. selectStrategy must run first: until it sets a
 * strategy, showRecommend and every forwarding method do nothing. showRecommend hands the strategy
 * the ViewStub found in the content view, together with the content view itself.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.password.PasswordStep;
import ks.cm.antivirus.applock.password.VerifyMethod;
import ks.cm.antivirus.applock.util.AppLockDeviceUtils;

/**
 * 显示推荐页
 * 
 */
public class RecommendController {
    private RecommendStrategy strategy;

    public void selectStrategy(Intent intent, VerifyMethod verifyMethod) {
        // With a null intent launchMode stays 0, and a missing extra gives -1; only the value 3
        // leads to a strategy.
        int launchMode = 0;
        boolean isFromRecommend = false;
        String recommendedPkgName = null;
        if (intent != null) {
            launchMode = intent.getIntExtra("launch_mode", -1);
            isFromRecommend = intent.getBooleanExtra("extra_is_from_recommend",
                    false);
            recommendedPkgName = intent.getStringExtra("extra_recommended_pkg_name");
        }
        // A non-empty recommended package takes precedence over the recommend flag. If neither
        // applies, or the screen is small, strategy keeps its previous value, which is null on the
        // first call.
        if (launchMode == 3) {
            if (!TextUtils.isEmpty(recommendedPkgName)) {
                strategy = new LockRecommendStrategy();
            } else if (isFromRecommend) {
                // shield small screen.
                if (!AppLockDeviceUtils.isSmallScreen()) {
                    strategy = new TutorialPageHelper(intent, verifyMethod);
                }
            }
        }
    }

    public void showRecommend(Context context, Intent intent,
            VerifyMethod verifyMethod, View contentView) {
        if (contentView != null) {
            ViewStub stub = (ViewStub) contentView
                    .findViewById(R.id.ma);
            // A missing stub or a missing strategy skips the recommendation without any error.
            if (null != stub && strategy != null) {
                strategy.showRecommend(context, intent, verifyMethod, stub,
                        contentView);
            }
        }
    }

    /**
     * LockRecommendStrategy receives errorCode as type and firstDone as addSteps, and uses them to
     * choose the text and colour shown.
     */
    public void updateStatus(int errorCode, int firstDone, String tip,
            int errorColor, View parent) {
        if (strategy != null) {
            strategy.updateStatus(errorCode, firstDone, tip, errorColor, parent);
        }
    }

    public void onStageChanged(PasswordStep step, String tip, View parent) {
        if (strategy != null) {
            strategy.onStageChanged(step, tip, parent);
        }
    }

    public void onHide() {
        if (strategy != null) {
            strategy.onHide();
        }
    }

    public void onDestroy() {
        if (strategy != null) {
            strategy.onDestroy();
        }
    }

    public void onPasswordTypeChanged(VerifyMethod verifyMethod) {
        if (strategy != null) {
            strategy.onPasswordTypeChanged(verifyMethod);
        }
    }

    public void onShow() {
        if (strategy != null) {
            strategy.onShow();
        }
    }
}
