// Stand-in for Kakao AdFit's AppInfo: the app's permissions and version, read from the package manager;
// the SDK is not rebuilt.
package com.kakao.adfit.common.report.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {

    private AppInfo() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Null when the package is not found or names no version. */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return (info == null) ? null : info.versionName;
    }

    /** 0 when the package is not found. */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return (info == null) ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
