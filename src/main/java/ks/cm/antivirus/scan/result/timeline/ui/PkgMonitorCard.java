/*
 * Builds and shows a dialog describing one monitored app, and turns a monitor record into the
 * AppInfo that the dialog reads. buildScanResult fills an AppInfo from the installed package. If
 * that lookup throws, the AppInfo falls back to the record's own name and package. formatDate
 * renders install times for it. bind inflates the report layout, copies AppInfo fields into it and
 * shows it in a new CommonDialog. The dialog's report entry goes through openReport, which passes
 * a value computed from the APK path, together with the package name, to
 * CheckUrlLauncher.reportUrl.
 */
package ks.cm.antivirus.scan.result.timeline.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.cmsecurity.notimanager.R;
import com.hoi.antivirus.AntiVirusFunc;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import ks.cm.antivirus.common.ui.CommonDialog;
import ks.cm.antivirus.common.ui.IconFontTextView;
import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.common.utils.PackageInfoCache;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.scan.result.AppInfo;
import ks.cm.antivirus.scan.result.CheckUrlLauncher;
import ks.cm.antivirus.scan.result.timeline.card.model.PkgMonitorCardModel;
import ks.cm.antivirus.utils.IconLoadOptions;
import ks.cm.antivirus.utils.PackageIconLoader;
import ks.cm.antivirus.utils.PackageUtils;

public class PkgMonitorCard {
    final PkgMonitorCardCallback mCallback;
    private final Context mContext;
    /**
     * Holds the dialog created by the most recent bind call.
     */
    private CommonDialog mDialog;

    public PkgMonitorCard(Context context, final PkgMonitorCardCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * Returns without showing anything for a null item. Otherwise each call inflates a new view
     * and builds a new dialog, fills it from item and shows it at once, so it has to run on the UI
     * thread.
     */
    public void bind(final AppInfo item) {
        if (item == null) {
            return;
        }
        // Inflated with a null parent because the view is attached later through
        // dialog.setContentView rather than to any existing hierarchy.
        final View reportView = LayoutInflater.from(mContext).inflate(R.layout.bx, null);
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setStyle(4);
        dialog.setTitleVisibility(8);

        final ImageView icon = (ImageView)reportView.findViewById(R.id.ov);
        TypefacedTextView name = (TypefacedTextView)reportView.findViewById(R.id.ow);
        TypefacedTextView versionNum = (TypefacedTextView)reportView.findViewById(R.id.ox);
        TypefacedTextView filePath = (TypefacedTextView)reportView.findViewById(R.id.p1);
        TypefacedTextView description = (TypefacedTextView)reportView.findViewById(R.id.p0);
        View openReport = reportView.findViewById(R.id.p2);
        TypefacedTextView date = (TypefacedTextView)reportView.findViewById(R.id.oz);
        IconFontTextView checked = (IconFontTextView)reportView.findViewById(R.id.p4);

        name.setText(item.appName);
        // A null versionName becomes the text "Vnull", since string concatenation turns null into
        // that word.
        versionNum.setText("V" + item.versionName);
        date.setText(mContext.getResources().getString(R.string.sd, item.installDate));
        filePath.setText(mContext.getResources().getString(R.string.se, item.packageName));
        // The report entry both starts the lookup for this item and closes the dialog, so the user
        // lands on whatever the launcher opens.
        openReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openReport(item);
                dialog.dismiss();
            }
        });

        // installerName is the installer's app label set by buildScanResult, or left unset when
        // that lookup threw.
        String catagory = item.installerName;

        // The description is chosen in order. A system app always shows the R.string.sc label. Any
        // other app hides the line when the installer label is empty. When the installer label
        // equals the app's own name, it uses R.string.s_. Otherwise it shows the installer label.
        // Example: app "Foo" installed by "Store" shows sb formatted with "Store"; if the
        // installer label were also "Foo", s_ is used instead.
        if (item.isSystemApp) {
            description.setVisibility(View.VISIBLE);
            String system = mContext.getResources().getString(R.string.sc);
            description.setText(mContext.getResources().getString(R.string.sb, system));

        } else {
            if (TextUtils.isEmpty(catagory)) {
                description.setVisibility(View.GONE);
            } else {
                description.setVisibility(View.VISIBLE);
                if (catagory.equals(item.appName)) {
                    description.setText(mContext.getResources().getString(
                            R.string.sb, mContext.getResources().getString(R.string.s_)));
                } else {
                    description.setText(mContext.getResources()
                            .getString(R.string.sb, catagory));
                }
            }
        }

        // The check mark shows only for status 0, the value buildScanResult assigns when its
        // package lookup succeeds.
        if (item.status != 0) {
            checked.setVisibility(View.GONE);
        } else {
            checked.setVisibility(View.VISIBLE);
        }

        // loadIcon receives the target ImageView as well as the path, and its returned drawable is
        // also set directly on that view.
        Drawable drawable = PackageIconLoader.getInstance(mContext).loadIcon(
                item.apkPath, icon, new IconLoadOptions());
        icon.setImageDrawable(drawable);

        // The content is set before the button and the show call, so the dialog is complete when
        // it appears.
        dialog.setContentView(reportView, true, true);

        dialog.setSingleButton();
        dialog.setPositiveButton(R.string.a9q, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Stored only after show, so mDialog always refers to a dialog that has been shown.
        mDialog = dialog;
    }

    /**
     * Computes AntiVirusFunc.b over the APK path and hands that result, as the md5 argument,
     * together with the package name to CheckUrlLauncher.reportUrl.
     */
    final void openReport(final AppInfo info) {
        final String apk = info.apkPath;
        final String packageName = info.packageName;
        final String md5 = AntiVirusFunc.b(apk);

        CheckUrlLauncher launcher = new CheckUrlLauncher(mContext);
        launcher.reportUrl(md5, packageName);
    }

    /**
     * Never returns null. If anything in the outer try throws, the AppInfo carries only the
     * record's appName and packageName, and apkPath, versionName, installDate and status are not
     * set here.
     */
    public static AppInfo buildScanResult(
            PkgMonitorCardModel.PkgMonitorInfo pkgMonitorInfo) {
        AppInfo info = new AppInfo();

        try {
            // Flags 0 request no optional package sections.
            PackageInfo packageInfo = PackageInfoCache.getInstance().getPackageInfo2(pkgMonitorInfo.packageName, 0);
            // A non-empty name in the record takes priority over the installed package's label.
            if (!TextUtils.isEmpty(pkgMonitorInfo.appName)) {
                info.appName = pkgMonitorInfo.appName;
            } else {
                info.appName = PackageInfoCache.getInstance().getAppLabel(packageInfo.applicationInfo);
            }

            info.apkPath = packageInfo.applicationInfo.sourceDir;
            info.versionName = packageInfo.versionName;

            String installDate;
            // If reading or formatting firstInstallTime throws, the APK file's last-modified time
            // is used instead. File.lastModified gives 0 for a missing file, and formatDate turns
            // that into "".
            try {
                installDate = formatDate(packageInfo.firstInstallTime);
            } catch(Throwable e) {
                installDate = formatDate(new File(info.apkPath).lastModified());
            }
            info.installDate = installDate;

            info.permissions = packageInfo.permissions;
            // The package name comes from the installed package, not from the record, on this
            // path.
            info.packageName = packageInfo.applicationInfo.packageName;

            // This has its own try so that a failing installer lookup loses only installerName and
            // keeps every other field already filled.
            try {
                String installerPackageName = MobileDubaApplication.getInstance().getPackageManager().getInstallerPackageName(packageInfo.applicationInfo.packageName);
                info.installerName = PackageUtils.getAppLabel(installerPackageName);
            } catch(Exception e) {}

            // isSystemApp is set true only for system-flagged packages that are enabled. A
            // disabled system package leaves the field as AppInfo initialised it.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                if (packageInfo.applicationInfo.enabled) {
                    info.isSystemApp = true;
                }
            } else {
                info.isSystemApp = false;
            }

            // Status 0 is what makes bind show the check mark.
            info.status = 0;
        } catch(Exception e) {
            e.printStackTrace();
            info.appName = pkgMonitorInfo.appName;
            info.packageName = pkgMonitorInfo.packageName;
        }

        return info;
    }

    /**
     * Non-positive times return "", which the list adapter treats as "no package data". Otherwise
     * a fixed month/day/year pattern is used; the default Locale only affects how the digits are
     * written. A new formatter is made per call, so callers share no formatter state.
     */
    public static String formatDate(long time) {
        if (time <= 0) {
            return "";
        }
        return new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(time);
    }
}
