// Stand-in for Kakao AdFit's StorageInfo: the free and total space of the device's data partition; the
// SDK is not rebuilt.
package com.kakao.adfit.common.report.crash;

import android.os.Environment;

import java.io.File;

public final class StorageInfo {
    private static final double GB = 1024.0 * 1024.0 * 1024.0;

    private StorageInfo() {
    }

    /** Space available to apps as a percentage of the total; 0 when the total is unknown. */
    public static double getFreeSpacePercent() {
        File data = Environment.getDataDirectory();
        long total = data.getTotalSpace();
        return (total > 0) ? data.getUsableSpace() * 100.0 / total : 0;
    }

    /** Space available to apps, in GB. */
    public static double getFreeSpaceSize() {
        return Environment.getDataDirectory().getUsableSpace() / GB;
    }

    public static double getTotalSpaceSize() {
        return Environment.getDataDirectory().getTotalSpace() / GB;
    }
}
