/*
 * Captures one silent front-camera photo. start opens a camera, points its preview at an offscreen
 * texture and asks for a single preview frame. onPreviewFrame converts that frame's bytes to an
 * ARGB bitmap and passes it, with this object, to IntruderPhotoSaver. finishCapture stops the
 * preview, releases the camera and sets status back to 0, which start sets to 1 once the preview
 * runs. The open camera is the state these calls share.
 */
package ks.cm.antivirus.applock.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * Takes one picture with the front camera, without showing anything: the first preview frame is
 * turned into a bitmap and handed to IntruderPhotoSaver.
 */
class FaceCapture implements Camera.PreviewCallback {

    interface Listener {
        void onPhotoSaved(boolean saved);

        void onCaptureDone();
    }

    final Context context;
    final String packageName;
    final boolean saveDisabled;
    final Listener listener;
    Camera camera;
    private int status;

    FaceCapture(Context context, String packageName, boolean saveDisabled, Listener listener) {
        this.context = context;
        this.packageName = packageName;
        this.saveDisabled = saveDisabled;
        this.listener = listener;
    }

    /**
     * Opens the front camera (the first camera without one) and asks for a preview frame.
     */
    boolean start() {
        try {
            int id = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                    break;
                }
            }
            camera = Camera.open(id);
            // The preview needs a target surface, and a SurfaceTexture gives it one with no view
            // on screen.
            camera.setPreviewTexture(new SurfaceTexture(0));
            // A one-shot callback fires for one frame and is then removed, so each start yields
            // only one photo.
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
            status = 1;
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            // Frees a camera that opened before a later step threw, and resets status.
            finishCapture();
            return false;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Bitmap bitmap = null;
        try {
            Camera.Size size = cam.getParameters().getPreviewSize();
            // If reading the size or converting throws, bitmap stays null and the saver still
            // starts with it.
            bitmap = nv21ToBitmap(data, size.width, size.height);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        new IntruderPhotoSaver(this, bitmap).start();
    }

    private static Bitmap nv21ToBitmap(byte[] data, int width, int height) {
        // The frame is read as width*height luminance bytes followed by rows of byte pairs, V
        // first and then U. There is one pair row per two pixel rows and one pair per two pixel
        // columns.
        int[] pixels = new int[width * height];
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = (data[j * width + i] & 0xff) - 16;
                // Example at width 640: pixel (i=3, j=5) reads the pair at frameSize + 2*640 + 2.
                // That is the same pair used by columns 2 and 3 of rows 4 and 5.
                int uvIndex = frameSize + (j >> 1) * width + (i & ~1);
                int v = (data[uvIndex] & 0xff) - 128;
                int u = (data[uvIndex + 1] & 0xff) - 128;
                if (y < 0) {
                    y = 0;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // Each channel is a fixed-point value in 0..262143 (18 bits). The shifts keep its
                // top 8 bits and place red, green and blue in bits 16-23, 8-15 and 0-7 under an
                // opaque alpha.
                pixels[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        // Clamping to 18 bits keeps each shifted channel from going negative or spilling into its
        // neighbours.
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }

    void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stops the preview and frees the camera.
     */
    synchronized void finishCapture() {
        status = 0;
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Nulling camera makes a second call a no-op, and synchronized keeps two callers from
            // releasing it at the same time.
            camera = null;
        }
    }

    static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter=true smooths the rotated pixels; the result is a new bitmap sized to hold the
        // rotated image.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Each capture takes a single photo, so the camera is freed once it is saved.
     */
    static boolean shouldFinish() {
        return true;
    }
}
