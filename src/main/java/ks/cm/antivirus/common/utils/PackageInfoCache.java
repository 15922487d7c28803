/*
 * Caches PackageManager results in concurrent maps of References made by ReferenceFactory: intent
 * resolutions, the installed-package list, single PackageInfos, app summaries and labels. A
 * missing entry or a reference whose get() is null counts as a miss, which queries PackageManager
 * and stores the result, and lists from the cached paths come back as fresh copies so callers
 * cannot alter what is stored. queryResolveInfos and getInstalledPackages first register receivers
 * for package and locale changes, and clearCaches resets every map and the installed list. For
 * package lookups, only flags within GET_META_DATA | GET_PERMISSIONS are served from cache, and
 * only results of exactly that pair are stored.
 */
package ks.cm.antivirus.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.alterel.security.util.Singleton;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.main.RuntimeCheck;

public class PackageInfoCache {
    /**
     * getInstance delegates to this holder, whose createInstance builds the PackageInfoCache it
     * hands out.
     */
    private static Singleton<PackageInfoCache> instanceHolder = new Singleton<PackageInfoCache>() {
        @Override
        protected PackageInfoCache createInstance() {
            return new PackageInfoCache();
        }
    };
    
    public static PackageInfoCache getInstance() {
        return instanceHolder.get();
    }
    
    /**
     * Sentinel put in packageInfoCache for packages known to be absent; it is recognised by
     * identity, and since its get() is null it must be tested before the ordinary hit check.
     */
    private final static HybridReference notFoundMarker = new HybridReference(null);
    private PackageReceiver packageReceiver;
    private LocaleChangeReceiver localeReceiver;
    
    private final ConcurrentHashMap<String, Reference<PackageInfo>> packageInfoCache = new ConcurrentHashMap<String, Reference<PackageInfo>>();
    /**
     * Starts as a reference to null so the first installed-package request misses and loads;
     * clearCaches restores this state.
     */
    private Reference<List<PackageInfo>> installedPackagesRef = ReferenceFactory.toPackageListRef( (List<PackageInfo>)null);

    /**
     * Guarded by the PackageInfoCache.class lock; once true, this instance starts no further
     * label-preload thread.
     */
    private boolean labelPreloadStarted = false;
    /**
     * Keys are "package:labelRes", or "package:component" for a component without a label
     * resource, so one package can hold several entries.
     */
    final ConcurrentHashMap<String, Reference<String>> labelCache = new ConcurrentHashMap<String, Reference<String>>();
    private final ConcurrentHashMap<String, Reference<List<ResolveInfo>>> resolveInfoCache = new ConcurrentHashMap<String, Reference<List<ResolveInfo>>>();
    private final ConcurrentHashMap<String, Reference<ApplicationInfo>> applicationInfoCache = new ConcurrentHashMap<String, Reference<ApplicationInfo>>();
    /**
     * Keyed by package name; only summaries fetched with flags 0 or GET_META_DATA are stored here.
     */
    final ConcurrentHashMap<String, Reference<AppSummary>> appInfoCache = new ConcurrentHashMap<String, Reference<AppSummary>>();
    
    /**
     * Returns null for a null context or missing PackageManager, otherwise a fresh copy of the
     * cached or newly queried activity list.
     */
    public List<ResolveInfo> queryResolveInfos(Context c, Intent intent, int flags) {
        List<ResolveInfo> resolveInfos = null;
        if(c == null) return resolveInfos;
        registerReceivers(c);
        // Intents that differ in data, type, component or package map to different entries.
        String cacheKey = buildCacheKey(intent, flags);
        Reference<List<ResolveInfo>> ref = resolveInfoCache.get(cacheKey);
        if(ref != null) resolveInfos = ref.get();
        resolveInfos = loadResolveInfos(resolveInfos, cacheKey, c, intent, flags);
        return resolveInfos;
    }
    
    /**
     * The key is built from action, categories, flags, package, component, data and type, plus the selector's action and
     * categories where supported. getSelector() exists only from API 15.
     */
    private String buildCacheKey(Intent intent, int flags) {
        // String.valueOf turns a null action into "null", and null categories, package, component,
        // data or type also append as "null", so every intent gets a key. E.g. action
        // android.intent.action.MAIN with nothing else and flags 0 gives
        // "android.intent.action.MAINnull0|null|null|null|null".
        StringBuilder builder = new StringBuilder(String.valueOf(intent.getAction()));
        builder.append(intent.getCategories()).append(flags);
        builder.append('|').append(intent.getPackage()).append('|').append(intent.getComponent())
                .append('|').append(intent.getDataString()).append('|').append(intent.getType());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        	Intent selector = intent.getSelector();
        	if(selector != null) {
        		builder.append(selector.getAction()).append(selector.getCategories());
        	}
        }
        return builder.toString();
    }
    
    /**
     * Flags 0 mean GET_META_DATA | GET_PERMISSIONS. Returns null for a null context or
     * PackageManager, or when a direct query throws.
     */
    public List<PackageInfo> getInstalledPackages(Context c, int flags) {
        List<PackageInfo> packInfos = null;
        if(c == null) return packInfos;
        PackageManager pm = c.getPackageManager();
        if(pm == null) return packInfos;
        registerReceivers(c);
        if(flags == 0) flags = PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS;
        // Subset test: GET_META_DATA alone passes and is answered from a loaded full-flag list,
        // which carries that data; GET_ACTIVITIES fails and goes straight to PackageManager
        // without caching.
        if((flags & CACHEABLE_FLAGS) == flags) {
            List<PackageInfo> packagesRef = installedPackagesRef.get();
            packInfos = loadInstalledPackages(packagesRef, c, flags);
        } else {
            try {
                packInfos = pm.getInstalledPackages(flags);
            } catch (Exception e) {
            }
        }
        return packInfos;
    }
    
    /**
     * A cached list is copied without a new query. Otherwise the activities are queried and stored
     * even when null; a reference to null simply misses again next time.
     */
    private List<ResolveInfo> loadResolveInfos(List<ResolveInfo> resolveInfos, String cacheKey, Context c, Intent intent, int flags) {
        List<ResolveInfo> result = null;
        PackageManager pm = c.getPackageManager();
        if(pm == null) return result;
        if(resolveInfos != null) {
            result = new ArrayList<ResolveInfo>();
            result.addAll(resolveInfos);
        } else {
            List<ResolveInfo> infos = pm.queryIntentActivities(intent, flags);
            resolveInfoCache.put(cacheKey, ReferenceFactory.toResolveListRef(infos));
            if(infos != null) {
                result = new ArrayList<ResolveInfo>();
                result.addAll(infos);
            }
            
            // Only in the main process and only once per instance, a named background thread loads
            // the label of each resolved entry into labelCache, so later getResolveLabel calls on
            // them can hit the cache.
            synchronized(PackageInfoCache.class) {
                if(RuntimeCheck.isMainProcess() && !labelPreloadStarted && infos != null) {
                    labelPreloadStarted = true;
                    new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if(infos != null) {
                                        for(ResolveInfo info : infos) {
                                            getResolveLabel(info);
                                        }
                                    }   
                                }
                            }, "PackageInfoLoader:labelPreload").start();
                }
            }
        }
        return result;
    }
    
    /**
     * Copy-or-load for the installed list, like loadResolveInfos; a throwing query leaves the
     * result null.
     */
    private List<PackageInfo> loadInstalledPackages(List<PackageInfo> packagesRef, Context c, int flags) {
        List<PackageInfo> result = null;
        PackageManager pm = c.getPackageManager();
        if(pm == null) return result;
        List<PackageInfo> packInfos = null;
        if(packagesRef != null) {
            packInfos = packagesRef;
            result = new ArrayList<PackageInfo>();
            result.addAll(packInfos);
        } else {
            // Snapshot taken before the slow query: if clearCaches or another loader replaces
            // installedPackagesRef meanwhile, the list fetched here is dropped, so a list read
            // before a package change cannot overwrite the reset.
            Reference<List<PackageInfo>> before = installedPackagesRef;
            if(flags == 0) flags = PackageManager.GET_META_DATA
                       | PackageManager.GET_PERMISSIONS;
            try {
                packInfos = pm.getInstalledPackages(flags);
            } catch (Throwable t ) {
            }
            
            // Only a full-flag result is stored, so the cached list always holds both metadata and
            // permissions for the subset reads; a null result is stored too and just misses on the
            // next read.
            if (flags == (PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS)) {
                // The instance lock is the one clearCaches holds, so the compare and the swap
                // cannot interleave with a reset.
                synchronized(this) {
                    if(installedPackagesRef == before) {
                        installedPackagesRef = ReferenceFactory.toPackageListRef(packInfos);
                    }
                }
            }
            if(packInfos != null) {
                result = new ArrayList<PackageInfo>();
                result.addAll(packInfos);
            }
        }
        return result;
    }
    
    /**
     * Flags other than 0 and GET_META_DATA bypass the summary cache and query with those flags.
     * Every failure, including an unknown package, which the inner catch rethrows to the outer
     * one, ends as null.
     */
    public AppSummary getAppInfo(String pkg, int flags) {
        AppSummary result;
        try {
            result = null;
            if (flags != 0 && PackageManager.GET_META_DATA != flags)
            {
                ApplicationInfo ai = MobileDubaApplication.getInstance().getPackageManager()
                        .getApplicationInfo(pkg, flags);
                result = new AppSummary(ai, getAppLabel(ai));
            }
            else
            {
                // A hit returns the stored summary object itself; a miss loads the ApplicationInfo
                // with GET_META_DATA, takes its label through getAppLabel and caches the summary
                // by package name.
                Reference<AppSummary> ref = appInfoCache.get(pkg);
                if (ref != null) result = ref.get();
                if (result == null) {
                    try {
                        ApplicationInfo ai = MobileDubaApplication.getInstance().getPackageManager()
                                    .getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                        result = new AppSummary(ai, getAppLabel(ai));
                        if(result != null && (flags == 0 || flags == PackageManager.GET_META_DATA)) {
                            appInfoCache.put(pkg, ReferenceFactory.toAppSummaryRef(result));
                        }
                    } catch (NameNotFoundException nnfe) {
                        throw nnfe;
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
    
    /**
     * Flags 0 mean GET_META_DATA | GET_PERMISSIONS. Unlike the list methods, this returns the
     * cached PackageInfo object itself, shared with the installed list, not a copy.
     */
    public PackageInfo getPackageInfo2(String pkg, int flags) throws NameNotFoundException {
        if(flags == 0) flags = PackageManager.GET_META_DATA
                | PackageManager.GET_PERMISSIONS;
        PackageInfo packageInfo = null;
        // A sentinel hit throws at once and a live entry is returned. Otherwise a loaded installed
        // list is scanned case-insensitively and the outcome, found or absent, is cached under the
        // name as given; e.g. an unknown name then throws without any query until clearCaches.
        if((flags & CACHEABLE_FLAGS) == flags ) {
            Reference<PackageInfo> ref = packageInfoCache.get(pkg);
            if(ref == notFoundMarker) {
                throw new NameNotFoundException();
            }
            if(ref != null) packageInfo = ref.get();
            if(packageInfo != null) return packageInfo;
            
            List<PackageInfo> packages = installedPackagesRef.get();
            if(packages != null) {
                for(PackageInfo pi : packages) {
                    if(pi.packageName.equalsIgnoreCase(pkg)) {
                        packageInfo = pi;
                        break;
                    }
                }
                if(packageInfo == null) {
                    packageInfoCache.put(pkg, notFoundMarker);
                    throw new NameNotFoundException();
                }
                
                packageInfoCache.put(pkg, ReferenceFactory.toPackageInfoRef(packageInfo));
                return packageInfo;
            }
        }
        
        // Reached when flags leave the cacheable pair or no installed list is loaded. A result or
        // an absence is cached only for exactly that pair, so narrower or other flags never write
        // the map here.
        if(packageInfo == null) {
            try {
            	packageInfo = MobileDubaApplication.getInstance().getPackageManager().getPackageInfo(pkg, flags);
            } catch (NameNotFoundException e) {
                if (flags == (PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS))
                {
                    packageInfoCache.put(pkg, notFoundMarker);
                }
                throw e;
            }
            if (flags == (PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS) && packageInfo != null)
            {
                packageInfoCache.put(pkg, ReferenceFactory.toPackageInfoRef(packageInfo));
            }
        }
        
        return packageInfo;
    }
    
    /**
     * Always asks PackageManager; reads and writes no map.
     */
    public PackageInfo getPackageInfoNoCache(String pkg, int flags)
            throws NameNotFoundException {
        return MobileDubaApplication.getInstance().getPackageManager().getPackageInfo(pkg, flags);
    }
    
    /**
     * Each receiver is created and registered only while its field is null. Package broadcasts
     * carry a package: URI, so the filter needs that data scheme to match them. A failed
     * registration is swallowed and the field stays set, so it is not retried.
     */
    private synchronized void registerReceivers(Context c) {  
        if(packageReceiver == null) {
            packageReceiver = new PackageReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
            filter.addDataScheme("package");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                c.registerReceiver(packageReceiver, filter);
            } catch (Exception e) {
            }
        }
        
        if(localeReceiver == null) {
            localeReceiver = new LocaleChangeReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            try {
                c.registerReceiver(localeReceiver, filter);
            } catch (Exception e) {
            }
        }
        
    }
    
    /**
     * A field is reset only when unregistering succeeds; afterwards the next queryResolveInfos or
     * getInstalledPackages call registers again.
     */
    public synchronized void unregisterReceivers() {
        if(packageReceiver != null) {
            try {
            	MobileDubaApplication.getInstance().unregisterReceiver(packageReceiver);
                packageReceiver = null;
            } catch (Exception e) {
            }
        }
        if(localeReceiver != null) {
            try {
            	MobileDubaApplication.getInstance().unregisterReceiver(localeReceiver);
                localeReceiver = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns "" for null. Labels are cached under packageName:labelRes, e.g. "com.example:0" for
     * an app without a label resource. If loading throws, the package name is returned and nothing
     * is cached, so the next call tries again.
     */
    public String getAppLabel(ApplicationInfo ai) {
        String label;
        if(ai == null) label = "";
        else {
            try {
                String cacheKey = ai.packageName + ":" + ai.labelRes;
                Reference<String> sr = labelCache.get(cacheKey);
                if(sr != null) label = sr.get();
                else label = null;
                if(label == null) {
                    label = ai.loadLabel(MobileDubaApplication.getInstance().getPackageManager()).toString();
                    labelCache.put(cacheKey, ReferenceFactory.toStringRef(label));
                }
            } catch (Exception E) {
                E.printStackTrace();
                label = ai.packageName;
            }

        }
        return label;
    }
    
    /**
     * Returns "" for null. The component is activityInfo, else serviceInfo. Three keys are tried
     * in order, each checking labelCache before loadLabel: resolvePackageName with the resolve
     * labelRes, then the component's package with that labelRes, then the component's own labelRes
     * or, lacking one, its name. The first two trim the label and fall through when loadLabel
     * returns null; an exception yields the component's package name.
     */
    public String getResolveLabel(ResolveInfo resInfo) {
        String label;
        if(resInfo == null) label = "";
        else {
            ComponentInfo cpInfo = (resInfo.activityInfo != null) ? resInfo.activityInfo : resInfo.serviceInfo;
            try {
                if(resInfo.resolvePackageName != null && resInfo.labelRes != 0) {
                    String cacheKey = resInfo.resolvePackageName + ":" + resInfo.labelRes;
                    Reference<String> sr  = labelCache.get(cacheKey);
                    if(sr != null) label = sr.get();
                    else label = null;
                    if(label != null) return label;
                    CharSequence cs = resInfo.loadLabel(MobileDubaApplication.getInstance().getPackageManager());
                    if(cs != null) {
                        label = cs.toString().trim();
                        labelCache.put(cacheKey, ReferenceFactory.toStringRef(label));
                        return label;
                    }
                }
                ApplicationInfo ai = cpInfo.applicationInfo;
                if(resInfo.labelRes != 0) {
                    String cacheKey = cpInfo.packageName + ":" + resInfo.labelRes;
                    Reference<String> sr  = labelCache.get(cacheKey);
                    if(sr != null) label = sr.get();
                    else label = null;
                    if(label != null) return label;

                    CharSequence cs = resInfo.loadLabel(MobileDubaApplication.getInstance().getPackageManager());
                    if(cs != null) {
                        label = cs.toString().trim();
                        labelCache.put(cacheKey, ReferenceFactory.toStringRef(label));
                        return label;
                    }
                }
                // E.g. component com.example.Main in package com.example without labelRes uses
                // "com.example:com.example.Main", so unlabelled components of one package keep
                // separate entries.
                String cacheKey = cpInfo.packageName + ":" + (cpInfo.labelRes != 0 ? String.valueOf(cpInfo.labelRes) : cpInfo.name);
                Reference<String> sr  = labelCache.get(cacheKey);
                if(sr != null) label = sr.get();
                else label = null;
                if(label == null) {
                    label = resInfo.loadLabel(MobileDubaApplication.getInstance().getPackageManager()).toString();
                    labelCache.put(cacheKey, ReferenceFactory.toStringRef(label));
                }
            } catch (Exception E) {
                E.printStackTrace();
                label = cpInfo.packageName;
            }

        }
        return label;
    }
    
    /**
     * Held under the instance lock, matching the swap in loadInstalledPackages; absence sentinels
     * go too, so later lookups ask PackageManager again.
     */
    final synchronized void clearCaches() {
        installedPackagesRef = ReferenceFactory.toPackageListRef( (List<PackageInfo>)null);
        resolveInfoCache.clear();
        packageInfoCache.clear();
        applicationInfoCache.clear();
        labelCache.clear();
        appInfoCache.clear();
    }
    
    // Only lookups whose flags are a subset of these are served from the cache
    private final static int CACHEABLE_FLAGS = PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS;
}
