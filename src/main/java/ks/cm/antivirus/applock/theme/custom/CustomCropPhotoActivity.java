/*
 * Shows a picked photo in a crop view whose surrounding preview is shrunk to 75%, with either the
 * lock pattern or the PIN view drawn over it, and saves the centred crop as a JPEG background.
 * onCreate reads the photo path and builds the one-shot save task and the error dialog. onResume
 * loads the image once the crop view is about to draw, and the Done button starts the save task
 * once the photo has loaded. saveCroppedPhoto cuts the middle 75% of a bitmap and lowers the scale
 * to fit free memory, retrying on OutOfMemoryError. Both failure dialogs end in
 * handleCropPhotoFinished, which broadcasts a refresh and finishes.
 */
package ks.cm.antivirus.applock.theme.custom;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import android.os.AsyncTask.Status;
import com.cmsecurity.notimanager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ks.cm.antivirus.applock.lockpattern.LockPatternView;
import ks.cm.antivirus.applock.theme.AppLockBackground;
import ks.cm.antivirus.applock.ui.SecuredInstanceActivity;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.main.MobileDubaApplication;

import uk.co.senab.photoview.PhotoView;

public class CustomCropPhotoActivity extends SecuredInstanceActivity implements View.OnClickListener {

    private static final String TAG = "AppLock.CustomCropPhotoActivity";
    public static final String EXTRA_PICK_PATH = "cm_extra_pick_path";
    private static final int MAX_THUMBNAIL_WIDTH = 240;
    private static final String TEMP_FILE_POSTFIX = ".bak";
    /**
     * Any scale at or below this makes createBitmapSafely give up, return null and raise the OOM
     * warning flag.
     */
    private static final float MIN_CROP_SCALE_TO_AVOID_OOM_WARNING = 0.1f;
    /**
     * Used both to shrink the preview content and to size the crop region, so the saved image
     * matches what the user framed; a 1000 px wide bitmap gives a 750 px crop starting at x = 125.
     */
    private static final float CROP_AREA_SCALE = 0.75f;

    String mPickPhotoPath = null;
    private View mThumbnailAreaContainer;
    /**
     * Set in onCreate and cleared on the first onResume, so later resumes can be told apart from
     * the first one.
     */
    private boolean mFirstTime = false;
    View mDoneButton;
    CropPhotoView mCropImage;
    /**
     * Written by the image loader listener; Done does nothing until it is true.
     */
    boolean mIsPhotoLoaded = false;
    /**
     * Set by createBitmapSafely when the scale gets too small, and cleared again in onPause.
     */
    boolean mIsShowOOMWarning = false;
    private CommonDialog mSavingErrorDialog;
    private CommonDialog mOOMWarningDialog;
    private View contentContainer;
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ij: {
                    // An AsyncTask may be executed only once, so the PENDING check ignores repeat
                    // taps; it also blocks saving before the image has finished loading.
                    if (mSavePhotoTask.getStatus() == Status.PENDING && mIsPhotoLoaded) {
                        if (!isFinishing()) {
                            // Shown only while the activity is not finishing, so mSavingDialog can
                            // still be null when the task runs.
                            mSavingDialog = ProgressDialog.show(CustomCropPhotoActivity.this, "", "", true);
                            mSavingDialog.setContentView(R.layout.d9);
                        }
                        mSavePhotoTask.execute(new Void[0]);
                    }
                    break;
                }
            }
        }
    };
    ProgressDialog mSavingDialog;
    SaveCropTask mSavePhotoTask;
    
    /**
     * No memory or disk caching, RGB_565 (2 bytes per pixel), power-of-two subsampling, and EXIF
     * orientation applied while decoding.
     */
    static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageOnLoading((Drawable) null)
            .considerExifParams(true)
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        initView();
        mFirstTime = true;
        Intent lIntent = getIntent();
        if (lIntent.hasExtra(EXTRA_PICK_PATH)) {
            mPickPhotoPath = lIntent.getStringExtra(EXTRA_PICK_PATH);
        }

        // Created once per activity instance, which is why the click handler checks for the
        // PENDING status.
        mSavePhotoTask = new SaveCropTask(this);
        mSavingErrorDialog = new CommonDialog(this);
        mSavingErrorDialog.setDialogType(4);
        mSavingErrorDialog.setMessage(String.format(getString(R.string.ov), ""));
        mSavingErrorDialog.setPositiveButton(R.string.a9q, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCropPhotoFinished();
            }
        });
    }

    private LockPatternView mLockPatternView;

    // PIN code view, shown instead of the pattern when a passcode is set
    private View mPincodeView;

    /**
     * Finds the views, matches the crop view to the 75% preview, and picks the pattern or PIN
     * overlay.
     */
    private void initView() {
        mCropImage = (CropPhotoView) findViewById(R.id.i8);
        mCropImage.setMinimumScale(CROP_AREA_SCALE);
        // 0.125 equals (1 − 0.75) / 2, the same margin that saveCroppedPhoto cuts off each side of
        // the bitmap.
        mCropImage.setVeilAndFrame(0.125f, -1, getResources().getDimensionPixelOffset(R.dimen.cr));
        contentContainer = findViewById(R.id.i9);
        // Zero-duration animators apply the 75% scale at once instead of animating it.
        ObjectAnimator lScaleX = ObjectAnimator.ofFloat(contentContainer, "scaleX", 1f, CROP_AREA_SCALE);
        lScaleX.setDuration(0);
        lScaleX.start();
        ObjectAnimator lScaleY = ObjectAnimator.ofFloat(contentContainer, "scaleY", 1f, CROP_AREA_SCALE);
        lScaleY.setDuration(0);
        lScaleY.start();
        
        mThumbnailAreaContainer = findViewById(R.id.i7);
        // Enabled here and again in onResume, and disabled in onDestroy.
        mThumbnailAreaContainer.setDrawingCacheEnabled(true);
        findViewById(R.id.ay).setOnClickListener(this);
        mDoneButton = findViewById(R.id.ij);
        mDoneButton.setEnabled(false);
        mDoneButton.setOnClickListener(mOnClickListener);
        mLockPatternView = (LockPatternView) findViewById(R.id.ih);
        mLockPatternView.setPreviewMode();
        // With a passcode set, the PIN stub is inflated and the pattern view hidden, so only one
        // overlay is visible.
        if (AppLockPrefs.getInstance().hasPasscode()) {
            mPincodeView = ((ViewStub) findViewById(R.id.ii)).inflate();
            mPincodeView.setVisibility(View.VISIBLE);
            mLockPatternView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mThumbnailAreaContainer.setDrawingCacheEnabled(true);
        // The path is only read from the launching intent in onCreate, so an empty path on a later
        // resume leaves nothing to crop.
        if (!mFirstTime && TextUtils.isEmpty(mPickPhotoPath)) {
            //user may cancel choose image , so we give up this page
            finish();
        }
        mFirstTime = false;
        if (!TextUtils.isEmpty(mPickPhotoPath)) {
            // Runs on every resume, so the image is reloaded after returning to the screen.
            setImage();
        }
        
        // Done stays disabled for 500 ms after each resume; a tap still needs the photo to be
        // loaded.
        contentContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDoneButton.setEnabled(true);
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsShowOOMWarning = false;
        closeOOMWarningDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mThumbnailAreaContainer.setDrawingCacheEnabled(false);
    }

    private void setImage() {
        final long loadStartTime = System.currentTimeMillis();
        // Loading is deferred until the crop view is about to draw, so it has its laid-out size to
        // decode against.
        mCropImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            
            @Override
            public boolean onPreDraw() {
                SimpleImageLoadingListener mImageListener = new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String uri, View newimage, Bitmap loadedImage) {
                        mIsPhotoLoaded = true;
                    }
                    
                    @Override
                    public void onLoadingFailed(String uri, View newimage, FailReason reason) {
                        mIsPhotoLoaded = false;
                    }
                };
        
                ImageLoader.getInstance().displayImage(mPickPhotoPath, mCropImage, mOptions, mImageListener);
                // Removed after the first call so the image is requested only once; returning
                // false cancels that one draw pass.
                mCropImage.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.pm);
    }

    @Override
    protected boolean remainVerifiedWhenBack() {
        return true;
    }

    /**
     * 
     * @param bitmap - The source bitmap to operate
     * @param picFileName - new created file name relative to {@link AppLockBackground#getBackgroundDir(Context)} 
     * @param scale - target width of the cropped photo
     * @return if cropped photo bitmap saved successful.
     */
    final boolean saveCroppedPhoto(final Bitmap bitmap, final String picFileName, float scale) {
        boolean ret = false;
        if (bitmap == null) {
            return false;
        }
        FileOutputStream stream = null;
        Bitmap scaleBitmap = null;
        File nomedia = null;
        Matrix matrix = new Matrix();
        int picWidth = bitmap.getWidth();
        int picHeight = bitmap.getHeight();
        float vWidth = picWidth * CROP_AREA_SCALE;
        float vHeight = picHeight * CROP_AREA_SCALE;
        // Turns the target width into a scale factor: a 1080 px bitmap gives vWidth 810, so a 540
        // px target becomes 540 / 810 ≈ 0.667.
        scale = scale / vWidth;
        float newScale = calculateSafeBitmapScale(scale, vWidth, vHeight);
        // The offsets centre the region; for 1080 × 1920 they are (135, 240) with a size of 810 ×
        // 1440.
        scaleBitmap = createBitmapSafely(newScale,
                bitmap,
                (int) (picWidth * (1f - CROP_AREA_SCALE) / 2f),
                (int) (picHeight * (1f - CROP_AREA_SCALE) / 2f),
                (int) vWidth,
                (int) vHeight,
                matrix);
        // A null result means the scale fell to the OOM threshold or below, and mIsShowOOMWarning
        // is now set.
        if (scaleBitmap == null) {
            return ret;
        }
        
        final String dir = AppLockBackground.getBackgroundDir(this);
        // An empty directory leaves nomedia null, so nothing is written and false is returned.
        if (!TextUtils.isEmpty(dir)) {
            nomedia = new File(dir);
        }

        if (nomedia != null) {
            File dataFile = new File(nomedia, picFileName);
            try {
                stream = new FileOutputStream(dataFile.getAbsolutePath());
                ret = scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            } catch (Exception e) {
                ret = false;
            } finally {
                // Both the scaled bitmap and the caller's bitmap are recycled once the stream was
                // opened, so the caller must not reuse bitmap afterwards.
                if (stream != null) {
                    try {
                        stream.flush();
                        stream.close();
                        scaleBitmap.recycle();
                        bitmap.recycle();
                    } catch (final IOException v) {
                        v.printStackTrace();
                    }
                }
            }
        }

        return ret;
    }
    
    /**
     * Returns the system-wide available memory from ActivityManager, or 0 if the service can't be
     * obtained.
     */
    private long getFreeMemoryInfo() {
        ActivityManager lActivityManager = (ActivityManager) MobileDubaApplication.getInstance()
                .getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (lActivityManager == null) {
            lActivityManager = (ActivityManager) MobileDubaApplication.getInstance()
                    .getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (lActivityManager == null) {
                return 0;
            }
        }
        ActivityManager.MemoryInfo lMemoryInfo = new ActivityManager.MemoryInfo();
        lActivityManager.getMemoryInfo(lMemoryInfo);
        return lMemoryInfo.availMem;
    }

    /**
     * Lowers the scale until the scaled crop area fits into the available memory.
     * @param scale - the wanted scale
     * @param vWidth - width of the crop area
     * @param vHeight - height of the crop area
     * @return return the safe scale value for crop with design size
     */
    private float calculateSafeBitmapScale(float scale, float vWidth, float vHeight) {
        float newScale = scale;
        // Estimates 4 bytes per pixel; an 810 × 1440 region at scale 1 needs 4,665,600 bytes.
        long actualUsage = (long)(vWidth * newScale * (vHeight * newScale) * 4f);
        while(actualUsage > getFreeMemoryInfo()) {
            // Because of the 0.01 floor, a very low free-memory figure always ends below the 0.1
            // threshold, and createBitmapSafely then returns null.
            if (newScale <= 0f) {
                newScale = 0.01f;
                break;
            }

            // Steps down linearly, e.g. 0.667, 0.567, 0.467, until the estimate fits or the scale
            // reaches zero or below.
            newScale -= 0.1f;
            actualUsage = (int)(vWidth * newScale * (vHeight * newScale) * 4f);
        }
        return newScale;
    }
    
    private Bitmap createBitmapSafely(float scale, Bitmap bitmap, int x, int y, int w, int h, Matrix matrix) {
        Bitmap scaleBitmap = null;
        if (scale <= MIN_CROP_SCALE_TO_AVOID_OOM_WARNING) {
            //set flag, notify user OOM warning
            mIsShowOOMWarning = true;
            return null;
        }
        try {
            // The shared matrix is overwritten by setScale on each attempt, so a retry carries no
            // earlier scale.
            matrix.setScale(scale, scale);
            scaleBitmap = Bitmap.createBitmap(bitmap, x, y, w, h, matrix, true);
        } catch (OutOfMemoryError e) {
            // Each OutOfMemoryError retries at 80% of the scale; starting at 0.5, eight retries
            // (0.5 × 0.8⁸ ≈ 0.084) reach the threshold, which ends the recursion.
            System.gc();

            float newScale = scale * 0.8f;
            scaleBitmap = createBitmapSafely(newScale, bitmap, x, y, w, h, matrix);
        }
        
        return scaleBitmap;
    }
    
    final void closeOOMWarningDialog() {
        if (mOOMWarningDialog != null && mOOMWarningDialog.isShowing()) {
            mOOMWarningDialog.dismiss();
        }
    }
    
    final void showOOMWarningDialog() {
        // Any earlier warning dialog is dismissed before a new one replaces the reference.
        closeOOMWarningDialog();
        mOOMWarningDialog = new CommonDialog(this);
        mOOMWarningDialog.setDialogType(4);
        mOOMWarningDialog.setTitle(R.string.ld);
        mOOMWarningDialog.setMessageResId(R.string.lj);
        mOOMWarningDialog.setPositiveButton(R.string.y5, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeOOMWarningDialog();
                handleCropPhotoFinished();
            }
        });
        // Consumes every key; only a released Back closes the dialog and finishes, the same as the
        // positive button.
        mOOMWarningDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface v, int keyCode, KeyEvent event) {
                if (isFinishing()) {
                    return true;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    closeOOMWarningDialog();
                    handleCropPhotoFinished();
                }

                return true;
            }
        });
        if (!mOOMWarningDialog.isShowing() && !isFinishing()) {
            mOOMWarningDialog.show();
        }
    }
    
    final void showErrorDialog() {
        // Reuses the single error dialog built in onCreate and avoids showing it twice or on a
        // finishing activity.
        if (!mSavingErrorDialog.isShowing() && !isFinishing()) {
            mSavingErrorDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int lId = v.getId();
        if (lId == R.id.ay) {
            finish();
        }
    }

    /**
     * Broadcasts the "cms_custom_bg_refresh" action so receivers can reload the background, then
     * closes the screen.
     */
    final void handleCropPhotoFinished() {
        Intent bgIntent = new Intent("cms_custom_bg_refresh");
        sendBroadcast(bgIntent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the cancel button and dialog exits, uses the same exit
        // animation.
        overridePendingTransition(0, R.anim.q);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Copies the caller page from the new intent into the current one, defaulting to 1
            // when it is absent.
            getIntent().putExtra("cm_caller_page",
                    intent.getIntExtra("cm_caller_page", 1));
        }
    }

    @Override
    public int[] getBackgroundViewId() {
        return new int[] {
            R.id.i6
        };
    }
}
