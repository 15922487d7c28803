/*
 * Activity for the scan result's list of extra functions. Its lifecycle and click overrides only
 * call the base class or do nothing, and its private helpers have empty bodies. What it carries is
 * data: a six-row table of title and summary string ids, the extra keys and values used to name a
 * screen in an external switch activity, and numeric click codes.
 */
package ks.cm.antivirus.scan.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.scan.result.timeline.feature.TimelineAction;

/**
 * 扫描结果页显示更多功能列表
 *
 */
public class MoreFunctionListActivity extends KsBaseActivity implements View.OnClickListener{
    //没有可显示的文字
    private final int STRING_NOT_DEFINED = -1;
    private int mResultWay = 0;
    // 每项为 {标题, 描述} 的字符串资源, 描述为 STRING_NOT_DEFINED 时不显示
    private final int[][] mResourceStringID = {
            { R.string.pl, R.string.fc },
            { R.string.pm, R.string.fd },
            { R.string.pn, STRING_NOT_DEFINED },
            { R.string.pp, STRING_NOT_DEFINED },
            { R.string.px, STRING_NOT_DEFINED },
            { R.string.nl, R.string.nk}
            
    };
    
    private ListView mListView;
    private FunctionListAdapter mAdapter;
    private android.support.v4.util.ArrayMap<Integer, StringResPair> mResourcePool;
    
    /**
     * Class name of the external activity, which is reached through the extra_to and extra_from
     * keys; the junk and proc values below are the two extra_to targets declared here.
     */
    private final String CM_SWITCH_ACTIVITY = "com.cooperate.UISwitchActivity";
    private final String CM_ACTIVITY_EXTRA_TO = "extra_to";
    private final String CM_ACTIVITY_EXTRA_FROM = "extra_from";
    
    private final String CM_ACTIVITY_JUNK_STANDARD = "junk";
    private final String CM_ACTIVITY_MEM_BOOST = "proc";
    
    /**
     * Click codes run in hex from 0x14 to 0x19 (20 to 25); find-family takes 0x16, between app
     * lock 0x15 and call blocking 0x17.
     */
    private final int CLICK_FIND_PHONE = 0x14;
    private final int CLICK_APP_LOCK = 0x15;
    private final int CLICK_CALL_BLOCKING = 0x17;
    //找回我的家人
    private final int CLICK_FIND_FAMILY = 0x16;
    private final int CLICK_CLEAN_JUNKS = 0x18;
    private final int CLICK_MEM_BOOST = 0x19;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Gives the base activity the single view id fm, the id every result activity in this package
     * returns.
     */
    @Override
    public int[] getBackgroundViewId() {
        return new int[] { 
                R.id.fm 
        };
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }       
    
    @Override
    public void onClick(View v) {
    }  

    private void initData() {
    }
    
    private void initResource() {
    }

    @SuppressWarnings("unused")
    private boolean showItem(FunctionType item) {
        return false;
    }
    
    private void initView() {
    }
    
    private void goToFindMyFamily() {
    }

    private void goToCleanOrBoost(int action) {
    }
    
    private void reportClickForBusiness(int clickType) {
    }
    
    private void indexDownloadCmDialog(String fromService, String buttonname, int delay){
    }
    
    private void reportInfoc(TimelineAction action){
    }
    
    public void showAppInGooglePlay(String pkgName, final int indexBtnRemoved){
    }
    
    private void openCMActiviry(String extra_to, String from_way) {
    }
    
    
    private void openApp(String packageName) {
    }

    
    private void report(int kmfMark) {
    }
}
