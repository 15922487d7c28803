/*
 * Reads flags from a properties file kept in the app's private storage. A lazily created singleton
 * shares one static Properties object. Every read opens the file again, loads it into that object
 * and looks up the key, so edits to the file show up on the next call. isApplied and readProperty
 * are synchronized on the instance. A missing file yields false or an empty string rather than an
 * error.
 */
package ks.cm.antivirus.notification.intercept.config;

import android.content.Context;
import android.text.TextUtils;

import com.ijinshan.utils.log.DebugMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * 通知配置读取
 */
public class NotificationProperties {

    private static final String PROPERTY_KEY_IS_APPLIED = "properity_key_is_applied";
    private static final String PROPERTY_FILE_NAME = "notification.properties";

    /**
     * Created on the first getInstance call. The private constructor also replaces the shared
     * properties object, so it must run only once, and the synchronized getter ensures that.
     */
    private static NotificationProperties instance = null;
    /**
     * Static and reused by every read. Properties.load merges keys into it without clearing, so a
     * key removed from the file stays visible until the process restarts.
     */
    private static Properties properties = null;

    public static synchronized NotificationProperties getInstance() {
        if (instance == null) {
            instance = new NotificationProperties();
        }

        return instance;
    }

    /**
     * 初始化配置对象
     */
    private NotificationProperties() {
        properties = new Properties();
    }

    /**
     * IS_APPLIED是否为true
     * @return 转换值
     */
    public synchronized boolean isApplied() {
        // Only the exact lowercase string "true" counts. A missing file gives "", an absent key
        // gives null, and "True" returns false.
        return "true".equals(readProperty(PROPERTY_KEY_IS_APPLIED));
    }

    /**
     * 是否包含某个属性字段
     * @param filed 
     *            属性字段
     * @return 属性值是否非空
     */
    public boolean hasProperty(String filed) {
        // Reloads the file on each call. A key with an empty value counts as absent, as does a
        // failed read that leaves data at its empty default.
        File file = new File(getFilePath());
        if (file.exists()) {
            FileInputStream fis = null;
            String data = "";

            try {
                fis = new FileInputStream(file);
                properties.load(fis);
                data = properties.getProperty(filed);
            } catch (FileNotFoundException e) {
                DebugMode.logException("NotificationProperty", ".properties Not Found Exception", e);
            } catch (IOException e) {
                DebugMode.logException("NotificationProperty", ".properties IO Exception", e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }
            }
            return !TextUtils.isEmpty(data);
        }
        return false;
    }
    
    /**
     * 读取property字段所对应的值
     * @param filed 属性字段
     * @return String
     */
    private synchronized String readProperty(String filed) {
        // Same load-then-look-up sequence as hasProperty, but it also catches any other exception,
        // so a failure yields "". An absent key returns null, not "".
        File file = new File(getFilePath());
        if (file.exists()) {
            FileInputStream fis = null;
            String data = "";

            try {
                fis = new FileInputStream(file);
                properties.load(fis);
                data = properties.getProperty(filed);
            } catch (FileNotFoundException e) {
                DebugMode.logException("NotificationProperty", ".properties Not Found Exception", e);
            } catch (IOException e) {
                DebugMode.logException("NotificationProperty", ".properties IO Exception", e);
            } catch (Exception e) {
                DebugMode.logException("NotificationProperty", ".properties Exception", e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }
            }
            return data;
        }
        return "";
    }

    /**
     * Builds the absolute path of notification.properties inside the directory returned by
     * getDir("files", MODE_PRIVATE), which Android creates if it does not exist yet.
     */
    private String getFilePath() {
        Context context = null;
        String path = null;
        try {
            context = MobileDubaApplication.getInstance();
            path = context.getDir("files", Context.MODE_PRIVATE).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback when fetching the application or its directory throws: a hand-built path
            // under /data/data for the package.
            path = "/data/data/" + context.getPackageName() + "/files";
        }
        return path + File.separator + PROPERTY_FILE_NAME;
    }

}
