package ks.cm.antivirus.applock.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cmsecurity.notimanager.R;

import java.text.DateFormatSymbols;
import java.util.Locale;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.language.LanguageInfo;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.AppLockQuestionsEvent;

import android.widget.NumberPicker;

/**
 * Manages the answer input for a safety question, which is either a free-text EditText or a pair
 * of month and day NumberPickers. initViews must run before any other method, because they all
 * dereference the views it looks up. getAnswer returns trimmed text or a "month/day" string, and
 * onTouch sends a single analytics event on the first picker touch once tracking is enabled.
 */
class SafeQuestionDatePicker implements View.OnTouchListener {
    final AppLockSafeQuestionActivity activity;
    /**
     * February holds 29 so that a 2/29 answer can be chosen; the index is the month minus one.
     */
    final int[] daysInMonth;

    /**
     * Starts as June 15; setDate overwrites these unless passed -1.
     */
    int defaultMonth;
    int defaultDay;
    int selectedMonth;
    int selectedDay;
    private EditText answerEditText;
    private View datePickerContainer;
    NumberPicker monthPicker;
    NumberPicker dayPicker;
    private boolean trackingEnabled;
    /**
     * Set after the first event is sent, so later touches send nothing.
     */
    private boolean reported;

    SafeQuestionDatePicker(AppLockSafeQuestionActivity activity) {
        this.activity = activity;

        daysInMonth = new int[]{31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        defaultMonth = 6;
        defaultDay = 15;
        selectedMonth = defaultMonth;
        selectedDay = defaultDay;
        trackingEnabled = false;
        reported = false;
    }

    public void initViews() {
        answerEditText = (EditText)this.activity.findViewById(R.id.u6);
        datePickerContainer = this.activity.findViewById(R.id.u7);

        setDate(defaultMonth, defaultDay);
    }

    public void showTextInput(boolean show) {
        if(show) {
            answerEditText.setVisibility(View.VISIBLE);
            datePickerContainer.setVisibility(View.GONE);
        } else {
            answerEditText.setVisibility(View.GONE);
            datePickerContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility decides the mode: text mode is on only while the EditText is VISIBLE.
     */
    public boolean isTextInput() {
        return (answerEditText.getVisibility() == View.VISIBLE);
    }

    public void clearAnswer() {
        answerEditText.setText("");
    }

    public void focusAnswer() {
        if(isTextInput()) answerEditText.requestFocus();
    }

    public void setAnswerHint(int resId) {
        answerEditText.setHint(resId);
    }

    public void setAnswerGravity(int gravity) {
        answerEditText.setGravity(gravity);
    }

    public String getAnswer() {
        String answer;
        if(isTextInput()) {
            answer = answerEditText.getText().toString().trim();
        } else {
            // The picked values are copied into selectedMonth and selectedDay here, so those
            // fields reflect the last answer read.
            selectedMonth = monthPicker.getValue();
            selectedDay = dayPicker.getValue();
            // There is no zero padding, so March 5 becomes "3/5".
            answer = selectedMonth + "/" + selectedDay;
        }
        return answer;
    }

    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    private void setDate(int month, int day) {
        // A value of -1 keeps the current default for that part.
        if(month != -1) defaultMonth = month;
        if(day != -1) defaultDay = day;
        selectedMonth = defaultMonth;
        selectedDay = defaultDay;

        monthPicker = (NumberPicker)this.activity.findViewById(R.id.u8);
        dayPicker = (NumberPicker)this.activity.findViewById(R.id.u9);

        // Blocking descendant focus stops the pickers' inner edit fields from taking focus and
        // opening the keyboard.
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The range is set before setDisplayedValues because the name array must cover every value
        // from min to max.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        LanguageInfo languageInfo = ActivityStarter.getLanguageInfo(MobileDubaApplication.getInstance());
        Locale currentLocale = new Locale(languageInfo.getLanguage(), languageInfo.getCountry());
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(currentLocale);
        // The names follow the app's chosen language rather than the system locale. getShortMonths
        // returns 13 entries, and the 1..12 range uses the first twelve.
        String[] monthNames = symbols.getShortMonths();

        monthPicker.setDisplayedValues(monthNames);
        monthPicker.setOnValueChangedListener(new MonthChangeListener(this));
        // NumberPicker.setValue does not fire the change listener, so the day range below is set
        // explicitly for the default month.
        monthPicker.setValue(defaultMonth);
        monthPicker.setOnTouchListener(this);
        dayPicker.setOnTouchListener(this);
        dayPicker.setMinValue(1);
        // The maximum is set before the value, so a default of 31 fits its month; June gives a
        // maximum of 30 with the value 15.
        dayPicker.setMaxValue(daysInMonth[defaultMonth - 1]);
        dayPicker.setValue(defaultDay);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false in every case leaves the touch to the picker, so tracking never blocks
        // scrolling.
        if(trackingEnabled && !reported) {
            AppLockQuestionsEvent event = new AppLockQuestionsEvent((byte) 5);
            event.send();
            reported = true;
        }

        return false;
    }
}
