/*
 * Lets the user switch heuristic scanning on or off and pick its level, keeping the toggle, the
 * level row and its description in step with GlobalPref. onCreate builds the screen through
 * initViews, which reads the stored flag and level once, and every click then goes through
 * onClick. Turning the feature off applies at once through setHeuristicScanStatus, while turning
 * it on first shows a confirmation dialog whose positive button makes the same call. The level row
 * opens a dialog built once in initViews, whose two choices store level 0 or 1. Each step sends a
 * msg_type and operation pair through reportDataToInfoc.
 */
package ks.cm.antivirus.main;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alterel.security.util.ColorUtils;
import com.alterel.security.util.ToastUtils;
import com.cmsecurity.notimanager.R;
import com.ijinshan.common.kinfoc.KInfocClient;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.applock.AppListLoaderThread;
import ks.cm.antivirus.session.AppLockSessionManager;
import ks.cm.antivirus.report.SettingReportUtil;
import ks.cm.antivirus.update.ScanEngineUpdateListener;
import ks.cm.antivirus.update.ScanEngineUpdater;

public class ScanAdvanceSettingActivity extends KsBaseActivity implements OnClickListener, OnCheckedChangeListener {
    private static final String TAG = ScanAdvanceSettingActivity.class.getSimpleName();

    /**
     * Mirrors the stored flag; taps land on the row rq rather than on the button, and the checked
     * state changes only in initViews and setHeuristicScanStatus.
     */
    private ToggleButton mOpenInspireTbtn;
    /**
     * Level row, kept visible only while heuristic scanning is enabled.
     */
    private View viewAdv;
    private TextView tvAdvDesc;

    /**
     * Level dialog built once in initViews and reused; tapping the level row opens it, or closes
     * it if it is already open.
     */
    private CommonDialog mShowDialog = null;

    /**
     * Sent as ver in every report.
     */
    final static private short REPORT_VERSION = 1;
    final static private short MSG_TYPE_HEUR_NORMAL = 11;
    final static private short MSG_TYPE_HEUR_DEEP = 12;

    /**
     * Operation codes for dialog events; they fill the operation slot, so DISMISS sharing the
     * value 5 with the msg_type ENABLE_HEUR does not clash.
     */
    final static private short SHOW = 1;
    final static private short ONE_BTN = 2;
    final static private short LEFT_BTN = 3;
    final static private short RIGHT_BTN = 4;
    final static private short DISMISS = 5;

    final static private short ENABLE_HEUR = 5;
    /**
     * Operations reported when the enable row is tapped, chosen by the stored flag before the tap.
     */
    final static private short HEURISTIC_OFF = 1;
    final static private short HEURISTIC_ON = 2;

    final static private short ENABLE_HEUR_ADV = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.cb);
        initViews();
    }

    private void initViews() {
        // Tints the background with the theme color; getBackgroundViewId returns this same id.
        findViewById(R.id.r0).setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()));

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.ay);
        layout.setOnClickListener(this);

        TextView titleTv = (TextView) findViewById(R.id.b1);
        titleTv.setText(getResources().getString(R.string.ul));

        // Read once so the toggle and the level row's visibility start out matching each other.
        boolean isOpenInspire = GlobalPref.getInstance().isHeuristicScanEnabled();
        mOpenInspireTbtn = (ToggleButton) findViewById(R.id.rr);
        mOpenInspireTbtn.setChecked(isOpenInspire);
        View viewInspire = findViewById(R.id.rq);
        viewInspire.setOnClickListener(this);

        viewAdv = findViewById(R.id.rv);
        viewAdv.setOnClickListener(this);
        viewAdv.setVisibility(isOpenInspire ? View.VISIBLE : View.GONE);

        // Dialog for choosing the heuristic scan level
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent; the layout params are supplied when it is set as the dialog
        // content below.
        View view = inflater.inflate(R.layout.cc, null);
        mShowDialog = new CommonDialog(this);
        mShowDialog.setDialogStyle(4);
        mShowDialog.setTitleVisibility(8);
        mShowDialog.setShowBottomBar(false);
        mShowDialog.setShowTopBar(false);
        mShowDialog.setCanceledOnTouchOutside(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mShowDialog.setContentView(view, params);
        mShowDialog.hideBottomButtons();
        // Both level choices are handled by this activity's onClick, in the ry and rz cases.
        view.findViewById(R.id.ry).setOnClickListener(this);
        view.findViewById(R.id.rz).setOnClickListener(this);

        tvAdvDesc = (TextView) findViewById(R.id.rx);
        // Level 0 shows uq and any other stored value shows up, matching rz storing 1.
        tvAdvDesc.setText((GlobalPref.getInstance().getHeuristicScanLevel() == 0) ? R.string.uq : R.string.up);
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
        // Clears the new-setting flag on every resume, so it is cleared even when the user changes
        // nothing.
        GlobalPref.getInstance().setHeuristicSettingNew(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ay:
            finish();
            break;
        case R.id.rq:
            // Enabling writes nothing here; only the dialog's positive button turns the feature
            // on. HEURISTIC_ON is therefore reported when the dialog is offered, even if the user
            // then dismisses it.
            if (GlobalPref.getInstance().isHeuristicScanEnabled()) {
                setHeuristicScanStatus(false);
                reportDataToInfoc(ENABLE_HEUR, HEURISTIC_OFF);
            } else {
                isPopInspireDialog();
                reportDataToInfoc(ENABLE_HEUR, HEURISTIC_ON);
            }
            break;
        case R.id.rv:
            if (null != mShowDialog) {
                if (mShowDialog.isShowing()) {
                    mShowDialog.dismiss();
                } else {
                    mShowDialog.show();
                    // SHOW is reported only when the dialog opens, not when a second tap closes
                    // it.
                    reportDataToInfoc(ENABLE_HEUR_ADV, SHOW);
                }
            }
            break;
        // Heuristic scan level choices
        case R.id.ry:
            // Ignored unless the dialog is open; the description text and the stored level change
            // together, so the row shows the saved level.
            if (null != mShowDialog && mShowDialog.isShowing()) {
                mShowDialog.dismiss();
                tvAdvDesc.setText(R.string.uq);
                GlobalPref.getInstance().setHeuristicScanLevel(0);
                reportDataToInfoc(ENABLE_HEUR_ADV, MSG_TYPE_HEUR_NORMAL);
            }
            break;
        case R.id.rz:
            if (null != mShowDialog && mShowDialog.isShowing()) {
                mShowDialog.dismiss();
                tvAdvDesc.setText(R.string.up);
                GlobalPref.getInstance().setHeuristicScanLevel(1);
                reportDataToInfoc(ENABLE_HEUR_ADV, MSG_TYPE_HEUR_DEEP);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Builds a new confirmation dialog on each call; only its positive button enables scanning,
     * and any other way of closing it leaves the feature off.
     */
    private void isPopInspireDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogStyle(4);
        dialog.setTitle(R.string.zy);
        dialog.setMessage(R.string.us);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setPositiveButton(R.string.nm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setHeuristicScanStatus(true);
                reportDataToInfoc(ENABLE_HEUR, RIGHT_BTN);
            }
        }, 1);
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reports DISMISS from the dismiss listener rather than from a button.
                reportDataToInfoc(ENABLE_HEUR, DISMISS);
            }
        });
        dialog.show();
        reportDataToInfoc(ENABLE_HEUR, SHOW);
    }

    /**
     * Fetches the loader thread from AppLockSessionManager and does nothing when it is null;
     * otherwise it starts a ScanEngineUpdater whose success and failure callbacks are empty.
     */
    private void performScanEngineCheck() {
        AppListLoaderThread thread = AppLockSessionManager.getInstance().getLoaderThread();
        if (null != thread) {
            ScanEngineUpdater render = new ScanEngineUpdater(this, thread, new ScanEngineUpdateListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure() {
                }
            });
            render.start(2);
        }
    }

    /**
     * Applies the on/off state in one place: toggle, new-setting flag, the enabled and user-choice
     * preferences, the settings report, a toast that appears only when enabling, and the level
     * row's visibility.
     */
    private void setHeuristicScanStatus(boolean isEnabled) {
        mOpenInspireTbtn.setChecked(isEnabled);
        GlobalPref.getInstance().setHeuristicSettingNew(false);
        GlobalPref.getInstance().setHeuristicScanEnabled(isEnabled);
        GlobalPref.getInstance().setHeuristicScanUserChoice(isEnabled);
        int feature = 0;
        int scanStatus = 0;
        // The state argument is 2 when enabled and 1 when disabled, the same values as
        // HEURISTIC_ON and HEURISTIC_OFF; every other argument is 0.
        SettingReportUtil.reportSettingFull(this, feature, 0, 0, 0, 0, isEnabled ? 2 : 1, scanStatus);
        if (isEnabled) {
            ToastUtils.show(this, R.string.q_);
        }
        viewAdv.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    final void reportDataToInfoc(short msgType, short operation) {
        // Example: choosing the deep level gives msg_type=14&operation=12&ver=1.
        String reportStr = String.format("msg_type=%d&operation=%d&ver=%d", msgType, operation, REPORT_VERSION);
        KInfocClient client = KInfocClient.getInstance(this);
        client.reportData("cmsecurity_test_setting", reportStr);
    }

    @Override
    public int[] getBackgroundViewId() {
        // Returns a new one-element array on each call, holding the view tinted in initViews.
        int[] viewId = { R.id.r0 };
        return viewId;
    }

}
