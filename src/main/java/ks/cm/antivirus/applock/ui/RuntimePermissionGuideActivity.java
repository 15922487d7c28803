/*
 * Runs a guide screen that asks for a set of runtime permissions and finishes with RESULT_OK once
 * all of them are granted. createIntentWhenNeeded keeps only the permissions not yet granted and
 * packs them, their descriptions and two helper classes into an Intent, or returns null when none
 * are missing. onCreate creates the required layout helper and the optional action helper from
 * those classes. The next button requests the permissions either through the system dialog,
 * answered in onRequestPermissionsResult, or through settings, which are watched by polling that
 * brings this activity back. Each check narrows mPermissions to what is still missing and
 * refreshes the layout, and the activity finishes once nothing is left.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ks.cm.antivirus.applock.lockpattern.ListUtils;
import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.common.utils.PermissionPollListener;
import ks.cm.antivirus.main.MobileDubaApplication;

public class RuntimePermissionGuideActivity extends KsBaseActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "RuntimePermissionGuideActivity";

    private static final String EXTRA_LAYOUT_HELPER = "layout_helper";
    private static final String EXTRA_LAYOUT_PARAMS = "layout_params";
    
    private static final String EXTRA_ACTION_HELPER = "action_helper";
    private static final String EXTRA_ACTION_PARAMS = "action_params";
    
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final String EXTRA_PERMISSION_DESCRIPTIONS = "permission_descriptions";

    private static final String EXTRA_BACK_FROM_APP_INFO = "back_from_app_info";

    /**
     * Result sent when the user backs out without having left the screen; if the user left it
     * earlier, for example for settings, a back press gives RESULT_CANCELED instead.
     */
    public static final int RESULT_BACK_DIRECTLY = 101;

    /**
     * Maps each permission name to its description; after each check it is narrowed to the
     * permissions still missing.
     */
    android.support.v4.util.ArrayMap<String, String> mPermissions = new android.support.v4.util.ArrayMap<String, String>();

    private PermissionGuideBase mLayoutHelper = null;
    PermissionGuidePresenter mActionHelper = null;
    /**
     * Group mask of the last request; results that carry another code are ignored here.
     */
    int mRequestCode = 0;
    /**
     * Set while the system dialog is showing, so the pause that the dialog causes does not count
     * as leaving.
     */
    boolean mRequestingPermissionUsingSystemDialog = false;
    private boolean mLeftActivity = false;

    public static Intent createIntentWhenNeeded(Context context, String title, String subtitle, int icon,
            Class<? extends PermissionGuidePresenter> actionHelper, Bundle actionParams, android.support.v4.util.Pair<String, String>... permissions) {
        // Uses PermissionGuidePage as the layout, with the title, subtitle and icon as its
        // arguments.
        return createIntentWhenNeeded(context, PermissionGuidePage.class, PermissionGuidePage
                .createArguments(title, subtitle, icon), actionHelper, actionParams, permissions);
    }

    /**
     * Each pair holds a permission (first) and its description (second). Example: three pairs, one
     * of them already granted, give an Intent carrying the other two. If all are granted the
     * result is null, so callers must check it before starting it.
     */
    public static Intent createIntentWhenNeeded(Context context, Class<? extends PermissionGuideBase> layout, Bundle layoutParams,
            Class<? extends PermissionGuidePresenter> actionHelper, Bundle actionParams, android.support.v4.util.Pair<String, String>... permissions) {
        List<String> permissionList = new ArrayList<String>(permissions.length);
        List<String> descriptionList = new ArrayList<String>(permissions.length);
        for (int i = 0; i < permissions.length; i++) {
            if (PermissionManager.getNotGrantedPermissions(context, new String[] { permissions[i].first }).length > 0) {
                permissionList.add(permissions[i].first);
                descriptionList.add(permissions[i].second);
            }
        }

        Intent intent = null;
        if (permissionList.size() > 0) {
            intent = new Intent(context, RuntimePermissionGuideActivity.class);
            // The helper classes travel as Serializable Class objects, and onCreate creates them
            // through their no-argument constructors.
            intent.putExtra(EXTRA_LAYOUT_HELPER, layout);
            intent.putExtra(EXTRA_LAYOUT_PARAMS, layoutParams);
            intent.putExtra(EXTRA_ACTION_HELPER, actionHelper);
            intent.putExtra(EXTRA_ACTION_PARAMS, actionParams);
            intent.putExtra(EXTRA_PERMISSIONS, (ArrayList<String>) permissionList);
            intent.putExtra(EXTRA_PERMISSION_DESCRIPTIONS, (ArrayList<String>) descriptionList);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        ArrayList<String> permissions = intent.getStringArrayListExtra(EXTRA_PERMISSIONS);
        ArrayList<String> permissionDescriptions = intent.getStringArrayListExtra(EXTRA_PERMISSION_DESCRIPTIONS);
        // Permissions and descriptions must pair one to one; otherwise the activity cancels at
        // once.
        if (permissions == null || permissionDescriptions == null || permissions.size() != permissionDescriptions.size()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        for (int i = 0; i < permissions.size(); i++) {
            mPermissions.put(permissions.get(i), permissionDescriptions.get(i));
        }

        // Any failure to read or create a helper, including a missing layout class, leaves that
        // field null and falls through to the checks below.
        try {
            Class<? extends PermissionGuideBase> layoutHelper = (Class<? extends PermissionGuideBase>) intent.getSerializableExtra(EXTRA_LAYOUT_HELPER);
            mLayoutHelper = layoutHelper.newInstance();

            Class<? extends PermissionGuidePresenter> actionHelper = (Class<? extends PermissionGuidePresenter>) intent
                    .getSerializableExtra(EXTRA_ACTION_HELPER);
            if (actionHelper != null) {
                mActionHelper = actionHelper.newInstance();
            }  
        } catch (Exception e) {
            // A missing helper is handled by the null checks below
        }

        // The layout helper is mandatory. The action helper only gets callbacks when present, and
        // it receives its saved state before its onCreate.
        if (mLayoutHelper == null) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            mLayoutHelper.setActivity(this);
            mLayoutHelper.onCreate(intent.getBundleExtra(EXTRA_LAYOUT_PARAMS));
            if (mActionHelper != null) {
                mActionHelper.setActivity(this);
                mActionHelper.setSavedState(intent.getBundleExtra(EXTRA_ACTION_PARAMS));
                mActionHelper.onCreate();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checks again on every resume, because permissions may have changed while the activity
        // was in the background.
        android.support.v4.util.ArrayMap<String, Boolean> permissionsStatus = checkPermissions();
        android.support.v4.util.ArrayMap<String, String> permissionsNotGranted = new android.support.v4.util.ArrayMap<String, String>();
        for (Map.Entry<String, Boolean> entry : permissionsStatus.entrySet()) {
            if (!entry.getValue()) {
                permissionsNotGranted.put(entry.getKey(), mPermissions.get(entry.getKey()));
            }
        }

        // Report the permission status when coming back from the app settings screen
        Intent intent = getIntent();
        if (intent != null) {
            boolean backFromAppInfo = intent.getBooleanExtra(EXTRA_BACK_FROM_APP_INFO, false);
            if (backFromAppInfo) {
                if (mActionHelper != null) {
                    // Code 2 marks the settings path, the same code that SettingsPollListener
                    // reports.
                    mActionHelper.onPermissionResult(2, permissionsStatus);
                }
            }
        }

        // When all are granted the activity finishes with RESULT_OK; otherwise only the
        // still-missing permissions are kept and shown.
        if (permissionsNotGranted.size() == 0) {
            handlePermissionGranted(2);
        } else {
            mPermissions = permissionsNotGranted;
            mLayoutHelper.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause counts as leaving only when the system permission dialog did not cause it; leave
        // reads this flag.
        if (!mRequestingPermissionUsingSystemDialog) {
            mLeftActivity = true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[] { R.id.ba };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionManager sees every result, before the request-code filter is applied.
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        if (requestCode != mRequestCode) {
            return;
        }

        // The dialog is gone once its result arrives, so the flag is cleared even when the arrays
        // below are empty.
        mRequestingPermissionUsingSystemDialog = false;

        // Empty or mismatched arrays are ignored and leave mPermissions unchanged.
        if (permissions.length == 0 || grantResults.length == 0 || permissions.length != grantResults.length) {
            return;
        }

        android.support.v4.util.ArrayMap<String, Boolean> permissionsStatus = new android.support.v4.util.ArrayMap<String, Boolean>();
        android.support.v4.util.ArrayMap<String, String> permissionsNotGranted = new android.support.v4.util.ArrayMap<String, String>();
        boolean allGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionsStatus.put(permissions[i], true);
            } else {
                permissionsStatus.put(permissions[i], false);
                permissionsNotGranted.put(permissions[i], mPermissions.get(permissions[i]));
                allGranted = false;
            }
        }

        // Report requested permission status
        if (mActionHelper != null) {
            // Code 1 marks results that come from the system dialog.
            mActionHelper.onPermissionResult(1, permissionsStatus);
        }

        if (!allGranted) {
            mPermissions = permissionsNotGranted;
            mLayoutHelper.refresh();
        } else {
            handlePermissionGranted(1);
        }
    }

    /**
     * Back-press path: lets the action helper clean up, then reports RESULT_CANCELED if the user
     * had left the screen earlier, or RESULT_BACK_DIRECTLY otherwise.
     */
    final void leave() {
        if (mActionHelper != null) {
            mActionHelper.onDestroy();
        }

        if (mLeftActivity) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_BACK_DIRECTLY);
        }
        finish();
    }

    /**
     * The argument (1 for the dialog, 2 for the settings path) is passed on, so the action helper
     * learns which path granted the permissions.
     */
    private void handlePermissionGranted(int permissionRequestMethod) {
        setResult(RESULT_OK);
        if (mActionHelper != null) {
            mActionHelper.onPermissionGranted(permissionRequestMethod);
        }
        finish();
    }

    /**
     * Maps each permission in mPermissions to whether it is granted now, using one batch query for
     * the denied ones.
     */
    final android.support.v4.util.ArrayMap<String, Boolean> checkPermissions() {
        String[] permissions = mPermissions.keySet().toArray(new String[mPermissions.size()]);
        ArrayList<String> deniedPermissions = ListUtils.toArrayList(PermissionManager.getNotGrantedPermissions(RuntimePermissionGuideActivity.this,
                permissions));
        android.support.v4.util.ArrayMap<String, Boolean> results = new android.support.v4.util.ArrayMap<String, Boolean>();
        for (String permission : mPermissions.keySet()) {
            results.put(permission, !deniedPermissions.contains(permission));
        }
        return results;
    }

    /**
     * Builds one bullet line per permission group, using the first description met in each group.
     * Example: two permissions from one group and one from another give two lines. The last two
     * characters, the trailing \r\n, are cut off, so mPermissions must not be empty.
     */
    final String getPermissionDescriptions() {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> groups = new ArrayList<String>();
        for (Map.Entry<String, String> requestedPermission : mPermissions.entrySet()) {
            String group = PermissionManager.getPermissionGroup(this, requestedPermission.getKey());
            if (groups.contains(group)) {
                continue;
            }
            groups.add(group);
            sb.append("\u2022 ").append(requestedPermission.getValue()).append("\r\n");
        }
        int pos = sb.length();
        sb.delete(pos - 2, pos);
        return sb.toString();
    }

    final View.OnClickListener getNextButtonOnClickListener() {
        return new NextButtonClick(this);
    }

    static class NextButtonClick implements View.OnClickListener {
    	final RuntimePermissionGuideActivity	owner;

    	NextButtonClick(RuntimePermissionGuideActivity owner) {
    		this.owner = owner;
    	}

    	@Override
    	public void onClick(View v) {
    		if (owner.mActionHelper != null) {
    			owner.mActionHelper.onStart();
    		}

    		String[] permissions = owner.mPermissions.keySet().toArray(new String[owner.mPermissions.size()]);
    		// The request code is the group mask of the current permissions, so
    		// onRequestPermissionsResult only accepts results whose code equals this mask.
    		owner.mRequestCode = PermissionManager.getGroupsMask(owner, permissions);
    		int permissionRequestMethod = PermissionManager.requestPermissions(owner,
    				owner.mRequestCode, permissions);

    		if (owner.mActionHelper != null) {
    			owner.mActionHelper.onPermissionRequested(permissionRequestMethod);
    		}

    		// A method of 2 means the request goes through settings, so the permissions are
    		// polled. Any other method uses the system dialog, which is flagged so that its pause
    		// is not taken as leaving.
    		if (permissionRequestMethod == 2) {
    			PermissionManager.startPermissionPolling(owner, 0, new SettingsPollListener(this),
    					owner.mPermissions.keySet().toArray(new String[owner.mPermissions.size()]));
    		} else {
    			owner.mRequestingPermissionUsingSystemDialog = true;
    		}
    	}
    }

    /**
     * Polls while the user is in settings. Once the permissions are granted, or when polling
     * finishes, it brings this activity back; a negative poll only reports the current status.
     */
    static class SettingsPollListener implements PermissionPollListener {
    	final NextButtonClick	owner;

    	SettingsPollListener(NextButtonClick owner) {
    		this.owner = owner;
    	}

    	@Override
    	public void onPolled(boolean granted) {
    		if (granted) {
    			launchAppSettings();
    		} else {
    			if (owner.owner.mActionHelper != null) {
    				owner.owner.mActionHelper.onPermissionResult(2, owner.owner.checkPermissions());
    			}
    		}
    	}

    	@Override
    	public boolean isPassed() {
    		return false;
    	}

    	@Override
    	public void onFinished() {
    		launchAppSettings();
    	}

    	private void launchAppSettings() {
    		Intent intent = owner.owner.getIntent();
    		// The key matches EXTRA_BACK_FROM_APP_INFO, so onResume reports the status with code
    		// 2. REORDER_TO_FRONT brings the existing instance forward, and NEW_TASK is needed
    		// because the start comes from the application context.
    		intent.putExtra("back_from_app_info", true);
    		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		MobileDubaApplication.getInstance().startActivity(intent);
    	}
    }
}
