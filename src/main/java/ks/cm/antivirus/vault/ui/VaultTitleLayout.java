/*
 * Title bar for the vault screen. After inflation it caches its child views, and its owners then
 * drive it through setters that change visibility, text and enablement. Touch dispatch can be
 * blocked wholesale, for example while the pager scrolls. Red dots for the instructions and for
 * backup are derived from vault prefs in refreshPoints. The hide-photo flag and launch source
 * should be set before setButtonClickListener, which reads them.
 */
package ks.cm.antivirus.vault.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.applock.util.AppLockReporter;
import ks.cm.antivirus.vault.report.ActionReport;
import ks.cm.antivirus.vault.util.VaultConfig;
import ks.cm.antivirus.vault.util.VaultPrefs;

public class VaultTitleLayout extends RelativeLayout {

    private TextView titleText;
    private View cloudBubble;
    public View vaultButtonLayout;
    public View vaultAddButton;    // 导入
    public View vaultEditButton;   // 编辑
    public View vaultBackupButton;

    public View menuEntry;

    private TextView leftButton;
    private TextView rightButton;
    private View thirdButton;
    private TextView countText;
    private View countLayout;
    private TextView instructionTextView;
    /**
     * While true, every touch event is swallowed before it reaches the children.
     */
    private boolean touchBlocked = false;
    private boolean hidePhoto = false;
    private int vaultSource = VaultTabActivity.SOURCE_DEFAULT;
    public View vaultIcon;
    public View menuButton;
    public View vaultBackupPointView;
    public View userInstructionPoint;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleText = (TextView) findViewById(R.id.b1);
        instructionTextView = (TextView) findViewById(R.id.b0);

        vaultIcon = findViewById(R.id.cw);
        vaultAddButton = findViewById(R.id.q4);
        vaultButtonLayout = findViewById(R.id.qa);
        vaultEditButton = findViewById(R.id.q8);
        vaultBackupButton = findViewById(R.id.q5);
        vaultBackupPointView = findViewById(R.id.q7);
        userInstructionPoint = findViewById(R.id.q_);
        menuButton = findViewById(R.id.gt);
        menuEntry = findViewById(R.id.q9);

        countLayout = findViewById(R.id.q2);
        countText = (TextView) findViewById(R.id.q3);

        leftButton = (TextView) findViewById(R.id.qd);
        thirdButton = findViewById(R.id.qc);
        rightButton = (TextView) findViewById(R.id.qb);
    }

    public VaultTitleLayout(Context context) {
        super(context);
    }

    public VaultTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VaultTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置各操作项的监听对象
     */
    public void setButtonClickListener(OnClickListener ls) {
        vaultEditButton.setOnClickListener(ls); // 编辑
        findViewById(R.id.ay).setOnClickListener(ls); // 返回键
        // For hide-photo mode on a legacy vault, the q6 control is hidden. Otherwise an impression
        // report tagged with the source is sent each time listeners are set, and q6 gets the
        // listener.
        if (hidePhoto && VaultConfig.isLegacyVault()) {
            findViewById(R.id.q6).setVisibility(View.GONE);
        } else {
            ActionReport vaultImpressionReport = new ActionReport(121);
            vaultImpressionReport.setSource(vaultSource);
            AppLockReporter.reportEvent(vaultImpressionReport, 1);
            findViewById(R.id.q6).setOnClickListener(ls);
        }
        leftButton.setOnClickListener(ls); // left
        rightButton.setOnClickListener(ls); // right
    }

    public void setMenuClickListener(OnClickListener ls) {
        findViewById(R.id.q9).setOnClickListener(ls); // 右上角操作项
    }

    public void setHidePhotoStatus(boolean hide) {
        hidePhoto = hide;
    }

    public View getMenuButton() {
        return menuButton;
    }

    public void setCloudBubble(View bubble){
        cloudBubble = bubble;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true claims the event without passing it to any child.
        return touchBlocked ? true : super.dispatchTouchEvent(ev);
    }

    public void lockTouch() {
        touchBlocked = true;
    }

    public void unlockTouch() {
        touchBlocked = false;
    }

    public void setVaultEditButtonLayout(boolean editMode) {
        if (!editMode) { // 显示正常界面
            // The summary holds the file count, or the default title.
            String title = VaultConfig.getVaultSummary(getContext());
            setTitleText(title);

            // Normal mode shows the summary title and hides the button row; edit mode hides the
            // title and shows the row.
            instructionTextView.setText(R.string.a1x);
            setVaultBackupButtonLayoutVisiable(false);
        } else { //编辑状态
            titleText.setVisibility(View.GONE);
            instructionTextView.setText(R.string.a2k);

            setVaultBackupButtonLayoutVisiable(true);
        }
    }

    public void setBadgeCount(int count) {
        // Zero or negative counts hide the badge and disable the three action buttons. A count of
        // 3 shows "3" and enables them.
        if (count <= 0) {
            countText.setVisibility(View.GONE);
            countLayout.setVisibility(View.GONE);
            setButtonEnabled(false);
        } else {
            setButtonEnabled(true);
            countText.setText(String.valueOf(count));
            countText.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(String text) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(text);
    }

    /** 设置各命令键是否可用*/
    public void setButtonEnabled(boolean enabled){
        leftButton.setEnabled(enabled);
        rightButton.setEnabled(enabled);
        thirdButton.setEnabled(enabled);
    }

    public void setVaultEditButton(boolean show){
        vaultEditButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setVaultBackupBubble(boolean show) {
        cloudBubble.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setVaultBackupButton(boolean show) {
        // With backup turned off in the config, the button stays hidden whatever show asks.
        if (VaultConfig.backupEnabled) {
            vaultBackupButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            vaultBackupButton.setVisibility(View.GONE);
        }
    }

    public void setMenuButton(boolean show) {
        menuEntry.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setVaultBackupButtonLayoutVisiable(boolean show) {
        vaultButtonLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setVaultBackupButtonPoint(boolean show) {
        vaultBackupPointView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setVaultUserInstructionPoint(boolean show) {
        userInstructionPoint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns a View visibility constant, not a boolean.
     */
    public int getVaultBackupButtonPoint() {
        return vaultBackupPointView.getVisibility();
    }

    /**
     * The backup dot shows only while backup is not done and the vault holds at least one file.
     */
    private boolean shouldShowBackupPoint() {
        boolean backupDone = VaultPrefs.getInstance().isBackupDone();
        if (backupDone) {
            return false;
        }
        if (VaultPrefs.getInstance().getVaultFileCount() <= 0) {
            return false;
        }
        return true;
    }

    public void refreshPoints() {
        // Does nothing in hide-photo mode. Otherwise the instruction dot takes priority, and the
        // backup dot stays hidden while the instructions are unread.
        if (!hidePhoto) {
            if (!VaultPrefs.getInstance().isInstructionRead()) {
                setVaultUserInstructionPoint(true);
                setVaultBackupButtonPoint(false);
            } else {
                setVaultUserInstructionPoint(false);
                setVaultBackupButtonPoint(shouldShowBackupPoint());
            }
        }
    }

    public void setVaultSource(int source) {
        vaultSource = source;
    }

}
