/*
 * Shows two toggles, for user experience and cloud experience, along with a close control and two
 * rows that flip them. A row click sets its toggle to the opposite of the stored value, which
 * fires onCheckedChanged. That handler stores the new value and sends a settings report.
 */
package ks.cm.antivirus.main;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.utils.AdvancedCleanHelper;
import ks.cm.antivirus.report.SettingReportUtil;

public class UserExperienceSettingActivity extends KsBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Both toggles are kept so that row clicks can change them in onClick.
     */
    private ToggleButton mUserExperienceBtn;
    private ToggleButton mCloudExperianceBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d);
        initViews();
    }
    
    private void initViews() {        
        findViewById(R.id.az).setOnClickListener(this);
        findViewById(R.id.b6).setOnClickListener(this);
        findViewById(R.id.b3).setOnClickListener(this);
        
        mUserExperienceBtn = (ToggleButton)findViewById(R.id.b5);
        // The checked state is set before the listener is attached, so loading the initial values
        // does not store anything or send a report.
        mUserExperienceBtn.setChecked(GlobalPref.getInstance().isUserExperienceEnabled());
        mUserExperienceBtn.setOnCheckedChangeListener(this);
        
        mCloudExperianceBtn = (ToggleButton)findViewById(R.id.b8);
        mCloudExperianceBtn.setChecked(GlobalPref.getInstance().isCloudExperienceEnabled());
        mCloudExperianceBtn.setOnCheckedChangeListener(this);
        
        
        TextView clickTextView = (TextView)findViewById(R.id.b_);
        clickTextView.setText(Html.fromHtml("<a href='http://www.vendor.example/protocol/app/privacy.html'>" + getResources().getString(R.string.py) +"</a>"));
        clickTextView.setMovementMethod(LinkMovementMethod.getInstance());
       
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.az:
            finish();
            break;
        case R.id.b6:
            // Changing the toggle through setChecked passes through onCheckedChanged, so the new
            // value is stored and reported there rather than here.
            mCloudExperianceBtn.setChecked(!GlobalPref.getInstance().isCloudExperienceEnabled());
            break;
        case R.id.b3:
            mUserExperienceBtn.setChecked(!GlobalPref.getInstance().isUserExperienceEnabled());
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        int iSetting = 0;
        switch (id) {
        case R.id.b5:
            GlobalPref.getInstance().setUserExperienceEnabled(isChecked);
            // The user experience toggle also passes the same value to AdvancedCleanHelper's
            // report flag.
            AdvancedCleanHelper.setReportEnabled(isChecked);
            if (isChecked) {
                iSetting = 42;
            }else {
                iSetting = 43;
            }
            break;
        case R.id.b8:
            GlobalPref.getInstance().setCloudExperienceEnabled(isChecked);
            if (isChecked) {
                iSetting = 40;
            }else {
                iSetting = 41;
            }
            break;

        default:
            break;
        }
        // Both toggles report in the fifth argument position with distinct codes. For example,
        // cloud experience switched on sends 40, and switched off sends 41; an unmatched id leaves
        // iSetting at 0 and sends nothing.
        if (iSetting != 0) {
            SettingReportUtil.reportSettingFull(this, 0, 0, 0, 0, iSetting, 0, 0);
        }
    }
    
    @Override
    public int[] getBackgroundViewId(){
        return new int[]{R.id.ay};
    }

}
