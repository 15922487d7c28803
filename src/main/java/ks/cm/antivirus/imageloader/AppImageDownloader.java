package ks.cm.antivirus.imageloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import ks.cm.antivirus.applock.util.ExternalResourceCache;

/**
 * The app's additions to Universal Image Loader. The downloader serves, besides the stock schemes
 * (http, file, content, assets, drawable):
 * package_icon://&lt;package&gt; the app's icon; activity_icon://&lt;package&gt;-&lt;class&gt; the
 * activity's icon (a bare package gives the app's icon); cdn_cache://&lt;url&gt; the file kept by
 * ExternalResourceCache; file_thumbnail://&lt;path&gt; a local image file, decoded to the view's size.
 * It also holds the release and the animated display calls.
 */
public class AppImageDownloader extends BaseImageDownloader {
    public static final String PACKAGE_ICON = "package_icon://";
    public static final String ACTIVITY_ICON = "activity_icon://";

    /** The extra schemes, built like UIL's own Scheme.wrap. */
    public enum Scheme {
        CDN_CACHE("cdn_cache"), FILE_THUMBNAIL("file_thumbnail");

        private final String uriPrefix;

        Scheme(String scheme) {
            uriPrefix = scheme + "://";
        }

        public String wrap(String path) {
            return uriPrefix + path;
        }

        boolean belongsTo(String uri) {
            return uri.startsWith(uriPrefix);
        }

        String crop(String uri) {
            return uri.substring(uriPrefix.length());
        }
    }

    /** Draws one icon from the bitmaps of a group (passed to the downloader as its extra). */
    public interface IconGenerator {
        Bitmap generate(String imageUri, List<Bitmap> bitmaps);
    }

    /** Told when an image is shown; fromCache is true when it came from the memory cache. */
    public interface LoadedListener {
        void onLoaded(String imageUri, View view, Bitmap loadedImage, boolean fromCache);
    }

    public AppImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        PackageManager pm = context.getPackageManager();
        try {
            if (imageUri.startsWith(PACKAGE_ICON)) {
                return toStream(pm.getApplicationIcon(imageUri.substring(PACKAGE_ICON.length())));
            }
            if (imageUri.startsWith(ACTIVITY_ICON)) {
                String key = imageUri.substring(ACTIVITY_ICON.length());
                int dash = key.indexOf('-');
                return toStream(dash < 0 ? pm.getApplicationIcon(key)
                        : pm.getActivityIcon(new ComponentName(key.substring(0, dash), key.substring(dash + 1))));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException(imageUri);
        }
        if (Scheme.CDN_CACHE.belongsTo(imageUri)) {
            InputStream in = ExternalResourceCache.openCachedStream(Scheme.CDN_CACHE.crop(imageUri));
            if (in == null) {
                throw new FileNotFoundException(imageUri);
            }
            return in;
        }
        if (Scheme.FILE_THUMBNAIL.belongsTo(imageUri)) {
            return new FileInputStream(Scheme.FILE_THUMBNAIL.crop(imageUri));
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }

    private static InputStream toStream(Drawable drawable) {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** Gives up the view's claim on imageUri: a load still pending for it into the view is cancelled. */
    public static void release(String imageUri, ImageView view) {
        String loading = ImageLoader.getInstance().getLoadingUriForView(view);
        if (loading != null && loading.startsWith(imageUri + "_")) {
            ImageLoader.getInstance().cancelDisplayTask(view);
        }
    }

    /** Shows imageUri in view, fading it in when animate is set. */
    public static void displayImage(String imageUri, ImageView view, DisplayImageOptions options,
            final LoadedListener listener, boolean animate) {
        if (animate) {
            options = new DisplayImageOptions.Builder().cloneFrom(options)
                    .displayer(new FadeInBitmapDisplayer(300)).build();
        }
        // A bitmap in the memory cache is delivered before displayImage returns.
        final boolean[] inCall = {true};
        ImageLoader.getInstance().displayImage(imageUri, view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String uri, View v, Bitmap loadedImage) {
                if (listener != null) {
                    listener.onLoaded(uri, v, loadedImage, inCall[0]);
                }
            }
        });
        inCall[0] = false;
    }
}
