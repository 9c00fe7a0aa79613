// Stand-in for Kakao AdFit's Ad model base: the fields and constructor BannerAd uses; the SDK is not rebuilt.
package com.kakao.adfit.common.json;

public class Ad {
    /** The class of the ad's items, as given by the subclass. */
    protected final Class<?> itemClass;
    public int modelId;
    public String modelName;

    public Ad(Class<?> itemClass) {
        this.itemClass = itemClass;
    }
}
