// Stand-in for Kakao AdFit's DeviceFeatures: the system's features from the package manager; the SDK is
// not rebuilt.
package com.kakao.adfit.common.report.crash;

import android.content.Context;
import android.content.pm.FeatureInfo;

public final class DeviceFeatures {

    private DeviceFeatures() {
    }

    /** One feature name per line; the OpenGL ES entry (which has no name) as glEsVersion=x.y. */
    public static String getFeatures(Context context) {
        StringBuilder sb = new StringBuilder();
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        if (features != null) {
            for (FeatureInfo feature : features) {
                if (feature.name != null) {
                    sb.append(feature.name);
                } else {
                    sb.append("glEsVersion=").append(feature.getGlEsVersion());
                }
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
