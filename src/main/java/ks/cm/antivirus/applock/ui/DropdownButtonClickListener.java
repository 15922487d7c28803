/*
 * Click listener that shows or hides the safe-question dropdown by calling toggleDropdown on the
 * owning setup view.
 */
package ks.cm.antivirus.applock.ui;

import android.view.View;

class DropdownButtonClickListener implements View.OnClickListener {
    final SafeQuestionSetupView owner;
    final AppLockSafeQuestionActivity activity;
    
    DropdownButtonClickListener(SafeQuestionSetupView owner, AppLockSafeQuestionActivity activity){
        this.owner = owner;
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        owner.toggleDropdown();
    }
}
