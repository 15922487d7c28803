package ks.cm.antivirus.utils;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.net.Uri;

public class ProviderUtils {
    /** A client that survives the provider's process dying (null when there is no provider). */
    public static ContentProviderClient acquireProviderClient(ContentResolver resolver, Uri uri) {
        return resolver.acquireUnstableContentProviderClient(uri);
    }
}
