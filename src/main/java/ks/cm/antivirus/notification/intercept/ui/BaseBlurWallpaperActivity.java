/*
 * Activity base that uses a blurred copy of the device wallpaper as its window background.
 * onCreate calls generateBlurImage, which takes the bitmap from getWallPaperBitmap, crops and
 * shrinks it in changeBitmap, then passes it to BitmapTask.scale(20). When no bitmap wallpaper is
 * available, the background is set to null.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

public class BaseBlurWallpaperActivity extends Activity {

    private final static String TAG = "BlurWallpaperActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(generateBlurImage());
    }

    private Drawable generateBlurImage(){
        Drawable drawable = null;
        Bitmap sourceBitmap = null;
        sourceBitmap  = getWallPaperBitmap();
        if(sourceBitmap == null){
            return null;
        }
        sourceBitmap = changeBitmap(sourceBitmap);
        BitmapTask bTask = new BitmapTask(sourceBitmap);
        Bitmap blurBitmap = bTask.scale(20);
        drawable = new BitmapDrawable(getResources(), blurBitmap);
        return drawable;
    }

    /**
     * Crops from the top-left a rectangle with the screen's aspect ratio, no taller than the
     * screen, and draws it into a bitmap one third that size. Example: on a 1080x1920 screen, a
     * 1600-pixel-high wallpaper gives a 900x1600 crop and a 300x533 result; a taller wallpaper
     * gives a 1080x1920 crop and a 360x640 result.
     */
    private Bitmap changeBitmap(Bitmap srcBitmap){
        int tempWidth;
        int tempHeight;
        Bitmap targetBitmap = null;
        WindowManager WM = getWindowManager();
        tempWidth = WM.getDefaultDisplay().getWidth();
        int screenHeight = WM.getDefaultDisplay().getHeight();
        int totalHeight = srcBitmap.getHeight();
        if(screenHeight > totalHeight){
            tempHeight = totalHeight;
            tempWidth = (int)(tempWidth * 1.0f*tempHeight/screenHeight);
        }else{
            tempHeight = screenHeight;
            tempWidth = (int)(tempWidth * 1.0f*(tempHeight/screenHeight));
        }

        Rect orignalRect = new Rect(0, 0, tempWidth, tempHeight);

        tempWidth /= 3;
        tempHeight /= 3;
        if(tempWidth > 0 && tempHeight > 0){
            try{
                targetBitmap = Bitmap.createBitmap(tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
            }catch(OutOfMemoryError e){
                e.printStackTrace();
                targetBitmap = null;
            }
        }
        // If a side rounds to zero or allocation runs out of memory, the uncropped source is
        // returned so a blur can still be made.
        if(targetBitmap == null) {
            return srcBitmap;
        }else{
            Canvas canvas = new Canvas(targetBitmap);
            Rect newRect = new Rect(0, 0, tempWidth, tempHeight);
            // A failed draw is only logged, and the still-transparent bitmap is returned.
            try{
                canvas.drawBitmap(srcBitmap, orignalRect, newRect, null);
            }catch(Exception e){
                e.printStackTrace();
            }
            return targetBitmap;
        }
    }

    /**
     * Returns null for non-bitmap wallpapers, recycled bitmaps or any exception.
     */
    private Bitmap getWallPaperBitmap(){
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        try {
            Drawable d = wallpaperManager.getDrawable();
            if(d instanceof BitmapDrawable){
                Bitmap bgBitmap = ((BitmapDrawable)d).getBitmap();
                if(bgBitmap == null || bgBitmap.isRecycled()){
                    return null;
                }else{
                    return bgBitmap;
                }
            }else{
                return null;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                wallpaperManager.forgetLoadedWallpaper();
            }
        }
    }
}
