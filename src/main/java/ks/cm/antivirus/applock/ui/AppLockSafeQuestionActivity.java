/*
 * Reads its entry flags from the intent, then picks one page object: SafeQuestionVerifyView when
 * password_reset is set, and SafeQuestionSetupView otherwise. The page is told when it is shown
 * and hidden through onResume and onPause, and the Done button calls its submit. Back returns
 * RESULT_CANCELED.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.KsBaseActivity;

/**
 * The safety question: set a question and its answer, or (extra "password_reset") answer it to
 * reset a forgotten password.
 */
public class AppLockSafeQuestionActivity extends KsBaseActivity implements View.OnClickListener {

    /**
     * Set by the first Done in setup mode and never cleared, so later Done taps are ignored for
     * the life of this activity.
     */
    boolean mHasClickDone = false;
    boolean bFromRecommend = false;
    boolean bFromSetting = false;
    boolean bFromForgotPW = false;
    boolean mIsWaitingForResult = false;
    /**
     * -1 means no splash recommend mode was passed.
     */
    int mSplashRecommendMode = -1;
    Intent mIntentNext = null;

    private boolean mPasswordReset = false;
    private SafeQuestionPage mPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al_safe_question);

        Intent intent = getIntent();
        // With no intent every flag keeps its default, so the page opens in setup mode with no
        // next intent.
        if (intent != null) {
            bFromRecommend = intent.getBooleanExtra("page_from_recommend", false);
            bFromSetting = intent.getBooleanExtra("page_from_setting", false);
            bFromForgotPW = intent.getBooleanExtra("page_from_forgot_pw", false);
            mIsWaitingForResult = intent.getBooleanExtra("start_for_result", false);
            mSplashRecommendMode = intent.getIntExtra("extra_splash_recommend_mode", -1);
            mPasswordReset = intent.getBooleanExtra("password_reset", false);
            mIntentNext = intent.getParcelableExtra("intent");
        }

        findViewById(R.id.ay).setOnClickListener(this);
        findViewById(R.id.md).setOnClickListener(this);

        if (mPasswordReset) {
            mPage = new SafeQuestionVerifyView(this);
        } else {
            mPage = new SafeQuestionSetupView(this);
        }
        applyFitSystemWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onShow runs after each resume and onHide after each pause, so mPage must already be set
        // in onCreate before either runs.
        mPage.onShow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPage.onHide();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ay:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.md:
                // A wrong answer can be tried again; a question is set only once per visit.
                if (mPasswordReset) {
                    mPage.submit();
                } else if (!mHasClickDone) {
                    mHasClickDone = true;
                    mPage.submit();
                }
                break;
        }
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[]{R.id.ct};
    }
}
