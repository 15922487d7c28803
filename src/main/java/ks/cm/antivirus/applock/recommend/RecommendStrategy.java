/*
 * Contract for a recommendation on the lock setup screen. RecommendController passes showRecommend
 * a ViewStub to inflate, then forwards status updates, password-step changes and show, hide and
 * destroy events to the same instance.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import ks.cm.antivirus.applock.password.PasswordStep;
import ks.cm.antivirus.applock.password.VerifyMethod;

public interface RecommendStrategy {

    /**
     * 显示锁屏页的推荐提示语
     */
    public void showRecommend(Context context, Intent intent,
            VerifyMethod verifyMethod, ViewStub stub, View parent);

    public void updateStatus(int errorCode, int firstDone, String tip,
            int errorColor, View view);

    public void onPasswordTypeChanged(VerifyMethod verifyMethod);

    public void onStageChanged(PasswordStep step, String tip, View view);

    public void onHide();

    public void onDestroy();

    public void onShow();

}
