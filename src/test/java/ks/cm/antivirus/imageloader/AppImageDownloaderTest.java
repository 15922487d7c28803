package ks.cm.antivirus.imageloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppImageDownloaderTest {

    @Test
    public void packageIconIsShownInImageView() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Bitmap icon = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        // The icon is registered under the same package name that the URI below carries.
        shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, new BitmapDrawable(app.getResources(), icon));

        // The singleton ImageLoader is set up with a configuration that routes downloads through
        // AppImageDownloader.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
                .imageDownloader(new AppImageDownloader(app)).build());
        ImageView view = new ImageView(app);
        ImageLoader.getInstance().displayImage("package_icon://" + info.packageName, view);
        // The icon is loaded on the loader's thread and set on the main thread.
        for (int i = 0; i < 1000 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            // Up to 1000 rounds of 10 ms, about ten seconds: the sleep gives the loader thread
            // time, and the idle runs what it posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // A width of 7 and red at (3, 2), a pixel inside the 7 by 5 image, show that the same icon
        // arrived.
        assertEquals(7, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(3, 2));
    }
}
