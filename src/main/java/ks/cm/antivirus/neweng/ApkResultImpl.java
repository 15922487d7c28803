/*
 * Holds the scan record of one app or APK file and answers IApkResult queries from it. Plain
 * fields carry what the scanner and parceling fill in. Risk questions go through an
 * ApkStateProviderImpl keyed by scanKey, built on first use and guarded by lock; clearScanResult
 * drops it so the next query rebuilds it. writeToParcel is paired with
 * ApkResultCreator.readResult, and toBean copies a wider field set, including times that are not
 * parceled, into an ApkResultBean.
 */
package ks.cm.antivirus.neweng;

import android.os.Parcel;
import android.text.TextUtils;

import com.hoi.antivirus.AntiVirusFunc;

import ks.cm.antivirus.adware.result.AdwareResult;
import ks.cm.antivirus.adware.result.AdwareResultLoader;
import ks.cm.antivirus.base.AntiTheftMarker;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.neweng.DataImpl.VirusDataImpl;
import ks.cm.antivirus.neweng.model.ApkResultBean;
import ks.cm.antivirus.risk.state.ApkResultState;
import ks.cm.antivirus.risk.state.ApkStateProvider;
import ks.cm.antivirus.risk.state.ApkStateProviderImpl;
import ks.cm.antivirus.utils.ThreatLevelResolver;

public class ApkResultImpl implements IApkResult {
	protected boolean valid = true;
	public String md5;
	public int sourceType = 0;
	public int status = 3;
	public int scanState = 0;
	public String filePath = "";
	public String packageName = "";
	public String appName = "";
	protected long createTime = 0;
	protected long installTime = 0;
	protected long updateTime = 0;
	protected long scanTime = 0;
	public long fileSize = 0;
	protected String scanKey = "";
	protected String extra = "";
	public String description = "";
	protected String category = "";
	protected long cloudTime = 0;
	protected String signature = "";
	protected String versionName = "";
	public long lastScanTime = -1;
	protected long riskFlags = 0;
	protected int riskLevel = 0;
	public boolean upgraded = false;
	protected boolean scanned;
	public boolean checked;

	public VirusDataImpl virusData = null;
	protected PaymentDataImpl paymentData = null;
	
	/**
	 * When true during an automatic scan, ApkScanThread batches this result for a later
	 * scanner.scan call instead of reporting it to its listener.
	 */
	protected boolean cached = false;

	/**
	 * Built on first use by getResultState and reset by clearScanResult; it is only touched while
	 * holding lock.
	 */
	private ApkStateProvider scanResult = null;
	/**
	 * Cleared by clearCache, which CloudQueryCallback calls after a successful cloud answer.
	 */
	private AntiTheftMarker scanInfo;

	private final Object lock = new Object();

	protected boolean dirty = false;
	public boolean locked = false;
	/**
	 * Bit 0 marks the whitelist (see isWhiteListed). The value is parceled and copied to the bean.
	 */
	protected long statusFlags = 0;
	public long realSize = 0;
	public int versionCode = 0;

	public ApkResultImpl() {
	}

	@Override
	public String getFilePath() {
		return filePath;
	}


	@Override
	public String getAppName() {
		return appName;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public long getRealSize() {
		return realSize;
	}

	@Override
	public int getVersionCode() {
		return versionCode;
	}

	@Override
	public ApkResultState getResultState() {
		// Creation and reset share lock, so getResultState and clearScanResult do not interleave.
		synchronized (lock) {
			if (scanResult == null) {
				scanResult = new ApkStateProviderImpl(scanKey);
			}

			// getState is called anew on each query; only the provider itself is kept.
			return scanResult.getState();
		}
	}

	@Override
	public DataInterface.IVirusData getVirusData() {
		return virusData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nested data goes first, each behind its own 0/1 marker. The remaining order must match
		// ApkResultCreator.readResult field for field.
		VirusDataImpl.write(virusData, dest);
		PaymentDataImpl.write(paymentData, dest, flags);
		dest.writeInt(valid ? 1 : 0);
		dest.writeString(filePath);
		dest.writeString(packageName);
		dest.writeString(appName);
		dest.writeLong(statusFlags);
		dest.writeString(scanKey);
		dest.writeString(extra);
		dest.writeString(category);
		dest.writeString(signature);

		dest.writeInt(upgraded ? 1 : 0 );
		dest.writeString( versionName );
		// A null description is written as an empty string, so readers always receive a non-null
		// one.
		dest.writeString(description == null ? "" : description);

		dest.writeInt(scanState);
		dest.writeInt(sourceType);
		dest.writeInt(status);
		dest.writeString(md5);
		dest.writeLong(realSize);
		dest.writeInt(versionCode);
	}


	/**
	 * Synchronized on this object rather than on lock, so it does not wait on getResultState.
	 */
	public synchronized ApkResultBean toBean() {
		ApkResultBean bean = new ApkResultBean();
		bean.description = description;
		bean.appName = appName;
		bean.filePath = filePath;
		bean.packageName = packageName;
		bean.installTime = installTime;
		bean.updateTime = updateTime;
		bean.scanTime = scanTime;
		bean.fileSize = fileSize;
		bean.scanKey = scanKey;
		bean.versionName = versionName;
		bean.extra = extra;
		bean.category = category;
		bean.signature = signature;
		bean.statusFlags = statusFlags;
		bean.createTime = createTime;
		// Without virus data, the bean's virus name and type stay at ApkResultBean's defaults.
		if(virusData != null) {
			bean.virusName = virusData.getVirusName();
			bean.virusType = virusData.getVirusType();
		}
		bean.riskFlags = riskFlags;
		bean.riskLevel = riskLevel;
		bean.scanned = scanned;
		bean.cached = cached;
		bean.checked = checked;
		bean.realSize = realSize;
		bean.versionCode = versionCode;
		return bean;
	}

	@Override
	public boolean isScanned() {
		return scanned;
	}

	@Override
	public boolean isWhiteListed() {
		// bit 0 of the status flags
		return (statusFlags & 1L) != 0;
	}

	@Override
	public boolean isRisky() {
		ApkResultState result = getResultState();
		// Risky needs all of these: a state, no whitelist bit, a state risk level above 0, a
		// result that is not safe, and a valid state. For example, statusFlags 1 makes it false
		// whatever the state says.
		if (result != null && (!isWhiteListed() && result.getRiskLevel() > 0) && !result.isSafeResult() && result.isValid()) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean isSourceTypeOne() {
		return this.sourceType == 1;
	}

	public void clearScanResult() {
		synchronized (lock) {
			scanResult = null;
		}
	}

	protected void clearCache() {
		scanInfo = null;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		// Two results are equal when file path, app name, description and package name all match;
		// other fields such as md5 or virusData are ignored.
		if (o instanceof ApkResultImpl) {
			ApkResultImpl resultObj = (ApkResultImpl) o;

			result = filePath.equals(resultObj.filePath) && appName.equals(resultObj.appName) &&
					description.equals(resultObj.description) && packageName.equals(resultObj.packageName);
		}
		else {
			// Any other type falls back to Object identity, which cannot match an object of a
			// different class, so the result is false.
			result = super.equals(o);
		}
		return result;
	}

	@Override
	public boolean isFake() {
 		boolean isFake = false;
 		// An empty path skips the resolver and counts as not fake. Levels 1 and 2 count as fake;
 		// any other level does not.
 		if (!TextUtils.isEmpty(this.filePath)) {
 			int fakeLevel = ThreatLevelResolver.getInstance().getThreatLevel(this.filePath);
 			isFake = fakeLevel == 1 || fakeLevel == 2;
 		}
 		return isFake;
 	}
	/**
	 * The engine scanned it and found it safe.
	 */
	@Override
	public boolean isCleaned() {
		ApkResultState state = getResultState();
		return state != null && state.isValid() && state.isSafeResult();
	}

	@Override
	public boolean isSystemApp() {
		// Judged only by the path prefix: /system/app/X.apk is a system app, /data/app/X.apk is
		// not.
		return filePath != null && filePath.startsWith("/system/");
	}

	@Override
	public boolean isSuspicious() {
		return virusData != null && virusData.isSuspicious();
	}

	@Override
	public String getSignMd5() {
		// An empty signature returns an empty string without calling AntiVirusFunc.getSignMd5.
		return TextUtils.isEmpty(signature) ? "" : AntiVirusFunc.getSignMd5(signature);
	}

	@Override
	public String getSoftName() {
		return packageName;
	}

	@Override
	public String getSignSource() {
		return signature;
	}

	@Override
	public long getInstallTime() {
		return installTime;
	}

	@Override
	public int getAppVersion() {
		return versionCode;
	}

	@Override
	public AdwareResult getAdwareInfo() {
		// Each call opens and closes its own loader on the application context; nothing is cached
		// here.
		AdwareResultLoader loader = new AdwareResultLoader(MobileDubaApplication.getInstance());
		loader.open();
		AdwareResult result = loader.getResult(this);
		loader.close();
		return result;
	}
}
