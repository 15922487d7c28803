package ks.cm.antivirus.applock.ui;

import android.widget.NumberPicker;

/**
 * Keeps the day picker's range in step with the chosen month, using the owner's daysInMonth table.
 */
class MonthChangeListener implements NumberPicker.OnValueChangeListener {

    final SafeQuestionDatePicker owner;

    MonthChangeListener(final SafeQuestionDatePicker owner) {
        this.owner = owner;
    }

    @Override
    public void onValueChange(final NumberPicker numberPicker, final int oldVal, final int newVal) {
        int newMonth = newVal;
        // Month values run 1 to 12, so subtracting one gives the table index; choosing 2 allows up
        // to 29 days.
        int maxDays = owner.daysInMonth[newMonth - 1];
        owner.dayPicker.setMaxValue(maxDays);
        // Clamps the day down, for example from 31 to 30 when April is picked.
        if (owner.dayPicker.getValue() > maxDays) {
            owner.dayPicker.setValue(maxDays);
        }
    }
}
