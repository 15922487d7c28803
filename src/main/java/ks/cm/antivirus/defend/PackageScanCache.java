/*
 * Returns a scan result for an installed package by name, scanning its APK only on a cache miss.
 * getScanResult looks the name up in resultCache; when nothing non-empty is stored, it resolves
 * the package's public source directory through PackageManager, scans it with AntiVirusFunc and
 * stores the result through cacheResult. Both public methods synchronize on the single instance,
 * so scans run one at a time. A failed scan returns null and is not cached, so the next call for
 * that package scans again.
 */
package ks.cm.antivirus.defend;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hoi.antivirus.AntiVirusFunc;

import java.util.concurrent.ConcurrentHashMap;

import ks.cm.antivirus.main.MobileDubaApplication;

/**
 * Wraps package scan result, just call getScanResult, it will return the scan result, there's a cache system inside,
 * no need to worry about synchronization.
 */
public final class PackageScanCache {
    private static PackageScanCache instance;
    /**
     * Maps a package name to its scan result string; only non-empty values are stored.
     */
    private final ConcurrentHashMap<String, String> resultCache = new ConcurrentHashMap<String,String>();    
    private final ConcurrentHashMap<String, String> pathCache = new ConcurrentHashMap<String,String>();
    

    
    public static synchronized PackageScanCache getInstance(){
        if ( null == instance ) {
            instance = new PackageScanCache();
        }
        
        return instance;
    }
    
    
    public synchronized String getScanResult(String packageName){
        if ( TextUtils.isEmpty( packageName )){
            // An empty or null name returns an empty string without scanning.
            return "";
        }
        
        String value = resultCache.get( packageName );
        // A null cached value and an empty one are both treated as a miss.
        if ( TextUtils.isEmpty( value ) ) { //need scan
            value = scanPackage( packageName ) ;
            cacheResult( packageName , value ) ;
        }
        
        return value;
    }
    
    public synchronized void cacheResult(String packageName, String value) {
        // Empty names or values are not stored, which is why a failed or empty scan is repeated on
        // the next lookup.
        if ( TextUtils.isEmpty( packageName ) || TextUtils.isEmpty(value)) {
            return;
        }
        
        resultCache.put( packageName, value );
    }
    
    
    private PackageScanCache() {
        
    }
    
    
    /**
     * Returns null when the package is not installed or when resolving or scanning throws
     * anything.
     */
    private String scanPackage(String packageName) {
        final PackageManager packageManager = MobileDubaApplication.getInstance().getApplicationContext().getPackageManager();
        final ApplicationInfo ai;
        
        try {
            ai = packageManager.getApplicationInfo( packageName, 0 );
            final String publicSourceDir = ai.publicSourceDir;
            final AntiVirusFunc avFunc = new AntiVirusFunc();
            return avFunc.scan( publicSourceDir );
        } catch ( PackageManager.NameNotFoundException e ) {
            return null;
        } catch ( Throwable ignored ) {
            return null;
        }
    }
    
}
