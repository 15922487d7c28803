/*
 * Saves a captured intruder bitmap as a JPEG in the files directory on its own thread, then
 * reports back through the FaceCapture it was given. run calls processCapturedPhoto, which reads
 * the preview's context, packageName, saveDisabled and listener. It rotates landscape frames,
 * writes the file, resets the package's take-picture error and locks the package unless it is
 * "Phone", then notifies the listener. Any Throwable is printed and passed to MyCrashHandler so
 * the thread does not die with it.
 */
package ks.cm.antivirus.applock.ui;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ks.cm.antivirus.applock.service.LockServiceClient;
import ks.cm.antivirus.applock.util.AppLogger;
import ks.cm.antivirus.applock.util.AppLockPrefs;
import ks.cm.antivirus.common.utils.StorageUtils;
import ks.cm.antivirus.main.MyCrashHandler;

class IntruderPhotoSaver extends Thread {

    final FaceCapture preview;
    private android.graphics.Bitmap bitmap;

    public IntruderPhotoSaver(FaceCapture preview, android.graphics.Bitmap bm) {
        this.preview = preview;
        this.bitmap = bm;
        setName("KnCameraPreview:UploadThread");
    }

    @Override
    public void run() {
        processCapturedPhoto();
    }

    /**
     * Returns Bitmap.compress's result at JPEG quality 80, or false if opening or writing throws;
     * the stream is flushed and closed in finally whether or not compression succeeded.
     */
    private boolean saveBitmap(android.graphics.Bitmap bitmap, File path) {
        FileOutputStream fos = null;
        boolean result = false;

        try {
            fos = new FileOutputStream(path.getAbsolutePath());
            result = bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private void startComposeThread() {
        new Thread(new Runnable() {

            @Override
            public void run() {
            }
        }, "KnCameraPreview:composeCustomize").start();
    }

    private void processCapturedPhoto() {

        try {
            // True only when the auto-save preference is on and preview.saveDisabled is false; it
            // later decides which listener calls run.
            boolean isNotSelfie = AppLockPrefs.getInstance().isIntruderSelfieAutoSave() && !preview.saveDisabled;

            AppLogger.log("KnCameraPreview Has Intruder photo ? " + (bitmap != null));

            if (bitmap == null) {
                return;
            }

            File photoFilePath = null;
            String path = StorageUtils.getFilesDirAbsolutePath(preview.context);

            if (!TextUtils.isEmpty(path)) {
                photoFilePath = new File(path);
            }
            if (photoFilePath == null) {
                return;
            }

            // Reached only once a bitmap and a files directory are known, so the early returns
            // leave the status unchanged.
            preview.setStatus(0);

            // The millisecond timestamp keeps names distinct between captures, giving names of the
            // form intruder_<millis>.jpg.
            String photoFileName = "intruder_" + System.currentTimeMillis() + ".jpg";

            File photoFile = new File(photoFilePath, photoFileName);

            if (photoFile == null) {
                return;
            }

            // A 640x480 frame is rotated; 480x640 and square frames are saved as they are.
            if (bitmap.getWidth() > bitmap.getHeight()) {    // Rotate landscape photos to portrait
                bitmap = FaceCapture.rotateBitmap(270, bitmap);
            }

            boolean result = saveBitmap(bitmap, photoFile);

            // Runs whatever saveBitmap returned, so the package's error counter is reset even when
            // the write failed.
            AppLockPrefs.getInstance().setTakePicError(preview.packageName, 0);

            AppLogger.log("KnCameraPreview Intruder photo saved: " + result + ", path:" + photoFile.getAbsolutePath());

            if (!"Phone".equals(preview.packageName)) {
                LockServiceClient.lockAppsWithMode(preview.packageName, true);
            } else {
                if (!AppLockPrefs.getInstance().isIntruderSelfieEmailEnabled()) {
                    AppLogger.log("KnCameraPreview Auto send intruder mail function is DISABLED!");
                }
            }

            // With isNotSelfie true the listener gets onPhotoSaved(false) and no onCaptureDone;
            // with it false it gets onPhotoSaved(true) followed by onCaptureDone.
            if (preview.listener != null) {
                preview.listener.onPhotoSaved(isNotSelfie ? false : true);
                if (!isNotSelfie) {
                    preview.listener.onCaptureDone();
                }
            }

            if (isNotSelfie) {
                startComposeThread();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            MyCrashHandler.getInstance().handleGeneralCrash(e);
        }
        // The early returns inside try skip this, so finishCapture is considered only after the
        // try body completes or a Throwable is caught.
        if (FaceCapture.shouldFinish()) {
            preview.finishCapture();
        }
    }

};
