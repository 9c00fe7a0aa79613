// Stand-in for Kakao AdFit's MemoryInfo: the device's RAM, read from ActivityManager and /proc/meminfo;
// the SDK is not rebuilt.
package com.kakao.adfit.common.report.crash;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryInfo {
    private static final double MB = 1024.0 * 1024.0;

    private MemoryInfo() {
    }

    /** Available RAM as a percentage of the total; 0 when the total is unknown. */
    public static double getFreeRamPercent(Context context) {
        ActivityManager.MemoryInfo info = read(context);
        return (info.totalMem > 0) ? info.availMem * 100.0 / info.totalMem : 0;
    }

    /** Available RAM in MB. */
    public static double getFreeRamSize(Context context) {
        return read(context).availMem / MB;
    }

    /** The device's total RAM in MB (MemTotal of /proc/meminfo); 0 when it can't be read. */
    public static double getTotalRamSize() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        // "MemTotal:  16314348 kB"
                        return Long.parseLong(line.replaceAll("\\D+", "")) / 1024.0;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }

    private static ActivityManager.MemoryInfo read(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(info);
        return info;
    }
}
