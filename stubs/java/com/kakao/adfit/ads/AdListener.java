// Stand-in for Kakao AdFit's AdListener: the callbacks the app implements; the ad network is not rebuilt.
package com.kakao.adfit.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
