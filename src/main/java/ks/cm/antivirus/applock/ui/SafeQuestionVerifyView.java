/*
 * Asks the user to answer the stored safe question. It inflates layout cy into the same stub and
 * sets up the input panel from the saved input-type flag. It shows the preset question for a saved
 * id, or else the saved custom text. submit compares the MD5 of the entered answer with the stored
 * hash. A match returns RESULT_OK when the caller waits for a result, or else opens the
 * change-password screen; both paths finish the activity.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.password.AppLockChangePasswordActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.utils.FileMd5Util;

class SafeQuestionVerifyView implements SafeQuestionPage {
    final AppLockSafeQuestionActivity activity;

    SafeQuestionDatePicker inputPanel;

    public SafeQuestionVerifyView(AppLockSafeQuestionActivity activity) {
        this.activity = activity;
        inputPanel = new SafeQuestionDatePicker(activity);

        ViewStub vs = (ViewStub)activity.findViewById(R.id.cx);
        vs.setLayoutResource(R.layout.cy);
        vs.inflate();

        inputPanel.initViews();
        // isText holds the flag setup saved as !isTextInput(), so showTextInput(!isText) brings
        // back the input mode used at setup.
        boolean isText = AppLockPrefs.getInstance().isUsingBdayQuestion();
        inputPanel.showTextInput(!isText);
        inputPanel.setAnswerHint(R.string.a9);
        inputPanel.setAnswerGravity(Gravity.CENTER);

        TextView questionView = (TextView) activity.findViewById(R.id.ua);
        if (questionView != null) {
            // When the saved flag is false, the question text is drawn at 15 dip.
            if (!isText)
                questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            String questionId = AppLockPrefs.getInstance().getSafeQuestionId();
            // A non-empty id picks a preset string, so "app_lock_safe_question_three" shows
            // R.string.ag. An empty id means a custom question, shown from its saved text at 15
            // dip.
            if (!TextUtils.isEmpty(questionId)) {
                questionView.setText(questionTextId(questionId));
            } else {
                questionView.setText(
                    AppLockPrefs.getInstance().getSafeQuestion());
                questionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }
        }
    }

    @Override
    public void submit() {
        String answer = inputPanel.getAnswer();
        if (TextUtils.isEmpty(answer)) {
            inputPanel.focusAnswer();
            Toast.makeText(
                activity,
                R.string.ah,
                Toast.LENGTH_SHORT).show();
        } else {
            String userInputAnswer = FileMd5Util.md5(answer);

            // On a wrong answer the user sees a toast and the field is cleared. There is no limit
            // on the number of tries.
            if (AppLockPrefs.getInstance().getSafeQuestionAnswer()
                .equals(userInputAnswer)) {
                if (activity.mIsWaitingForResult) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    // The change-password screen gets a label extra from R.string.ln and is
                    // started through ActivityStarter.startActivitySafely.
                    Intent intent = new Intent(activity, AppLockChangePasswordActivity.class);
                    intent.putExtra("label", activity.getString(R.string.ln));
                    ActivityStarter.startActivitySafely(activity, intent);
                    activity.finish();
                }
            } else {
                Toast.makeText(
                    activity,
                    R.string.aj,
                    Toast.LENGTH_SHORT).show();

                inputPanel.clearAnswer();
            }
        }
    }

    @Override
    public void onShow() {}

    @Override
    public void onHide() {}

    /**
     * Unknown ids fall back to R.string.af, the same string as the custom row in the dropdown.
     */
    private int questionTextId(String questionId) {
        int qid;

        if ("app_lock_safe_question_zero".equals(questionId)) {
            qid = R.string.al;
        } else if ("app_lock_safe_question_one".equals(questionId)) {
            qid = R.string.ad;
        } else if ("app_lock_safe_question_two".equals(questionId)) {
            qid = R.string.ak;
        } else if ("app_lock_safe_question_three".equals(questionId)) {
            qid = R.string.ag;
        } else if ("app_lock_safe_question_four".equals(questionId)) {
            qid = R.string.ab;
        } else if ("app_lock_safe_question_five".equals(questionId)) {
            qid = R.string.aa;
        } else {
            qid = R.string.af;
        }

        return qid;
    }

}
