/*
 * Handles picking a question from the dropdown. It clears any earlier answer, shows a preset
 * question or the custom-question edit box, picks text or non-text answer input, and stores a key
 * in owner.selectedQuestionKey. It then may send a report and closes the popup. The preset keys
 * are the ones SafeQuestionVerifyView maps back to texts. The empty key marks a custom question,
 * whose text submit reads from the edit box.
 */
package ks.cm.antivirus.applock.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockDeviceUtils;
import ks.cm.antivirus.applock.util.AppLockReporter;

class SafeQuestionItemClickListener implements AdapterView.OnItemClickListener {
    final SafeQuestionSetupView owner;

    SafeQuestionItemClickListener(SafeQuestionSetupView owner){
        this.owner = owner;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String keyId;

        // Clears the answer so one typed for the previous question is not kept for the new one.
        owner.inputPanel.clearAnswer();

        switch (position) {
            case 0:
                owner.questionView.setText(R.string.al);
                owner.setAnswerInputVisible(false);
                // Position 0 is the only preset with non-text input; submit saves !isTextInput()
                // through setUsingBdayQuestion.
                owner.inputPanel.showTextInput(false);
                keyId = "app_lock_safe_question_zero";
                break;
            case 1:
                owner.questionView.setText(R.string.ad);
                owner.setAnswerInputVisible(false);
                owner.inputPanel.showTextInput(true);
                keyId = "app_lock_safe_question_one";
                break;
            case 2:
                owner.questionView.setText(R.string.ak);
                owner.setAnswerInputVisible(false);
                owner.inputPanel.showTextInput(true);
                keyId = "app_lock_safe_question_two";
                break;
            case 3:
                owner.questionView.setText(R.string.ag);
                owner.setAnswerInputVisible(false);
                owner.inputPanel.showTextInput(true);
                keyId = "app_lock_safe_question_three";
                break;
            case 4:
                owner.questionView.setText(R.string.ab);
                owner.setAnswerInputVisible(false);
                owner.inputPanel.showTextInput(true);
                keyId = "app_lock_safe_question_four";
                break;
            case 5:
                owner.questionView.setText(R.string.aa);
                owner.setAnswerInputVisible(false);
                owner.inputPanel.showTextInput(true);
                keyId = "app_lock_safe_question_five";
                break;
            // The custom row leaves questionView as it is and shows the edit box instead. Its
            // empty key tells submit to read the question from that box.
            case 6:
                owner.setAnswerInputVisible(true);
                owner.inputPanel.showTextInput(true);
                keyId = "";
                break;
            // Any other position is treated as custom but leaves the views unchanged.
            default:
                keyId = "";
                break;
        }

        // Reports only when the key really changes and mSplashRecommendMode is not -1. Picking
        // position 2 again while the key is already "app_lock_safe_question_two", or picking
        // custom twice, sends nothing.
        if (!owner.selectedQuestionKey.equals(keyId) && owner.activity.mSplashRecommendMode != -1) {
            AppLockReporter.reportAppLockFull(0, 151, "", "", false, AppLockDeviceUtils.getLockType(owner.activity.mSplashRecommendMode), 1);
        }

        owner.selectedQuestionKey = keyId;
        if (owner.popupWindow != null) {
            owner.popupWindow.dismiss();
        }
    }
}
