/*
 * Builds the screen where the user picks a safe question and an answer. It inflates layout cx into
 * the activity's stub. Its package-private fields popupWindow, inputPanel, questionView and
 * selectedQuestionKey are read and written by the dropdown's listener and adapter classes. The
 * popup is made on the first toggle. submit checks the question and answer, stores them in
 * AppLockPrefs, then leaves the screen in a way that depends on how the activity was opened.
 */
package ks.cm.antivirus.applock.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockDeviceUtils;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.report.AppLockQuestionsEvent;
import ks.cm.antivirus.utils.FileMd5Util;

class SafeQuestionSetupView implements SafeQuestionPage {

    final AppLockSafeQuestionActivity activity;

    PopupWindow popupWindow;

    SafeQuestionDatePicker inputPanel;
    TextView questionView;
    private EditText answerEdit;

    /**
     * An empty string means a custom question typed in answerEdit; otherwise it holds one of the
     * preset keys.
     */
    String selectedQuestionKey;

    public SafeQuestionSetupView(AppLockSafeQuestionActivity activity) {
        this.activity = activity;
        this.popupWindow = null;
        inputPanel = new SafeQuestionDatePicker(activity);

        // Default question is that.
        selectedQuestionKey = "app_lock_safe_question_zero";

        // The stub must be inflated before looking up ua, ub and uc, because those views live in
        // the inflated layout.
        ViewStub vs = (ViewStub)activity.findViewById(R.id.cx);
        vs.setLayoutResource(R.layout.cx);
        vs.inflate();
        questionView = (TextView) activity.findViewById(R.id.ua);
        answerEdit = (EditText) activity.findViewById(R.id.ub);

        // This starting state fits the default key zero: non-text input, the question label shown
        // and the edit box hidden.
        inputPanel.initViews();
        inputPanel.showTextInput(false);
        inputPanel.setAnswerHint(R.string.a8);
        inputPanel.setAnswerGravity(Gravity.LEFT);
        inputPanel.setTrackingEnabled(true);

        setAnswerInputVisible(false);

        activity.findViewById(R.id.uc).setOnClickListener(new DropdownButtonClickListener(this, activity));
        // Event 1 is sent each time this view is built.
        new AppLockQuestionsEvent((byte) 1).send();
    }

    @Override
    public void submit() {
        String question;
        // For a custom question the text comes from the edit box. For a preset it comes from the
        // label, so preset 3 stores the displayed text of R.string.ag.
        if (selectedQuestionKey.equals("")) {
            question = answerEdit.getText().toString().trim();
        } else {
            question = (questionView.getText().toString()).trim();
        }

        if (TextUtils.isEmpty(question)) {
            answerEdit.requestFocus();
            Toast.makeText(
                activity,
                R.string.ai,
                Toast.LENGTH_SHORT).show();
            // activity.mHasClickDone is reset to false on every failed check; only success leaves
            // it unchanged.
            activity.mHasClickDone = false;
        } else {
            String answer = inputPanel.getAnswer();
            if (TextUtils.isEmpty(answer)) {
                inputPanel.focusAnswer();
                Toast.makeText(
                    activity,
                    R.string.ah,
                    Toast.LENGTH_SHORT).show();
                activity.mHasClickDone = false;
            } else {
                if (activity.bFromRecommend) {
                    new AppLockQuestionsEvent((byte) 2).send();
                    if (activity.mSplashRecommendMode != -1) {
                        AppLockReporter.reportAppLockFull(0, 150, "", "", false, AppLockDeviceUtils.getLockType(activity.mSplashRecommendMode), 1);
                    }
                }

                // Stored inverted: non-text input is saved as true, and the verify view reads it
                // back to pick the same input mode.
                AppLockPrefs.getInstance().setUsingBdayQuestion(!inputPanel.isTextInput());
                AppLockPrefs.getInstance().setSafeQuestionId(selectedQuestionKey);
                AppLockPrefs.getInstance().setSafeQuestion (question);
                // Only the MD5 of the answer is stored. Verification hashes the entered answer the
                // same way and compares the strings, so it must match exactly as getAnswer returns
                // it.
                AppLockPrefs.getInstance().setSafeQuestionAnswer (FileMd5Util.md5 (answer));
                AppLockPrefs.getInstance().setSafeQuestionSet (true);

                // From recommend it returns RESULT_OK and finishes, and from settings or
                // forgot-password it just finishes. Otherwise it starts mIntentNext when present,
                // without finishing. Any Throwable from that start is ignored.
                if (activity.bFromRecommend) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else if (activity.bFromSetting || activity.bFromForgotPW) {
                    activity.finish();
                } else {
                    try {
                        if (activity.mIntentNext != null) {
                            activity.startActivity(activity.mIntentNext);
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        }
    }

    @Override
    public void onShow() {}

    @Override
    public void onHide() {}

    /**
     * Does nothing while the activity is finishing. The popup is made if needed, then focus is
     * turned off before it closes, or turned on after it is shown below button uc.
     */
    final void toggleDropdown() {
        if (!activity.isFinishing()) {
            if (popupWindow == null) {
                createDropdown();
            }
            if (popupWindow.isShowing()) {
                popupWindow.setFocusable(false);
                popupWindow.dismiss();
            } else {
                popupWindow.showAsDropDown(activity.findViewById(R.id.uc), 0, 0);
                popupWindow.setFocusable(true);
            }
        }
    }

    /**
     * The popup is made focusable. dropView is set focusable in touch mode so its key listener
     * gets Menu and Back. Touching the content closes the popup, and list clicks go to
     * SafeQuestionItemClickListener.
     */
    public void createDropdown() {
        LayoutInflater inflater =
            (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dropView = inflater.inflate(R.layout.z, null);

        popupWindow = new PopupWindow(
            dropView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true);

        popupWindow.setBackgroundDrawable(null);
        popupWindow.setAnimationStyle(R.style.ch);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        dropView.setFocusableInTouchMode(true);

        dropView.setOnTouchListener(new PopupTouchDismissListener(this));
        dropView.setOnKeyListener(new PopupKeyListener(this));

        ListView listView = (ListView) dropView.findViewById(R.id.d2);
        listView.setAdapter(new SafeQuestionAdapter(this));
        listView.setOnItemClickListener(new SafeQuestionItemClickListener(this));

        popupWindow.update();
    }

    /**
     * For a custom question the edit box is shown and focused, and the label is hidden but keeps
     * its space. Otherwise the edit box is removed from the layout and the label is shown.
     */
    final void setAnswerInputVisible(boolean visible) {
        if (visible) {
            answerEdit.setVisibility(View.VISIBLE);
            answerEdit.requestFocus();
            answerEdit.setFocusableInTouchMode(true);
            questionView.setVisibility(View.INVISIBLE);
        } else {
            answerEdit.setVisibility(View.GONE);
            questionView.setVisibility(View.VISIBLE);
        }
    }

}
