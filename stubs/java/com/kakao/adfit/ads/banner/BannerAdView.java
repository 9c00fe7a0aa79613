// Stand-in for Kakao AdFit's BannerAdView: the ad network is not rebuilt. loadAd answers on the main
// looper: onAdLoaded and a plain 320x50 dp placeholder when a client id is set, onAdFailed when it is
// empty.
package com.kakao.adfit.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.kakao.adfit.ads.AdListener;

public class BannerAdView extends TextView {
    private static final int WIDTH_DP = 320;
    private static final int HEIGHT_DP = 50;
    /** The code a request without a client id fails with. */
    private static final int ERROR_CODE_NO_CLIENT_ID = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String clientId;
    private AdListener adListener;
    private boolean loaded, paused, destroyed;
    /** A result that came while paused; delivered on resume. */
    private Runnable heldResult;

    public BannerAdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.YELLOW);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && adListener != null) {
                    adListener.onAdClicked();
                }
            }
        });
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final boolean ok = !TextUtils.isEmpty(clientId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (paused) {
                    heldResult = this;
                    return;
                }
                loaded = ok;
                setText(ok ? "Ad" : "");
                requestLayout();
                if (adListener == null) {
                    return;
                }
                if (ok) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailed(ERROR_CODE_NO_CLIENT_ID);
                }
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (heldResult != null) {
            handler.post(heldResult);
            heldResult = null;
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** Nothing shows until an ad has loaded; then the ad's size in dp. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = loaded ? dp(WIDTH_DP) : 0;
        int height = loaded ? dp(HEIGHT_DP) : 0;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
