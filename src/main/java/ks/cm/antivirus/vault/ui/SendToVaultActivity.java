/*
 * Receives images shared from other apps through ACTION_SEND or ACTION_SEND_MULTIPLE and hands
 * them to VaultImporter to move into the vault, using CommonDialog windows for progress, errors
 * and results. onCreate checks storage and phone-state permissions first, and init runs only once
 * they are granted. init then requires app lock to be activated, registers this activity with
 * VaultManager for progress and status, and resolves the shared uris. Move progress arrives
 * through onProgressBegin, onProgress and onProgressEnd, which update mCurrProgressState,
 * mProgress, mTarget and mFailedCount, and the dialog builders read these fields to choose what to
 * show. Lifecycle callbacks close every dialog on pause and rebuild the matching one on resume if
 * the screen had gone off, and ExternalPhotoReport events with action codes mark each step.
 */
package ks.cm.antivirus.vault.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.Set;

import ks.cm.antivirus.applock.main.ui.AppLockActivity;
import ks.cm.antivirus.applock.password.AppLockCheckPasswordHostActivity;
import ks.cm.antivirus.applock.ui.RuntimePermissionGuideActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.common.utils.PermissionManager;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.report.EventReporter;
import ks.cm.antivirus.report.ExternalPhotoReport;
import ks.cm.antivirus.report.VaultPermissionEvent;
import ks.cm.antivirus.scan.ScanMainActivity;
import ks.cm.antivirus.utils.DeviceStateUtil;
import ks.cm.antivirus.vault.VaultManager;
import ks.cm.antivirus.vault.model.VaultModelResult;
import ks.cm.antivirus.vault.report.VaultDailyReporter;
import ks.cm.antivirus.vault.task.VaultImporter;
import ks.cm.antivirus.vault.task.VaultErrorCodes;
import ks.cm.antivirus.vault.util.MediaUriUtil;
import ks.cm.antivirus.vault.util.VaultConfig;
import ks.cm.antivirus.vault.util.VaultPrefs;
import ks.cm.antivirus.vault.widgets.LoadingEndListener;
import ks.cm.antivirus.vault.widgets.VaultLoadingLayout;

/**
 * Registered with VaultManager as progress callback and status listener in init and unregistered
 * in onDestroy, so progress of a running move can reach it while it is alive, including while it
 * is in the back of the task.
 */
public class SendToVaultActivity extends Activity implements
		android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback, ProgressCallback, VaultStatusListener {
	private static final String LOG_TAG = "SendToVaultActivity";
	/** 分享传来的uri */
	private Uri mUri = null;
	/**
	 * Uris from an ACTION_SEND_MULTIPLE intent, read only when the type starts with image/; init
	 * requires a non-empty list before it imports anything.
	 */
	private ArrayList<Uri> mUris = null;
	/** 当前进度类型 */
	String mCurrentVaultProgressType = null;
	/**
	 * Last count reported by onProgressBegin or onProgress for the move task. onLoadingDialogClose
	 * compares it with mTarget, and constructDoneDialog shows it as the number moved.
	 */
	private int mProgress = 0;
	/**
	 * Total item count of the move task, taken from max in onProgressBegin. onProgressEnd treats
	 * mTarget - failedCount as the number that succeeded, e.g. 5 targets with 2 failures record 3.
	 */
	private int mTarget = 0;
	/** 移动失败的个数 */
	int mFailedCount = -1;
	/** 用户点取消按钮取消移动 */
	boolean mAborted = false;
	/** 对话框是否因锁屏而关闭 */
	private boolean mIsCloseDialogOnScreenOff = false;
	/** 当前界面是否属于后台 */
	private boolean mIsInBackground = false;
	/** 是否超过最大张数 */
	private boolean mIsExceedMaxPhotos = false;
	/**判断是否完成的flag */
	VaultModelResult mCurrProgressState = VaultModelResult.INIT;
	// 上报数据需要
	int mSourcePics = 0;
	/**
	 * Directory of the first shared image with its trailing slash, as set by getSourcePath. It
	 * goes into every ExternalPhotoReport, and when it is empty init shows the error view instead
	 * of importing.
	 */
	String mSourcePath = null;

	// ----------- 当前对话框
	CommonDialog mDialog;
	// ----- 不同的对话框(对话框要求永远只能弹出一个)
	private CommonDialog mUnderProgressDialog;
	/**
	 * Each dialog field is set when its dialog is built and set back to null by its close method,
	 * but only while that dialog is still showing; closeDialog runs all of these close methods and
	 * also closes mDialog.
	 */
	private CommonDialog mAppLockDisableDialog;
	/**
	 * Shown when VaultConfig.isExceedingMaxPhotos rejects the batch size; onResumeMoveTask shows
	 * it again while mIsExceedMaxPhotos is set.
	 */
	private CommonDialog mExceedMaxVaultDialog;
	/**
	 * Confirmation shown after the progress dialog's cancel button, or when that dialog is
	 * dismissed before the move completes. Its dismissal calls resumeMoveToVault.
	 */
	private CommonDialog mCancelDialog;

	/**
	 * Progress view inside mDialog while a move runs. onProgress and onProgressEnd touch it only
	 * while mDialog is showing, and onLoadingViewClose stops it and sets the field to null.
	 */
	private VaultLoadingLayout mVaultLoadingLayout;

	/**
	 * 需要检查的权限
	 */
	private final String[] PERM_ARRAY = {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE };

	/**
	 * 最后一次权限请求的requestCode
	 */
	private int mPermissionRequestCode = 0;
	/**
	 * Request code for both the runtime permission request and the guide screen started for a
	 * result; onActivityResult acts only on this code.
	 */
	private static final int REQUEST_PERMISSIONS = 1;

	/**
	 * Sets the layout and starts the permission check. All further work waits for init, which runs
	 * directly when nothing is missing or later from a permission callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.w);
		checkPermissionStatus();
	}

	/**
	 * Result of the permission guide screen. RESULT_OK clears mIsInBackground before init, because
	 * the guide paused this activity and the dialog builders return early while that flag is set.
	 * RESULT_CANCELED finishes the activity, and any other result does nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PERMISSIONS) {
			if (resultCode == Activity.RESULT_OK) {
				mIsInBackground = false;
				init(null);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				finish();
			} // end inner if
		} // end if
	}

	/**
	 * Asks PermissionManager which entries of PERM_ARRAY are still missing; with none missing,
	 * init runs at once. Otherwise mPermissionRequestCode becomes a group mask of the missing
	 * permissions, and checkPermissions returns a strategy: 1 opens the system request, 2 opens
	 * RuntimePermissionGuideActivity, and any other value does nothing, so init is not reached.
	 */
	private void checkPermissionStatus() {
		final String[] perm_array = PermissionManager.getNotGrantedPermissions(
				MobileDubaApplication.getInstance(), PERM_ARRAY);
		if (perm_array != null && perm_array.length > 0) {
			mPermissionRequestCode = PermissionManager
					.getGroupsMask(MobileDubaApplication.getInstance(),
							perm_array);
			// Condition strategy of request permissions
			final int strategy = PermissionManager.checkPermissions(this,
					0, perm_array);
			switch (strategy) {
			case 1:
				// Trigger the system UI of permission request
				PermissionManager.requestPermissions(this, REQUEST_PERMISSIONS,
						mPermissionRequestCode, perm_array);
				// report the request
				String requestedPerm = PermissionManager.getPermissionGroup(
						MobileDubaApplication.getInstance(),
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
				// The last byte separates this request event from the results sent in
				// onRequestPermissionsResult, which use 2 when all are granted and 3 on a denial.
				new VaultPermissionEvent((byte) 1, requestedPerm,
						(byte) 1, (byte) 1).send();
				break;
			// The guide lists read storage, write storage and phone state. If
			// createIntentWhenNeeded returns null, nothing starts and the activity stays open
			// without running init.
			case 2:
				// Guide the user to grant the permissions
				Intent i = RuntimePermissionGuideActivity
						.createIntentWhenNeeded(
								MobileDubaApplication.getInstance(),
								MobileDubaApplication.getInstance().getString(
										R.string.j2),
								MobileDubaApplication.getInstance().getString(
										R.string.a6),
								R.layout.n,
								VaultFileOperations.class,
								null,
								android.support.v4.util.Pair
										.create(Manifest.permission.READ_EXTERNAL_STORAGE,
												MobileDubaApplication
														.getInstance()
														.getString(
																R.string.n)),
								android.support.v4.util.Pair
										.create(Manifest.permission.WRITE_EXTERNAL_STORAGE,
												MobileDubaApplication
														.getInstance()
														.getString(
																R.string.n)),
								android.support.v4.util.Pair
										.create(Manifest.permission.READ_PHONE_STATE,
												MobileDubaApplication
														.getInstance()
														.getString(
																R.string.yo)));
				if (i != null) {
					this.startActivityForResult(i, REQUEST_PERMISSIONS);
				}
				break;
			default:
				break;
			}
		} else {
			init(null);
		}
	}

	// All permission calls back here.
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			final String[] permissions, final int[] grantResults) {
		// PermissionManager sees the result first. An empty permissions array means the request
		// was interrupted, and it is ignored.
		PermissionManager.onRequestPermissionsResult(this, requestCode,
				permissions, grantResults);
		if (permissions.length == 0) {
			return;
		}
		// The reported group is always that of WRITE_EXTERNAL_STORAGE, whichever permission was
		// actually refused.
		String wrongPermission = PermissionManager.getPermissionGroup(
				MobileDubaApplication.getInstance(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// report the result
		for (int i = 0; i < grantResults.length; i++) {
			// A single refused entry sends one denial event and finishes the activity; init runs
			// only if every entry is granted.
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				new VaultPermissionEvent((byte) 1, wrongPermission,
						(byte) 1, (byte) 3).send();
				this.finish();
				return;
			}
		}
		new VaultPermissionEvent((byte) 1, wrongPermission, (byte) 1,
				(byte) 2).send();

		// Cleared because the system permission dialog paused the activity; without this, the
		// dialogs that init opens would return without showing.
		mIsInBackground = false;
		init(null);
	}

	/**
	 * Runs its gates in order: app lock must be activated, and no move may already be ONGOING.
	 * Then it registers for progress and reads the intent. intent is null on the permission path,
	 * so the launching intent is used; onNewIntent passes the new intent.
	 */
	private void init(Intent intent) {

		// 判断applock是否开启 -------------------------------------------
		if (!AppLockPrefs.getInstance().isActivated()) {
			showAppLockDisableDialog();
			return;
		}

		// Reset so that a later onResumeMoveTask does not bring back the exceed dialog or a
		// screen-off restore from an earlier request.
		mIsCloseDialogOnScreenOff = mIsExceedMaxPhotos = false;

		// 判断当前是否有正在移入保险箱的图片 -----------------------------
		if (mCurrProgressState == VaultModelResult.ONGOING) {
			showUnderProgressDialog();
			return;
		}
		// 注册通知和监听，准备迁移图片 --------------------------------------
		VaultManager.getInstance().registerProgressCallback(this);
		VaultManager.getInstance().setStatusListener(this);

		if (intent == null) {
			intent = this.getIntent();
		}
		if (intent == null)
			return;
		Bundle intentBundle = intent.getExtras();
		if (intentBundle != null) {
			Set<String> keys = intentBundle.keySet();
			if (keys != null) {
				for (String key : keys) {
					Object value = intentBundle.get(key);
					if (value != null) {

					}
				}
			}
		}
		String action = intent.getAction();
		String type = intent.getType();
		// A single share sets mSourcePics to 1 and wraps its uri in a one-item list, so both
		// actions share handleSendImages. Only types starting with image/ read EXTRA_STREAM.
		if (TextUtils.equals(action, Intent.ACTION_SEND)) {
			if (type.startsWith("image/")) {
				mUri = (Uri) intent
						.getParcelableExtra(Intent.EXTRA_STREAM);
			}
			if (mUri != null) {
				mSourcePics = 1;
				getSourcePath(mUri);
				ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
				externalPhotoReport.setAction((byte) 1);
				// The count is cast to byte, so batches above 127 wrap around, e.g. 130 is sent as
				// -126.
				externalPhotoReport.setPics((byte) mSourcePics);
				externalPhotoReport.setPath(mSourcePath);
				EventReporter.getInstance().report(externalPhotoReport);
				// getSourcePath may already have shown the error view for a content uri it
				// refuses. If mSourcePath is still empty, mDialog then exists, so handleError
				// below gets recreate false and reuses that dialog.
				if (!TextUtils.isEmpty(mSourcePath)) {
					// 1. update UI/resume progress ui
					// 2. start task
					ArrayList<Uri> fileUris = new ArrayList<Uri>(1);
					fileUris.add(mUri);
					handleSendImages(fileUris);
				} else {
					handleError(1, mDialog == null ? true : false);
				}
			}
		} else if (TextUtils.equals(action, Intent.ACTION_SEND_MULTIPLE)) {
			if (type.startsWith("image/")) {
				mUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			}
			if (mUris != null && mUris.size() > 0) {
				mSourcePics = mUris.size();
				// Only the first uri's directory is recorded as the source path for the whole
				// batch.
				getSourcePath(mUris.get(0));
				ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
				externalPhotoReport.setAction((byte) 1);
				externalPhotoReport.setPics((byte) mSourcePics);
				externalPhotoReport.setPath(mSourcePath);
				EventReporter.getInstance().report(externalPhotoReport);
				if (!TextUtils.isEmpty(mSourcePath)) {
					// 1. update UI/resume progress ui
					// 2. start task
					handleSendImages(mUris);
				} else {
					handleError(1, mDialog == null ? true : false);
				}

			}
		}
	}

	/**
	 * A dialog that was built but is not showing keeps its reference, because the field is cleared
	 * only after a dismiss.
	 */
	final void closeUnderProgressDialog() {
		if (mUnderProgressDialog != null && mUnderProgressDialog.isShowing()) {
			mUnderProgressDialog.dismiss();
			mUnderProgressDialog = null;
		}
	}

	/**
	 * Both the button and the dismissal move the task to the back instead of finishing, so the
	 * activity stays alive to follow the move that is already running.
	 */
	private void showUnderProgressDialog() {
		closeUnderProgressDialog();

		mUnderProgressDialog = new CommonDialog(this);
		mUnderProgressDialog.setType(1);
		mUnderProgressDialog.setTitle(R.string.mb);
		mUnderProgressDialog.setNegativeButton(R.string.bk,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						closeUnderProgressDialog();
						moveTaskToBack(true);
					}
				}, 1);
		mUnderProgressDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				closeUnderProgressDialog();
				moveTaskToBack(true);
			}
		});
		mUnderProgressDialog.show();

		ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
		externalPhotoReport.setAction((byte) 9);
		EventReporter.getInstance().report(externalPhotoReport);
	}

	private boolean isMediaStore(Uri uri) {
		if (uri == null) {
			return false;
		}
		final String scheme = uri.getScheme();
		return TextUtils.equals(scheme, ContentResolver.SCHEME_CONTENT);
	}

	private void handleSendImages(ArrayList<Uri> images) {
		// anything is ok, it's not used for calculation.
		ArrayList<String> fileList = new ArrayList<String>(50);
		// The size limit is checked before any uri is parsed. Above the limit, mIsExceedMaxPhotos
		// is set so onResumeMoveTask can show the exceed dialog again.
		if (!VaultConfig.isExceedingMaxPhotos(images.size())) {
			boolean isAllValidIds = false;
			boolean isAllMediaStoreImages = false;
			// The loop stops at the first non-content uri or non-numeric id, so both flags
			// describe only the uris up to that point. An empty list would leave both false and
			// reach the non-content branch with a count of -1.
			for (Uri imageUri : images) {
				// check if all Uris are mediastore imageUri
				isAllMediaStoreImages = isMediaStore(imageUri);
				if (!isAllMediaStoreImages) {
					break;
				}
				String id = imageUri.getLastPathSegment();
				String path = getRealPath(imageUri);
				// -1 marks an id that could not be parsed; a literal id of "-1" is therefore
				// rejected as well.
				long nId = -1;
				try {
					nId = Long.parseLong(id);
				} catch (NumberFormatException e) {
					// non-numeric id stays -1
				}
				if (nId == -1) {
					isAllValidIds = false;
					break;
				}
				// If getRealPath returns null, string concatenation makes the entry read
				// "42:null".
				fileList.add(id + ":" + path);
				isAllValidIds = true;
			}
			if (isAllMediaStoreImages && isAllValidIds) {
				// 1. update UI/resume progress ui
				// 2. start task
				VaultImporter.importMediaStoreUris(fileList, 2, true);
				return;
			}
			// The first branch covers an invalid id among content uris and reports a count of 1.
			// Any non-content uri is reported by the branch below with the full count.
			if (isAllMediaStoreImages && !isAllValidIds) {
				ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
				externalPhotoReport.setAction((byte) 4);
				externalPhotoReport.setPics((byte) mSourcePics);
				externalPhotoReport.setPath(mSourcePath);
				EventReporter.getInstance().report(externalPhotoReport);
				handleError(1, true);
				return;
			}
			if (!isAllMediaStoreImages) {
				ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
				externalPhotoReport.setAction((byte) 2);
				externalPhotoReport.setPics((byte) mSourcePics);
				externalPhotoReport.setPath(mSourcePath);
				EventReporter.getInstance().report(externalPhotoReport);
				handleError((images != null && images.size() > 0) ? images
						.size() : -1, true);
			}
			return;
		}
		// 超过最大张数
		mIsExceedMaxPhotos = true;
		showPhotoExceedDialog();
	}

	/**
	 * Turns mDialog into the failure view. With recreate true, every open dialog is closed and a
	 * new CommonDialog is built; with false, the existing mDialog is reset and reused, so callers
	 * pass false only when mDialog is non-null. A failedCount of -1 is shown as "0", and any other
	 * value as its number.
	 */
	final void handleError(int failedCount, boolean recreate) {
		if (recreate) {
			closeDialog();
			mDialog = new CommonDialog(this);
		}

		mDialog.reset();
		mDialog.removeButtons();
		mDialog.setButtonsVisibility(View.GONE);
		mDialog.setType(0);

		View v = LayoutInflater.from(this).inflate(R.layout.fn, null);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1,
				this.getResources().getDimensionPixelOffset(R.dimen.f_));

		v.setPadding(ViewUtils.dpToPx(this, (float) 18), 0,
				ViewUtils.dpToPx(this, (float) 18), 0);
		mDialog.setContentView(v, lp);

		TextView contentTextView = (TextView) v.findViewById(R.id.bq);
		contentTextView.setText(Html.fromHtml(String.format(
				getString(R.string.h3), (failedCount == -1) ? "0" : ""
						+ failedCount)));

		((TextView) v.findViewById(R.id.a6n)).setText(getString(R.string.m5));
		TextView leftStepTextView = (TextView) v.findViewById(R.id.a6l);
		leftStepTextView.setTextColor(0xFFED5045);
		TextView rightStepTextView = (TextView) v.findViewById(R.id.a6m);
		rightStepTextView.setTextColor(0xFFED5045);
		rightStepTextView.setText(R.string.a2k);

		// Both buttons and the dismissal end the activity; the negative button first opens the
		// vault screen behind the app lock password check.
		mDialog.setPositiveButton(R.string.bk, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDialog.setNegativeButton(R.string.m6, new OnClickListener() {
			@Override
			public void onClick(View v) {
				ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
				externalPhotoReport.setAction((byte) 5);
				externalPhotoReport.setPics((byte) mSourcePics);
				externalPhotoReport.setPath(mSourcePath);
				externalPhotoReport.report();
				closeAppLockDisableDialog();
				Intent al = new Intent(
						MobileDubaApplication.getInstance(),
						AppLockActivity.class);
				al.putExtra("extra_select_fragment", 1);
				// AppLockActivity with extra_select_fragment 1 travels as extra_intent of
				// AppLockCheckPasswordHostActivity, which is the activity actually started.
				final Intent inner = new Intent(
						MobileDubaApplication.getInstance(),
						AppLockCheckPasswordHostActivity.class);
				inner.putExtra("extra_intent", al);
				inner.putExtra("extra_back_to_main", false);

				inner.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);

				ActivityStarter.startActivitySafely(SendToVaultActivity.this, inner);

				finish();
			}
		}, 1);
		mDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		mDialog.show();
	}

	/**
	 * Chooses a MediaUriUtil lookup by API level: getDataPath below Honeycomb (11),
	 * getDataPathFromLoader from 11 up to but not including KitKat (19), and getMediaStorePath
	 * from 19 on.
	 */
	private String getRealPath(Uri imageUri) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return MediaUriUtil.getDataPath(this, imageUri);
		} else {
			if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
				return MediaUriUtil.getDataPathFromLoader(this, imageUri);
			} else {
				return MediaUriUtil.getMediaStorePath(this, imageUri);
			}
		}
	}

	@Override
	protected void onPause() {
		mIsInBackground = true;
		// Both flags are set before closeDialog because dismissing the progress dialog runs
		// onLoadingDialogClose, which reads them. With mIsInBackground already true, its cancel
		// prompt returns early. With the screen on and the move complete, it finishes the
		// activity. Later, onProgressEnd finishes the activity after an ordinary pause, and
		// onResume restores after a screen-off pause.
		mIsCloseDialogOnScreenOff = !DeviceStateUtil.isScreenOn(this);
		closeDialog();
		super.onPause();
	}

	final void closeAppLockDisableDialog() {
		if (mAppLockDisableDialog != null && mAppLockDisableDialog.isShowing()) {
			mAppLockDisableDialog.dismiss();
			mAppLockDisableDialog = null;
		}
	}

	/**
	 * Shown from init when app lock is not activated, and skipped while the activity is in the
	 * background. The negative button opens ScanMainActivity in a new task; the other button and
	 * the dismissal finish. Because dismissal finishes the activity, the closeDialog in onPause
	 * ends it too.
	 */
	private void showAppLockDisableDialog() {
		closeAppLockDisableDialog();
		if (mIsInBackground) {
			return;
		}
		ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
		externalPhotoReport.setAction((byte) 10);
		externalPhotoReport.setPics((byte) mSourcePics);
		externalPhotoReport.setPath(mSourcePath);
		externalPhotoReport.report();

		mAppLockDisableDialog = new CommonDialog(this);
		mAppLockDisableDialog.setType(1);
		mAppLockDisableDialog.setTitle(R.string.m9);
		mAppLockDisableDialog.setMessage(Html
				.fromHtml(getString(R.string.m8)));
		mAppLockDisableDialog.setNegativeButton(R.string.j1,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
						externalPhotoReport.setAction((byte) 11);
						externalPhotoReport.setPics((byte) mSourcePics);
						externalPhotoReport.setPath(mSourcePath);
						externalPhotoReport.report();
						closeAppLockDisableDialog();
						Intent i = null;
						i = new Intent(MobileDubaApplication.getInstance(),
								ScanMainActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						finish();
					}
				}, 1);
		mAppLockDisableDialog.setPositiveButton(R.string.bk,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						closeAppLockDisableDialog();
						finish();
					}
				});

		mAppLockDisableDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				closeAppLockDisableDialog();
				finish();
			}
		});

		mAppLockDisableDialog.show();
	}

	final void closeExceedDialog() {
		if (mExceedMaxVaultDialog != null && mExceedMaxVaultDialog.isShowing()) {
			mExceedMaxVaultDialog.dismiss();
			mExceedMaxVaultDialog = null;
		}
	}

	/**
	 * Same pattern as the app lock dialog: nothing is shown in the background, and closing it in
	 * any way finishes the activity. The report is sent only after the dialog is shown.
	 */
	private void showPhotoExceedDialog() {
		closeExceedDialog();
		if (mIsInBackground) {
			return;
		}
		mExceedMaxVaultDialog = new CommonDialog(this);
		mExceedMaxVaultDialog.setType(1);
		mExceedMaxVaultDialog.setTitle(R.string.bm);
		mExceedMaxVaultDialog.setMessage(R.string.bl);
		mExceedMaxVaultDialog.setNegativeButton(R.string.m6,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						closeExceedDialog();
						Intent al = new Intent(
								MobileDubaApplication.getInstance(),
								AppLockActivity.class);
						al.putExtra("extra_select_fragment", 1);
						final Intent inner = new Intent(
								MobileDubaApplication.getInstance(),
								AppLockCheckPasswordHostActivity.class);
						inner.putExtra("extra_intent", al);
						inner.putExtra("extra_back_to_main", false);

						inner.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);

						ActivityStarter.startActivitySafely(SendToVaultActivity.this, inner);
						finish();
					}
				}, 1);
		mExceedMaxVaultDialog.setPositiveButton(R.string.bk,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						closeExceedDialog();
						finish();
					}
				});
		mExceedMaxVaultDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				closeExceedDialog();
				finish();
			}
		});

		mExceedMaxVaultDialog.show();

		ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
		externalPhotoReport.setAction((byte) 12);
		externalPhotoReport.setPics((byte) mSourcePics);
		externalPhotoReport.setPath(mSourcePath);
		EventReporter.getInstance().report(externalPhotoReport);
	}

	/**
	 * Handles MOVE_TASK only. It marks the move ONGOING, stores max and the starting count, and
	 * opens the progress view; mTarget is fixed here for the rest of the move.
	 */
	@Override
	public void onProgressBegin(final String progressType,
			final int progress, final int max, final Object data) {
		if (VaultErrorCodes.MOVE_TASK.equals(progressType)) {
			mCurrProgressState = VaultModelResult.ONGOING;
			mCurrentVaultProgressType = progressType;
			mTarget = max;
			mProgress = progress;
			showDialog(false);
		}
	}

	@Override
	public void onProgress(final String progressType, final int progress,
			final int max, final Object data) {
		// mProgress is updated even while no dialog is showing, so a dialog rebuilt after a
		// screen-off sees the latest count.
		if (VaultErrorCodes.MOVE_TASK.equals(progressType)) {
			mCurrentVaultProgressType = progressType;
			if (mDialog != null && mDialog.isShowing()
					&& mVaultLoadingLayout != null) {
				mVaultLoadingLayout.setMax(max);
				mVaultLoadingLayout.setProgress(progress);
			}
			mProgress = progress;
		}
	}

	@Override
	public void onProgressError(final String progressType, final int progress,
			final int max, final Object data) {
	}

	/**
	 * If any item succeeded, it reports and adds mTarget - failedCount to the daily tally, e.g. 10
	 * targets and 4 failures add 6. After an ordinary background pause, the activity finishes.
	 * Otherwise the result and failure count are stored: ABORTED shows the done view, and any
	 * other result lets the loading view finish, whose listener then picks the error or done view.
	 */
	@Override
	public void onProgressEnd(final String progressType,
			final VaultModelResult result, final int failedCount,
			final int total, final Object data) {
		if (VaultErrorCodes.MOVE_TASK.equals(progressType)) {
			if (mTarget - failedCount > 0) {
				ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
				externalPhotoReport.setAction((byte) 14);
				externalPhotoReport.setPics((byte) mSourcePics);
				externalPhotoReport.setPath(mSourcePath);
				externalPhotoReport.report();
				reportDailyVaultStatus(mTarget - failedCount);
			}
			if (mIsInBackground && !mIsCloseDialogOnScreenOff) {
				finish();
			} else {
				mFailedCount = failedCount;
				mCurrProgressState = result;
				if (mCurrProgressState != VaultModelResult.ABORTED) {
					if (mDialog != null && mDialog.isShowing()
							&& mVaultLoadingLayout != null) {
						mVaultLoadingLayout.allowFinish();
					}
				} else {
					showDialog(true);
				}
			}
		}
	}

	/**检查状态改变 */
	@Override
	public void onStatusChanged(final int whatHappens) {
	}

	/**
	 * Back only closes dialogs. The dismiss listeners of those dialogs decide whether the activity
	 * finishes or shows the cancel prompt.
	 */
	@Override
	public void onBackPressed() {
		handleBackKey();
	}

	private void handleBackKey() {
		closeDialog();
	}

	/**
	 * For the back key, true is returned without calling super, so the default key-up handling
	 * does not run; other keys return false.
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean consume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackKey();
			consume = true;
		}
		return consume;
	}

	/**
	 * 关闭当前对话框
	 */
	final void closeDialog() {
		// Each close that dismisses a showing dialog fires that dialog's dismiss listener, which
		// may finish the activity, open the cancel prompt, or move the task to the back.
		closeExceedDialog();
		closeAppLockDisableDialog();
		closeCancelDialog();
		closeUnderProgressDialog();
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Builds mDialog as either the done view (isDone) or the progress view. The progress view has
	 * a cancel button that reports and switches to showCancelDialog, and it wraps a new
	 * VaultLoadingLayout. When loading ends, its listener shows the error view if mFailedCount >
	 * 0, or reshapes the same dialog into the done view.
	 */
	private void showDialog(final boolean isDone) {
		closeDialog();
		// While in the background, this returns after closing everything, so no dialog exists
		// until onResumeMoveTask rebuilds one.
		if (mIsInBackground) {
			return;
		}
		mDialog = new CommonDialog(this);
		mDialog.setTitle("");
		mDialog.setButtonsVisibility(View.GONE);
		mDialog.removeButtons();
		mDialog.setType(1);
		if (isDone) {
			constructDoneDialog(mDialog);
		} else {
			mDialog.setIndeterminate();
			mDialog.setPositiveButton(R.string.aq, new OnClickListener() {
				@Override
				public void onClick(View v) {
					ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
					externalPhotoReport.setAction((byte) 6);
					externalPhotoReport.setPics((byte) mSourcePics);
					externalPhotoReport.setPath(mSourcePath);
					externalPhotoReport.report();
					closeDialog();
					showCancelDialog();
				}
			});
			mVaultLoadingLayout = (VaultLoadingLayout) LayoutInflater.from(this)
					.inflate(R.layout.gr, null);
			mVaultLoadingLayout.setMode(1);
			mVaultLoadingLayout
					.setOnLoadingEndListener(new LoadingEndListener() {
						@Override
						public void onLoadingEnd() {
							onLoadingViewClose();
							// mFailedCount stays -1 until onProgressEnd sets it, so a loading end
							// without failures leads to the done view.
							if (mFailedCount > 0) {
								ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
								externalPhotoReport.setAction((byte) 4);
								externalPhotoReport.setPics((byte) mSourcePics);
								externalPhotoReport.setPath(mSourcePath);
								EventReporter.getInstance().report(
										externalPhotoReport);
								handleError(mFailedCount, mDialog == null);
							} else {
								constructDoneDialog(mDialog);
							}
						}
					});
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1,
					this.getResources().getDimensionPixelOffset(
							R.dimen.f_));
			mVaultLoadingLayout.setPadding(ViewUtils.dpToPx(this, (float) 20),
					0, ViewUtils.dpToPx(this, (float) 20), 0);
			mDialog.setContentView(mVaultLoadingLayout, lp);
			// Dismissing the progress view goes through onLoadingDialogClose, which either prompts
			// for cancel or finishes depending on progress.
			mDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					onLoadingDialogClose();
				}
			});
			mVaultLoadingLayout.finishLoading(false);
		}
		mDialog.show();
	}

	/**
	 * Reshapes the given dialog in place rather than building a new one, and ignores a null
	 * dialog. The message formats mProgress, the last count reported, as the number moved.
	 */
	final void constructDoneDialog(CommonDialog dialog) {
		if (dialog != null) {
			ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
			externalPhotoReport.setAction((byte) 13);
			externalPhotoReport.setPics((byte) mSourcePics);
			externalPhotoReport.setPath(mSourcePath);
			externalPhotoReport.report();
			dialog.reset();
			dialog.removeButtons();

			View v = LayoutInflater.from(this).inflate(R.layout.fn,
					null);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1,
					this.getResources().getDimensionPixelOffset(
							R.dimen.f_));

			v.setPadding(ViewUtils.dpToPx(this, (float) 18), 0,
					ViewUtils.dpToPx(this, (float) 18), 0);
			dialog.setContentView(v, lp);
			TextView contentTextView = (TextView) v.findViewById(R.id.bq);

			contentTextView.setText(String.format(
					getString(R.string.h5), mProgress));

			dialog.setPositiveButton(R.string.bk, new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			dialog.setNegativeButton(R.string.m6, new OnClickListener() {
				@Override
				public void onClick(View v) {
					ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
					externalPhotoReport.setAction((byte) 8);
					externalPhotoReport.setPics((byte) mSourcePics);
					externalPhotoReport.setPath(mSourcePath);
					externalPhotoReport.report();
					Intent al = new Intent(
							MobileDubaApplication.getInstance(),
							AppLockActivity.class);
					al.putExtra("extra_select_fragment", 1);
					final Intent inner = new Intent(
							MobileDubaApplication.getInstance(),
							AppLockCheckPasswordHostActivity.class);
					inner.putExtra("extra_intent", al);
					inner.putExtra("extra_back_to_main", false);

					inner.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);

					ActivityStarter.startActivitySafely(SendToVaultActivity.this, inner);
					finish();
				}
			}, 1);
			// Closing the done view in any way finishes the activity.
			dialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		}
	}

	/**
	 * Called when the cancel prompt is dismissed. Once the user has chosen to abort, nothing is
	 * restored, and the outcome is left to onProgressEnd.
	 */
	final void resumeMoveToVault() {
		if (!mAborted) {
			onResumeMoveTask();
		}
	}

	/**
	 * Rebuilds the dialog that matches the stored state: the exceed dialog takes priority, then
	 * the progress, done or failure view. Any other state shows nothing.
	 */
	private void onResumeMoveTask() {
		if (mIsExceedMaxPhotos) {
			showPhotoExceedDialog();
		} else {
			if (mCurrProgressState == VaultModelResult.ONGOING) {
				showDialog(false);
			} else if (mCurrProgressState == VaultModelResult.SUCCEEED) {
				showDialog(true);
			} else if (mCurrProgressState == VaultModelResult.FAILED) {
				handleError(mFailedCount, mDialog == null);
				ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
				externalPhotoReport.setAction((byte) 4);
				externalPhotoReport.setPics((byte) mSourcePics);
				externalPhotoReport.setPath(mSourcePath);
				EventReporter.getInstance().report(externalPhotoReport);
			}
		}
	}

	final void closeCancelDialog() {
		if (mCancelDialog != null && mCancelDialog.isShowing()) {
			mCancelDialog.dismiss();
			mCancelDialog = null;
		}
	}

	/**
	 * Asks whether to stop the move, and returns while the activity is in the background. The
	 * positive button closes the prompt, and its dismissal then restores the view through
	 * resumeMoveToVault. The negative button sets mAborted, aborts the task by its stored progress
	 * type while ONGOING, or shows the done or failure view if the move has already ended.
	 */
	final void showCancelDialog() {
		closeCancelDialog();
		if (mIsInBackground) {
			return;
		}
		mAborted = false;
		mCancelDialog = new CommonDialog(this);
		mCancelDialog.setType(1);
		mCancelDialog.setTitle(getString(R.string.m4));
		mCancelDialog.setPositiveButton(R.string.m7,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						closeCancelDialog();
						mAborted = false;
					}
				});
		mCancelDialog.setNegativeButton(R.string.mc,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						ExternalPhotoReport externalPhotoReport = new ExternalPhotoReport();
						externalPhotoReport.setAction((byte) 7);
						externalPhotoReport.setPics((byte) mSourcePics);
						externalPhotoReport.setPath(mSourcePath);
						externalPhotoReport.report();
						mAborted = true;
						if (mCurrProgressState == VaultModelResult.ONGOING) {
							VaultImporter
									.abortTask(mCurrentVaultProgressType);
						} else if (mCurrProgressState == VaultModelResult.SUCCEEED) {
							showDialog(true);
						} else if (mCurrProgressState == VaultModelResult.FAILED) {
							ExternalPhotoReport externalPhotoReport2 = new ExternalPhotoReport();
							externalPhotoReport2.setAction((byte) 4);
							externalPhotoReport2.setPics((byte) mSourcePics);
							externalPhotoReport2.setPath(mSourcePath);
							EventReporter.getInstance().report(externalPhotoReport2);
							handleError(mFailedCount, mDialog == null);
						}
					}
				});
		// Every dismissal, including one from closeDialog, calls resumeMoveToVault, which does
		// nothing once mAborted is true.
		mCancelDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				resumeMoveToVault();
			}
		});
		mCancelDialog.show();
	}

	/**
	 * The loading-end listener is detached before the view is dropped, so it is not left attached
	 * to a view that is no longer in use.
	 */
	final void onLoadingViewClose() {
		if (mVaultLoadingLayout != null) {
			mVaultLoadingLayout.stopAnimations();
			mVaultLoadingLayout.setOnLoadingEndListener(null);
		}
		mVaultLoadingLayout = null;
	}

	final void onLoadingDialogClose() {
		onLoadingViewClose();
		// Closing the progress dialog before mProgress reaches mTarget asks for confirmation. A
		// close after completion finishes the activity, and one caused by screen-off leaves it
		// for onResume to restore.
		if (mProgress < mTarget && !mIsCloseDialogOnScreenOff) { // 没有完成
			// Skipped while the prompt is already showing, so repeated dismissals do not stack
			// prompts.
			if (mCancelDialog == null || !mCancelDialog.isShowing()) {
				showCancelDialog();
			}
		} else if (!mIsCloseDialogOnScreenOff) { // 完成了，不需要提示！
			finish();
		}
	}

	/**
	 * Only a pause caused by screen-off is restored here. An ordinary pause has already closed the
	 * dialogs, and their dismiss listeners may have finished the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mIsInBackground = false;
		if (mIsCloseDialogOnScreenOff) { // 之前是锁屏了才退到后台
			onResumeMoveTask();
		}
	}

	/**
	 * Dialogs are closed before the callbacks are unregistered, so their dismiss listeners still
	 * run during teardown.
	 */
	@Override
	protected void onDestroy() {
		closeDialog();
		super.onDestroy();
		VaultManager.getInstance().unregisterProgressCallback(this);
		VaultManager.getInstance().setStatusListener(null);
	}

	/**
	 * A new share goes through the same init path with its own intent; setIntent is not called, so
	 * getIntent keeps the original.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		init(intent);
	}

	/**
	 * Keeps the directory part of the uri's path with its trailing slash, e.g.
	 * /storage/x/DCIM/a.jpg becomes /storage/x/DCIM/. Content uris are resolved through
	 * getRealPath, except those MediaUriUtil.isGooglePhotosUri accepts, which show the failure
	 * view and leave mSourcePath unchanged. A path with no slash, or whose last slash is at index
	 * 0, is kept whole.
	 */
	private void getSourcePath(Uri imageUri) {
		if (imageUri == null) {
			return;
		}
		if (isMediaStore(imageUri)) {
			if (MediaUriUtil.isGooglePhotosUri(imageUri)) {
				handleError(1, true);
				return;
			} else {
				mSourcePath = getRealPath(imageUri);
			}
		} else {
			mSourcePath = imageUri.getPath();
		}
		if (!TextUtils.isEmpty(mSourcePath)) {
			int index = mSourcePath.lastIndexOf("/");
			if (index > 0) {
				mSourcePath = mSourcePath.substring(0, index + 1);
			}
		}
	}

	/**
	 * Records the daily check and adds target to the daily count. When VaultPrefs marks a report
	 * as due, it clears that flag, sends VaultDailyReporter and resets the stored count to 0.
	 */
	private void reportDailyVaultStatus(int target) {
		VaultPrefs.getInstance().recordDailyCheck();
		VaultPrefs.getInstance().addDailyCount(target);
		// finishDailyCheck runs only when a pending report was sent.
		if (VaultPrefs.getInstance().isDailyReportNeeded()) {
			VaultPrefs.getInstance().setDailyReportNeeded(false);
			VaultDailyReporter dailyReporter = new VaultDailyReporter();
			dailyReporter.report();
			VaultPrefs.getInstance().setDailyReportCount(0);
			VaultPrefs.getInstance().finishDailyCheck();
		}
	}
}
