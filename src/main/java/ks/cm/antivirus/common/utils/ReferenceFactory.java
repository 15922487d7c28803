/*
 * Wraps values for PackageInfoCache's maps. In the process where
 * RuntimeCheck.isDefendServiceProcess() is true it returns SoftReferences, which the collector may
 * clear under memory pressure; elsewhere HybridReferences, which keep the value until clear() is
 * called. Either way a null get() must be read as a cache miss.
 */
package ks.cm.antivirus.common.utils;

import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.List;

import ks.cm.antivirus.main.RuntimeCheck;

/**
 * 软引用/强引用混合的引用创建工厂：在特定进程采用软引用，使引用对象可被GC回收，
 * 其余进程采用强引用
 * 
 */
class ReferenceFactory {
    /**
     * A null list still gives a live reference whose get() is null, which serves as the cache's
     * empty starting state.
     */
    public static Reference<List<PackageInfo>> toPackageListRef(
            List<PackageInfo> packages) {
        if (RuntimeCheck.isDefendServiceProcess()) {
            return new SoftReference<List<PackageInfo>>(packages);
        } else {
            return new HybridReference<List<PackageInfo>>(packages);
        }
    }

    public static Reference<List<ResolveInfo>> toResolveListRef(
            List<ResolveInfo> resolves) {
        if (RuntimeCheck.isDefendServiceProcess()) {
            return new SoftReference<List<ResolveInfo>>(resolves);
        } else {
            return new HybridReference<List<ResolveInfo>>(resolves);
        }
    }

    public static Reference<PackageInfo> toPackageInfoRef(PackageInfo pi) {
        if (RuntimeCheck.isDefendServiceProcess()) {
            return new SoftReference<PackageInfo>(pi);
        } else {
            return new HybridReference<PackageInfo>(pi);
        }
    }

    public static Reference<String> toStringRef(String str) {
        if (RuntimeCheck.isDefendServiceProcess()) {
            return new SoftReference<String>(str);
        } else {
            return new HybridReference<String>(str);
        }
    }
    
    /**
     * App summaries get a HybridReference in every process, so they stay until their map is
     * cleared.
     */
    public static Reference<AppSummary> toAppSummaryRef(AppSummary appSum){
        return new HybridReference<AppSummary>(appSum);
    }
}
