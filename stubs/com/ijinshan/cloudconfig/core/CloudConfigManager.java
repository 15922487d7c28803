// Stand-in for the maker's cloud config client. There is no config server here: values come from a
// local config file (files/cloudconfig.properties) that ships empty, so callers get their defaults.
package com.ijinshan.cloudconfig.core;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CloudConfigManager {
    private static Context sContext;
    private static String sChannel;
    private static String sProduct;
    static final Properties sValues = new Properties();

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void configure(String channel, String product, boolean debug, boolean autoUpdate) {
        sChannel = channel;
        sProduct = product;
    }

    /** Reloads the values from the local config file. */
    public static void update() {
        if (sContext == null) {
            return;
        }
        File file = new File(sContext.getFilesDir(), "cloudconfig.properties");
        Properties values = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                return;
            }
        }
        synchronized (sValues) {
            sValues.clear();
            sValues.putAll(values);
        }
    }
}
