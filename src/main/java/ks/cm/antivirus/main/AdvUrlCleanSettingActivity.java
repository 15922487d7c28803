/*
 * Lets the user turn six cleaning options on and off, keeping each ToggleButton in line with a
 * flag stored in GlobalPref. Tapping a row sets its button to the opposite of the stored flag. For
 * the first four options, the button's change listener then stores the new value, runs any
 * NotifyCounter call and reports a status code. The suggestion and clipboard rows do all of this
 * inside their click handlers. toggleCheckedButtons copies the stored flags into the buttons on
 * create and on every resume, with mSyncingButtons set so the listeners skip those changes.
 */
package ks.cm.antivirus.main;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.alterel.security.util.ColorUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.view.TitleBar;
import ks.cm.antivirus.common.view.TitleBarBuilder;
import ks.cm.antivirus.defend.prefs.NotifyCounter;
import ks.cm.antivirus.report.SettingReportUtil;

public class AdvUrlCleanSettingActivity extends KsBaseActivity{

    ToggleButton mFinancialUrlCleanTbtn;
    ToggleButton mXXXUrlCleanTbtn;
    ToggleButton mMedicalUrlCleanTbtn;
    ToggleButton mGeneralUrlCleanTbtn;
    ToggleButton mSuggestionCleanTbtn;
    ToggleButton mClipboardCleanTbtn;

    /**
     * True only while toggleCheckedButtons is copying stored flags into the buttons. The four
     * change listeners return at once while it is set, so a sync neither rewrites a flag nor sends
     * a report or a NotifyCounter call.
     */
    private boolean mSyncingButtons;

    /**
     * Status codes passed to reportDataToInfoc come in one pair per option, with the ENABLE code
     * one more than the IGNORE code. They are sent unchanged, so changing a value changes what is
     * reported.
     */
    private static final int STATUS_IGNORE_FINANCIAL = 3;
    private static final int STATUS_ENABLE_FINANCIAL = 4;
    private static final int STATUS_IGNORE_XXX = 5;
    private static final int STATUS_ENABLE_XXX = 6;
    private static final int STATUS_IGNORE_MEDICAL = 7;
    private static final int STATUS_ENABLE_MEDICAL = 8;
    private static final int STATUS_IGNORE_GENERAL = 13;
    private static final int STATUS_ENABLE_GENERAL = 14;
    private static final int STATUS_IGNORE_SUGGESTION = 15;
    private static final int STATUS_ENABLE_SUGGESTION = 16;
    private static final int STATUS_IGNORE_CLIPBOARD = 17;
    private static final int STATUS_ENABLE_CLIPBOARD = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.ca);
        initViews();
        // The first four buttons have change listeners, which do not run while
        // toggleCheckedButtons syncs the buttons with the stored flags.
        toggleCheckedButtons();
    }

    private void initViews() {

        // The root view r0 takes the theme colour, and getBackgroundViewId returns the same view.
        findViewById(R.id.r0).setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()));

        TitleBar titleBar = (TitleBar) findViewById(R.id.qe);
        TitleBarBuilder titleBarBuilder = TitleBarBuilder.from(titleBar);
        titleBarBuilder.setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()));
        titleBarBuilder.setBackClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        }).build();

        mFinancialUrlCleanTbtn = (ToggleButton) findViewById(R.id.r8);
        // Fires on any change of checked state outside a sync, whether from a direct tap on the
        // button or from the row's setChecked below. Example: the stored flag is false and the row
        // is tapped, so setChecked(true) lands here, recordNotifyCount((short) 2, 0) runs, the
        // flag becomes true and STATUS_ENABLE_FINANCIAL (4) is reported.
        mFinancialUrlCleanTbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSyncingButtons) return;
                if (isChecked) {
                    NotifyCounter.recordNotifyCount((short) 2, 0);
                }
                GlobalPref.getInstance().setFinancialUrlClean(isChecked);
                reportDataToInfoc(isChecked?STATUS_ENABLE_FINANCIAL:STATUS_IGNORE_FINANCIAL);
            }
        });

        findViewById(R.id.r7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button normally mirrors the stored flag, so setting it to the negated flag
                // changes its state and runs the change listener above. That listener does the
                // storing and reporting; this row handler writes nothing itself.
                mFinancialUrlCleanTbtn.setChecked(!GlobalPref.getInstance().isFinancialUrlClean());
            }
        });

        mXXXUrlCleanTbtn = (ToggleButton) findViewById(R.id.r5);
        // Follows the same pattern as the financial button, passing 1 as the first NotifyCounter
        // argument and reporting codes 5 or 6.
        mXXXUrlCleanTbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSyncingButtons) return;
                if (isChecked) {
                    NotifyCounter.recordNotifyCount((short) 1, 0);
                }
                GlobalPref.getInstance().setXxxUrlClean(isChecked);
                reportDataToInfoc(isChecked?STATUS_ENABLE_XXX:STATUS_IGNORE_XXX);
            }
        });

        findViewById(R.id.r4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mXXXUrlCleanTbtn.setChecked(!GlobalPref.getInstance().isXxxUrlClean());
            }
        });

        mMedicalUrlCleanTbtn = (ToggleButton) findViewById(R.id.ra);
        // Follows the same pattern, passing 3 to NotifyCounter and reporting codes 7 or 8.
        mMedicalUrlCleanTbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSyncingButtons) return;
                if (isChecked) {
                    NotifyCounter.recordNotifyCount((short) 3, 0);
                }
                GlobalPref.getInstance().setMedicalUrlClean(isChecked);
                reportDataToInfoc(isChecked?STATUS_ENABLE_MEDICAL:STATUS_IGNORE_MEDICAL);
            }
        });

        findViewById(R.id.r_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMedicalUrlCleanTbtn.setChecked(!GlobalPref.getInstance().isMedicalUrlClean());
            }
        });

        mGeneralUrlCleanTbtn = (ToggleButton) findViewById(R.id.rd);
        // Unlike the three listeners above, this one stores the flag before the NotifyCounter
        // call. Enabling resets the trace notify stage instead of recording a count, and the codes
        // are 13 or 14.
        mGeneralUrlCleanTbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSyncingButtons) return;
                GlobalPref.getInstance().setFullUrlClean(isChecked);
                if (isChecked) {
                    NotifyCounter.resetTraceNotifyStage();
                }
                reportDataToInfoc(isChecked?STATUS_ENABLE_GENERAL:STATUS_IGNORE_GENERAL);
            }
        });

        findViewById(R.id.rc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGeneralUrlCleanTbtn.setChecked(!GlobalPref.getInstance().isFullUrlClean());
            }
        });

        // The suggestion and clipboard buttons have no change listener, so their row handlers
        // update the button, the flag and the report directly.
        mSuggestionCleanTbtn = (ToggleButton) findViewById(R.id.rj);
        findViewById(R.id.rg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each isSuggestionClean call reads the stored flag fresh. The button is set to
                // the negation, then the flag is written as the negation of the still-unchanged
                // value, and the report reads the flag after that write. Example: stored false
                // leads to the button checked, the flag set true and STATUS_ENABLE_SUGGESTION (16)
                // reported.
                mSuggestionCleanTbtn.setChecked(!GlobalPref.getInstance().isSuggestionClean());
                GlobalPref.getInstance().setSuggestionClean(!GlobalPref.getInstance().isSuggestionClean());
                reportDataToInfoc(GlobalPref.getInstance().isSuggestionClean()?STATUS_ENABLE_SUGGESTION:STATUS_IGNORE_SUGGESTION);
            }
        });

        mClipboardCleanTbtn = (ToggleButton) findViewById(R.id.ro);
        findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClipboardCleanTbtn.setChecked(!GlobalPref.getInstance().isClipboardCleanSetting());
                // The clipboard not-click counter is reset to 0 before the flag flips, whichever
                // way it goes. The rest matches the suggestion row, reporting 17 or 18.
                GlobalPref.getInstance().setClipboardCondNotClickTimes(0);
                GlobalPref.getInstance().setClipboardCleanSetting(!GlobalPref.getInstance().isClipboardCleanSetting());
                reportDataToInfoc(GlobalPref.getInstance().isClipboardCleanSetting()?STATUS_ENABLE_CLIPBOARD:STATUS_IGNORE_CLIPBOARD);
            }
        });

    }

    /**
     * Sets every button from its stored flag, bracketed by the guard so the four listeners skip
     * these calls. setChecked with a value equal to the current state fires no listener, so
     * without the guard only buttons out of step would trigger a write and a report.
     */
    private void toggleCheckedButtons() {
        mSyncingButtons = true;
        mFinancialUrlCleanTbtn.setChecked(GlobalPref.getInstance().isFinancialUrlClean());
        mXXXUrlCleanTbtn.setChecked(GlobalPref.getInstance().isXxxUrlClean());
        mMedicalUrlCleanTbtn.setChecked(GlobalPref.getInstance().isMedicalUrlClean());
        mGeneralUrlCleanTbtn.setChecked(GlobalPref.getInstance().isFullUrlClean());
        mSuggestionCleanTbtn.setChecked(GlobalPref.getInstance().isSuggestionClean());
        mClipboardCleanTbtn.setChecked(GlobalPref.getInstance().isClipboardCleanSetting());
        mSyncingButtons = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This re-syncs the buttons with the stored flags in case they changed while the screen
        // was hidden. The change listeners do not run during this sync.
        toggleCheckedButtons();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends a full setting report in which only the fifth value carries the status code and every
     * other value is 0.
     */
    final void reportDataToInfoc(int nSettingValue) {
        SettingReportUtil.reportSettingFull(AdvUrlCleanSettingActivity.this,
                0, 0, 0, 0,
                nSettingValue, 0, 0);
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[]{R.id.r0};
    }
}
