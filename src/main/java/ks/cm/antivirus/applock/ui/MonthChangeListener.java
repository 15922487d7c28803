package ks.cm.antivirus.applock.ui;

import net.simonvt.numberpicker.NumberPicker;

class MonthChangeListener implements net.simonvt.numberpicker.g {

    final SafeQuestionDatePicker owner;

    MonthChangeListener(final SafeQuestionDatePicker owner) {
        this.owner = owner;
    }

    @Override
    public void a(final NumberPicker numberPicker, final int oldVal, final int newVal) {
        int newMonth = newVal;
        int maxDays = owner.daysInMonth[newMonth - 1];
        owner.dayPicker.setMaxValue(maxDays);
        if (owner.dayPicker.getValue() > maxDays) {
            owner.dayPicker.setValue(maxDays);
        }
    }
}
