/*
 * Runs the app's start screen: four buttons open the media-picking and cutting activities, and the
 * toolbar menu opens saved files and settings. onCreate reads ad ids and link settings from the
 * "audiovideomixer" preferences into the str_ fields. It then calls loadBanner to fill the banner
 * strip and loadDialog to prepare the exit popup; each uses either a downloaded image with a tap
 * link or one randomly chosen AdMob or AdFit ad. Back press shows that popup overlay instead of
 * leaving, and the popup's buttons either close the app or hide the overlay and load a fresh ad.
 * The rating and exit dialogs share an exit counter and a "checks" flag kept in two more
 * preference files, and the ad views follow the activity's pause, resume and destroy calls.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.banner.BannerAdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    Toolbar toolbar;
    Button extractAudioButton,audioCutterButton,videoCutterButton,selectVideoButton;

    /**
     * Exitcount names the preferences file whose "idName" int drives callrate. checkboxtick names
     * the file whose "checks" boolean becomes true once the user rates or picks "never".
     */
    public static final String Exitcount = "ExitCounts";
    public static final String checkboxtick = "checkboxticks";
    /**
     * exitCount is the counter read from "idName". nextExitCount is the value written back, which
     * alternates between 3 and 0.
     */
    int exitCount, nextExitCount;
    /**
     * checkboxTicked mirrors the stored "checks" flag, and ratingDone is the value each rating
     * button writes to it.
     */
    boolean checkboxTicked = false;
    boolean ratingDone = false;
    ProgressDialog progressDialog;

    /**
     * Each B or P string holds comma-separated ids for the banner or the popup; an empty string
     * means that network is not used for that slot.
     */
    private String str_IAdmob = "", str_BAdmob = "", str_BAdfit = "", str_PAdmob = "", str_PAdfit = "";
    /**
     * When str_BimgUrl is non-empty, the downloaded image replaces banner ads. A tap opens
     * str_BlinkUrl, and str_BlinkType is a package name that picks which app opens it.
     */
    private String str_BimgUrl = "", str_BlinkUrl = "", str_BlinkType = "";
    /**
     * Popup counterparts of the banner image settings, read by loadDialog.
     */
    private String str_imgUrl = "", str_linkUrl = "", str_linkType = "";
    /**
     * Passed to the update activity by verChk; a non-empty str_playUrl is what triggers it.
     */
    private String str_playImg = "", str_playUrl = "", str_playType = "";

    SharedPreferences preferences;

    private LinearLayout bannerLayout;

    /**
     * Each stays null unless its network was chosen, and the lifecycle methods skip null views.
     */
    private AdView bannerAdmob = null;
    private AdView popupAdmob = null;
    private BannerAdView bannerAdfit = null;
    private BannerAdView popupAdfit = null;
    private ImageView bannerImageView = null;

    private RelativeLayout popupLayout;
    private Button popup_cancel, popup_confirm;
    private LinearLayout popupMediumLayout;
    private ImageView dialogImageView = null;
    /**
     * Written by the download threads and read on the UI thread after join. Each stays null when
     * the download or decode fails, and onBackPressed checks bitmap for that case.
     */
    private Bitmap bitmap, bannerBitmap;
    private Handler mHandler;

    /**
     * These hold "none", "admob", "adfit" or "all". dialogType is set only when str_imgUrl is
     * empty, which is also the only case in which onBackPressed reads it.
     */
    private String bannerType, dialogType;

    /**
     * True while the popup is up, so repeated back presses do nothing until popup_cancel resets
     * it.
     */
    private boolean backPressBtn = false;

    /**
     * Builds a new AdFit view for the popup from one randomly picked id in str_PAdfit. The view is
     * added to popupMediumLayout only after it loads.
     */
    private void closeDialogAdfit() {
        String clientId = "";
        // For example, "a, b" splits to "a" and " b", and trimming gives "a" and "b"; shuffling
        // and then taking the first entry picks one of them at random.
        String[] adfit = str_PAdfit.split(",");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < adfit.length; i++) {
            list.add(adfit[i].trim());
        }
        Collections.shuffle(list);

        // split drops trailing empty strings, so an input such as "," yields no entries; the size
        // check then leaves clientId empty.
        if (list.size() > 0) {
            clientId = list.get(0);
        }

        // A fresh view is made on each call, so the previous one must already be destroyed and
        // removed, which popup_cancel does before calling this.
        popupAdfit = new BannerAdView(this);
        popupAdfit.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad view is added only once it has loaded, so the container stays empty until
                // then.
                // A refreshed ad reports loaded again on the view that is already shown.
                if (popupAdfit.getParent() == null) {
                    popupMediumLayout.addView(popupAdfit);
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                // On failure the container reserves 300 by 250 dp so the popup keeps its size; at
                // density 2.0 that is 600 by 500 px.
                int adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                int adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
                popupMediumLayout.setMinimumWidth(adWidth);
                popupMediumLayout.setMinimumHeight(adHeight);
            }

            @Override
            public void onAdClicked() {
            }
        });
        popupAdfit.setClientId(clientId);
        popupAdfit.loadAd();
    }

    /**
     * AdMob counterpart of closeDialogAdfit, using str_PAdmob and a medium-rectangle view.
     */
    private void closeDialogAdmob() {
        String adUnitId = "";
        String[] admob = str_PAdmob.split(",");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < admob.length; i++) {
            list.add(admob[i].trim());
        }
        Collections.shuffle(list);

        if (list.size() > 0) {
            adUnitId = list.get(0);
        }

        popupAdmob = new AdView(this);
        // MEDIUM_RECTANGLE is 300 by 250 dp, the same size the failure handler below reserves.
        popupAdmob.setAdSize(AdSize.MEDIUM_RECTANGLE);
        popupAdmob.setAdUnitId(adUnitId);
        popupAdmob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                if (popupAdmob.getParent() == null) {
                    popupMediumLayout.addView(popupAdmob);
                }
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                int adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                int adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
                popupMediumLayout.setMinimumWidth(adWidth);
                popupMediumLayout.setMinimumHeight(adHeight);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

        });

        // A default request with no targeting; the load result arrives through the listener above.
        AdRequest adRequest = new AdRequest.Builder().build();
        popupAdmob.loadAd(adRequest);
    }

    // Creates the directory if it does not exist yet
    public static boolean createDirIfNotExists(String source) {
        File dir = new File(source);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return true;
    }

    // Shows either a remote banner image or an AdMob / AdFit banner
    private void loadBanner() {
        // The banner strip gets a white background and 24 px of vertical padding; setPadding takes
        // pixels, not dp.
        bannerLayout = findViewById(R.id.ads_banner);
        bannerLayout.setBackgroundColor(Color.WHITE);
        bannerLayout.setPadding(0, 24, 0, 24);

        // A configured banner image takes priority, and the ad id lists are then ignored.
        if (!str_BimgUrl.equals("")) {
            // This view is created in code and added to the strip only after the download thread
            // finishes.
            bannerImageView = new ImageView(this);

            Thread uThread = new Thread() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(str_BimgUrl);
                        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                        conn.setDoInput(true);
                        // onCreate waits for this thread, so a silent server must not hold it.
                        conn.setConnectTimeout(2000);
                        conn.setReadTimeout(2000);
                        conn.connect();

                        InputStream is = conn.getInputStream();
                        // decodeStream returns null for data it cannot decode; the early return
                        // below then skips scaling and leaves bannerBitmap null.
                        bannerBitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        conn.disconnect();
                        if (bannerBitmap == null) {
                            return;
                        }
                        // The image's pixel size is treated as dp and scaled up by screen density;
                        // a 320 by 50 image on a density-3 screen becomes 960 by 150 px.
                        int bannerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerBitmap.getWidth(), getResources().getDisplayMetrics());
                        int bannerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bannerBitmap.getHeight(), getResources().getDisplayMetrics());
                        bannerBitmap = Bitmap.createScaledBitmap(bannerBitmap, bannerWidth, bannerHeight, true);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };

            // The download runs on its own thread because the platform forbids network access on
            // the main thread, but join makes onCreate wait for it anyway.
            uThread.start();
            try {
                uThread.join();
                // If the thread failed before assigning bannerBitmap, the field is still null and
                // the view is added with no image.
                bannerImageView.setImageBitmap(bannerBitmap);
                bannerLayout.addView(bannerImageView);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry; that null sends the click handling to the generic branch below.
            final PackageManager bannerManager = getPackageManager();
            Intent bannerIntent = null;
            if (!str_BlinkType.equals("")) {
                bannerIntent = bannerManager.getLaunchIntentForPackage(str_BlinkType);
            }

            try {
                String type = "";
                // One intent is shared by every click; setData replaces the URI each time and
                // addFlags only sets the same bit again.
                final Intent bannerCustom = new Intent(Intent.ACTION_VIEW);

                // The package-specific branches are used only when a real package is named, it is
                // not "default", and it is installed.
                if (str_BlinkType != null && !str_BlinkType.equals("") && !str_BlinkType.equals("default") && bannerIntent != null) {
                    switch (str_BlinkType) {
                        case "com.nhn.android.search":
                            type = "com.nhn.android.search";
                            break;
                        case "net.daum.android.daum":
                            type = "net.daum.android.daum";
                            break;
                        case "com.sec.android.app.sbrowser":
                            type = "com.sec.android.app.sbrowser";
                            break;
                        case "com.android.chrome":
                            type = "com.android.chrome";
                            break;
                    }

                    if (type.equals("com.nhn.android.search")) {
                        final String naverBannerUrl = "naversearchapp://inappbrowser?url=" + URLEncoder.encode(str_BlinkUrl, "UTF-8") + "&target=new&version=6";

                        bannerImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bannerCustom.setData(Uri.parse(naverBannerUrl));
                                // The activity is started from the application context, not from
                                // an Activity, so FLAG_ACTIVITY_NEW_TASK is required.
                                bannerCustom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(bannerCustom);
                            }
                        });
                    } else if (type.equals("net.daum.android.daum")) {
                        bannerImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bannerCustom.setData(Uri.parse(str_BlinkUrl));
                                bannerCustom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // setPackage limits resolution to that one app instead of letting
                                // the system choose a handler.
                                bannerCustom.setPackage("net.daum.android.daum");
                                getApplicationContext().startActivity(bannerCustom);
                            }
                        });
                    } else if (type.equals("com.sec.android.app.sbrowser")) {
                        bannerImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bannerCustom.setData(Uri.parse(str_BlinkUrl));
                                bannerCustom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                bannerCustom.setPackage("com.sec.android.app.sbrowser");
                                getApplicationContext().startActivity(bannerCustom);
                            }
                        });
                    } else if (type.equals("com.android.chrome")) {
                        bannerImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bannerCustom.setData(Uri.parse(str_BlinkUrl));
                                bannerCustom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                bannerCustom.setPackage("com.android.chrome");
                                getApplicationContext().startActivity(bannerCustom);
                            }
                        });
                    }
                } else {
                    // The generic branch leaves the choice of handler for the URL to the system.
                    bannerImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bannerCustom.setData(Uri.parse(str_BlinkUrl));
                            bannerCustom.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(bannerCustom);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Choosing the network works like this. With only admob ids, bannerAds becomes 1, so
            // AdMob is used. With only adfit ids, bannerAds stays 0, so AdFit is used. With both,
            // bannerType becomes "all" and a random choice decides.
            int bannerAds = 0;
            String bannerAdmobPurchase = "x", bannerAdfitPurchase = "x";
            bannerType = "none";

            if (!str_BAdmob.equals("")) {
                bannerAdmobPurchase = "o";
                bannerType = "admob";
            }
            if (!str_BAdfit.equals("")) {
                bannerAdfitPurchase = "o";
                bannerType = "adfit";
            } else {
                bannerAds = 1;
            }
            if ("o".equals(bannerAdmobPurchase) && "o".equals(bannerAdfitPurchase)) {
                bannerType = "all";
            }
            // Math.random() * 2 lies in [0, 2), so floor + 1 gives 1 or 2. For example, 0.73 gives
            // 1.46, then 1, then 2, which selects AdFit. With neither list set, bannerAds is 1, so
            // the AdMob branch runs before the strip is hidden below.
            if (1 == (bannerType.equals("all") ? (bannerAds = (int) Math.floor(Math.random() * 2) + 1) : bannerAds)) {
                loadBannerAdmob();
            } else {
                loadBannerAdfit();
            }
            // With no ids at all, the banner strip is removed from the layout.
            if (bannerType.equals("none")) {
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Picks one random client id from str_BAdfit and adds the AdFit banner to the strip once it
     * loads.
     */
    private void loadBannerAdfit() {
        String clientId = "";
        String[] adfit = str_BAdfit.split(",");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < adfit.length; i++) {
            list.add(adfit[i].trim());
        }
        Collections.shuffle(list);

        if (list.size() > 0) {
            clientId = list.get(0);
        }

        bannerAdfit = new BannerAdView(this);
        bannerAdfit.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A refreshed ad reports loaded again on a view that is already attached, so
                // adding it again would fail.
                if (bannerAdfit.getParent() == null) {
                    bannerLayout.addView(bannerAdfit);
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                // A failed banner hides the whole strip, padding included, rather than leaving an
                // empty white band.
                bannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked() {
            }
        });
        bannerAdfit.setClientId(clientId);
        bannerAdfit.loadAd();
    }

    /**
     * AdMob counterpart of loadBannerAdfit; it adds the view once it loads and hides the strip on
     * failure.
     */
    private void loadBannerAdmob() {
        String adUnitId = "";
        String[] admob = str_BAdmob.split(",");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < admob.length; i++) {
            list.add(admob[i].trim());
        }
        Collections.shuffle(list);

        if (list.size() > 0) {
            adUnitId = list.get(0);
        }

        bannerAdmob = new AdView(this);
        // BANNER is the standard 320 by 50 dp size.
        bannerAdmob.setAdSize(AdSize.BANNER);
        bannerAdmob.setAdUnitId(adUnitId);
        bannerAdmob.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Same single-add guard as the AdFit banner, for repeated load callbacks.
                if (bannerAdmob.getParent() == null) {
                    bannerLayout.addView(bannerAdmob);
                }
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                bannerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

        });

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdmob.loadAd(adRequest);
    }


    // Prepares the exit popup: either a remote image or an AdMob / AdFit ad
    private void loadDialog() {
        // When no popup image is configured, a popup ad is chosen with the same rules as the
        // banner; otherwise the image is downloaded into the layout's popup_image view.
        if (str_imgUrl.equals("")) {
            int adsType = 0;
            String adsPurchaseAdfit = "x";
            String adsPurchaseAdmob = "x";
            dialogType = "none";

            if (!str_PAdmob.equals("")) {
                adsPurchaseAdmob = "o";
                dialogType = "admob";
            }
            if (!str_PAdfit.equals("")) {
                adsPurchaseAdfit = "o";
                dialogType = "adfit";
            } else {
                adsType = 1;
            }
            // Unlike loadBanner, this guard skips loading entirely when neither popup list is set,
            // so onBackPressed then falls through to the default back behaviour.
            if (!dialogType.equals("none")) {
                if ("o".equals(adsPurchaseAdmob) && "o".equals(adsPurchaseAdfit)) {
                    dialogType = "all";
                }
                // The same draw as for the banner: 1 selects AdMob and 2 selects AdFit; with only
                // AdFit ids, adsType stays 0, so AdFit is used.
                if (1 == (dialogType.equals("all") ? (adsType = (int) Math.floor(Math.random() * 2) + 1) : adsType)) {
                    closeDialogAdmob();
                } else {
                    closeDialogAdfit();
                }
            }
            // In the ad case the layout's image view is dropped; onBackPressed does not touch it
            // on this path.
            dialogImageView = null;
        } else {
            // This download follows the same steps as the banner image, with the same 2 second
            // connect and read timeouts, and join blocks onCreate until it ends.
            Thread uThread = new Thread() {
                @Override
                public void run() {
                    try {
                        URL url = new URL(str_imgUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.setConnectTimeout(2000);
                        conn.setReadTimeout(2000);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        conn.disconnect();
                        if (bitmap == null) {
                            return;
                        }

                        // The same density scaling as for the banner; a 300 by 250 image at
                        // density 2 becomes 600 by 500 px.
                        int bitmapWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bitmap.getWidth(), getResources().getDisplayMetrics());
                        int bitmapHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bitmap.getHeight(), getResources().getDisplayMetrics());
                        bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };

            uThread.start();
            try {
                uThread.join();
                // The image is set now, but it stays hidden until onBackPressed makes it visible.
                dialogImageView.setImageBitmap(bitmap);

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The tap link is chosen by the same rules as for the banner, applied to str_linkType
            // and str_linkUrl.
            final PackageManager pm = getPackageManager();
            Intent intent = null;
            if (!str_linkType.equals("")) {
                intent = pm.getLaunchIntentForPackage(str_linkType);
            }

            try {
                String type = "";
                final Intent i = new Intent(Intent.ACTION_VIEW);

                if (str_linkType != null && !str_linkType.equals("") && !str_linkType.equals("default") && intent != null) {
                    switch (str_linkType) {
                        case "com.nhn.android.search":
                            type = "com.nhn.android.search";
                            break;
                        case "net.daum.android.daum":
                            type = "net.daum.android.daum";
                            break;
                        case "com.sec.android.app.sbrowser":
                            type = "com.sec.android.app.sbrowser";
                            break;
                        case "com.android.chrome":
                            type = "com.android.chrome";
                            break;
                    }

                    if (type.equals("com.nhn.android.search")) {
                        // Encoded so the popup URL survives as a single query parameter of the
                        // in-app browser URI.
                        final String naverUrl = "naversearchapp://inappbrowser?url=" + URLEncoder.encode(str_linkUrl, "UTF-8") + "&target=new&version=6";

                        dialogImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                i.setData(Uri.parse(naverUrl));
                                // The new-task flag is needed here too, because the start comes
                                // from the application context.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(i);
                            }
                        });
                    } else if (type.equals("net.daum.android.daum")) {
                        dialogImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                i.setData(Uri.parse(str_linkUrl));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setPackage("net.daum.android.daum");
                                getApplicationContext().startActivity(i);
                            }
                        });
                    } else if (type.equals("com.sec.android.app.sbrowser")) {
                        dialogImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                i.setData(Uri.parse(str_linkUrl));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setPackage("com.sec.android.app.sbrowser");
                                getApplicationContext().startActivity(i);
                            }
                        });
                    } else if (type.equals("com.android.chrome")) {
                        dialogImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                i.setData(Uri.parse(str_linkUrl));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setPackage("com.android.chrome");
                                getApplicationContext().startActivity(i);
                            }
                        });
                    }
                } else {
                    // With no usable package, the system picks the handler for str_linkUrl.
                    dialogImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            i.setData(Uri.parse(str_linkUrl));
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getApplicationContext().startActivity(i);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a plain rating dialog. "Rate" opens the store page without recording anything. "Later"
     * closes the activity. "Never" stores "checks" as true.
     */
    private void rate() {
        AlertDialog.Builder rating = new AlertDialog.Builder(MainActivity.this);
        rating.setTitle(getResources().getString(R.string.rates));
        rating.setMessage( getResources().getString(R.string.welcome_rate_message));
        rating.setPositiveButton(getResources().getString(R.string.ratee), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent share = new Intent(Intent.ACTION_VIEW);
                // The market scheme hands the app's own package id to the store app's details
                // page.
                share.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(share);
            }
        });
        rating.setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.cancel();
            }
        });
        rating.setNeutralButton(getResources().getString(R.string.never), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                ratingDone = true;
                // commit writes the flag synchronously, so it is on disk before finish tears the
                // activity down.
                SharedPreferences.Editor editor = getSharedPreferences(checkboxtick, MODE_PRIVATE).edit();
                editor.putBoolean("checks", ratingDone);
                editor.commit();
                finish();
                dialog.cancel();
                finish();
            }

        });
        AlertDialog alert = rating.create();
        alert.show();

    }

    /**
     * Shows the star-rating dialog built from R.layout.rating_bar. Every button except "Later"
     * stores "checks" as true, and callrate reads that flag to decide whether to show this dialog
     * again.
     */
    public void ShowDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        // The inflated view has no parent here; the dialog becomes its container through setView.
        View view = getLayoutInflater().inflate(R.layout.rating_bar, null);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating);
        builder.setTitle(getResources().getString(R.string.rates));
        builder.setView(view);
        builder.setMessage(getResources().getString(R.string.welcome_rate_message));

        builder.setPositiveButton(getResources().getString(R.string.rate), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is stored before the star count is checked, so any submitted rating
                // stops future prompts.
                ratingDone = true;
                SharedPreferences.Editor editor = getSharedPreferences(checkboxtick, MODE_PRIVATE).edit();
                editor.putBoolean("checks", ratingDone);
                editor.apply();
                // Three or more stars send the user to the store page while the activity stays
                // open. Fewer stars, for example 2.5, close the activity instead.
                if (ratingBar.getRating() >= 3f) {

                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(marketIntent);

                    dialog.dismiss();

                } else {
                    // This stores the flag again, now with the synchronous commit, before finish.
                    ratingDone = true;
                    SharedPreferences.Editor edi = getSharedPreferences(checkboxtick, MODE_PRIVATE).edit();
                    edi.putBoolean("checks", ratingDone);
                    edi.commit();
                    dialog.cancel();
                    finish();
                }
            }
        }).setNeutralButton(getResources().getString(R.string.never), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Never" stores the same flag, so callrate shows the exit dialog from then on.
                ratingDone = true;
                SharedPreferences.Editor ed = getSharedPreferences(checkboxtick, MODE_PRIVATE).edit();
                ed.putBoolean("checks", ratingDone);
                ed.commit();
                dialog.cancel();
                finish();

            }
        })
                .setNegativeButton(getResources().getString(R.string.later), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Later" stores nothing, so the next time the counter reaches 3 this
                        // dialog appears again.
                        finish();
                        dialog.dismiss();

                    }
                });


        // The dialog must be shown before getButton is called, because its buttons exist only
        // after show.
        final AlertDialog dialog = builder.create();
        dialog.show();


        // Rating is enabled only once the user has picked some stars
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The submit button starts disabled so a zero-star rating cannot be sent.
        positiveButton.setEnabled(false);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Any non-zero rating enables the button; moving back to zero does not disable it
                // again.
                if (rating >= .1) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }

            }
        });

    }



    /**
     * Alternates between two prompts using the stored "idName" counter. At 0 it stores 3 and shows
     * the exit dialog. At 3 it stores 0 and shows the rating dialog, or the exit dialog once
     * "checks" is true. Any other stored value shows nothing.
     */
    public void callrate() {
        SharedPreferences mpref = getSharedPreferences(Exitcount, MODE_PRIVATE);
        exitCount = mpref.getInt("idName", 0);

        // exitCount itself is not changed in this branch, so the check for 3 below cannot also run
        // in the same call.
        if (exitCount == 0) {

            nextExitCount = 3;
            SharedPreferences.Editor editor = getSharedPreferences(Exitcount, MODE_PRIVATE).edit();
            editor.putInt("idName", nextExitCount);
            editor.commit();
            exit();
        }
        if(exitCount==3)
        {
            nextExitCount=0;
            SharedPreferences.Editor editor = getSharedPreferences(Exitcount, MODE_PRIVATE).edit();
            editor.putInt("idName", nextExitCount);
            editor.commit();
            // The flag is read from disk again here because the rating dialogs may have changed it
            // since onCreate.
            SharedPreferences prefs = getSharedPreferences(checkboxtick, MODE_PRIVATE);
            checkboxTicked = prefs.getBoolean("checks", false);

            if(!checkboxTicked)
            {
                ShowDialog();

            }else {
                exit();
            }

        }

    }

    /**
     * Asks whether to quit: "Yes" finishes the activity and "No" only closes the dialog.
     */
    public void exit()
    {

        AlertDialog.Builder exitalert = new AlertDialog.Builder(MainActivity.this);
        exitalert.setMessage(getResources().getString(R.string.ad_message));
        exitalert.setCancelable(false);
        // This later call overrides the one above, so back or a tap outside also dismisses the
        // dialog.
        exitalert.setCancelable(true);
        exitalert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        exitalert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        AlertDialog alert= exitalert.create();
        alert.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1248 is the request code verChk uses; an OK result from the update screen closes this
        // activity too.
        if (requestCode == 1248) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The popup is shown at most once per back press, until one of its buttons resets
        // backPressBtn.
        if (!backPressBtn) {
            if (str_imgUrl.equals("")) {
                // With no popup configured the normal back action runs. Otherwise the ad container
                // and the overlay are shown.
                if (dialogType.equals("none")) {
                    super.onBackPressed();
                } else {
                    popupMediumLayout.setVisibility(View.VISIBLE);
                    popupLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // A null bitmap means the download or decode failed. A progress spinner then shows
                // for 1.5 seconds before the overlay appears with whatever the image view holds.
                if (bitmap == null) {
                    mHandler = new Handler();
                    // onBackPressed already runs on the UI thread, so this runnable executes
                    // immediately; the Handler posting the delay is tied to this thread.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.show();
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // The isShowing check skips showing the overlay if the
                                        // spinner was already dismissed during the 1.5 seconds.
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            if (dialogImageView != null) {
                                                dialogImageView.setVisibility(View.VISIBLE);
                                            }
                                            popupLayout.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1500);
                        }
                    });
                } else {
                    dialogImageView.setVisibility(View.VISIBLE);
                    popupLayout.setVisibility(View.VISIBLE);
                }
            }
            // This is also set on the "none" path, where super.onBackPressed has already begun
            // closing the activity.
            backPressBtn = true;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All settings must be read before loadBanner and loadDialog below, because both choose
        // their content from these fields.
        preferences = getSharedPreferences("audiovideomixer", Context.MODE_PRIVATE);
        str_IAdmob = preferences.getString("interstial_admob", "");
        str_BAdmob = preferences.getString("banner_admob", "");
        str_BAdfit = preferences.getString("banner_adfit", "");
        str_PAdmob = preferences.getString("popup_admob", "");
        str_PAdfit = preferences.getString("popup_adfit", "");
        str_BimgUrl = preferences.getString("banner_img_url", "");
        str_BlinkUrl = preferences.getString("banner_link_url", "");
        str_BlinkType = preferences.getString("banner_link_type", "");
        str_imgUrl = preferences.getString("dialog_img_url", "");
        str_linkUrl = preferences.getString("dialog_link_url", "");
        str_linkType = preferences.getString("dialog_link_type", "");
        str_playImg = preferences.getString("dialog_play_img", "");
        str_playUrl = preferences.getString("dialog_play_url", "");
        str_playType = preferences.getString("dialog_play_type", "");


        // bringToFront puts the popup overlay above its sibling views so it can cover the buttons
        // when shown.
        popupLayout = findViewById(R.id.full);
        popupLayout.bringToFront();
        popupMediumLayout = findViewById(R.id.popup_ads);
        // This must be looked up before loadDialog, which sets the downloaded image on it or
        // clears it to null.
        dialogImageView = findViewById(R.id.popup_image);
        popup_cancel = findViewById(R.id.popup_cancel);
        popup_confirm = findViewById(R.id.popup_confirm);

        // Hides the overlay, then replaces the popup ad: the old view is removed and destroyed,
        // and a new one is requested so the next back press shows a fresh ad.
        popup_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupLayout.setVisibility(View.GONE);
                if (popupAdmob != null) {
                    popupMediumLayout.removeAllViews();
                    popupAdmob.destroy();
                    popupAdmob = null;
                    closeDialogAdmob();
                }
                if (popupAdfit != null) {
                    popupMediumLayout.removeAllViews();
                    popupAdfit.destroy();
                    popupAdfit = null;
                    closeDialogAdfit();
                }
                backPressBtn = false;
            }
        });

        popup_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the app: finish ends this activity and moveTaskToBack sends the task
                // behind other apps.
                backPressBtn = false;
                finish();
                moveTaskToBack(true);
            }
        });
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Audio");

        // These values are read only here; callrate reads both preferences again when it runs.
        SharedPreferences mpref = getSharedPreferences(Exitcount, MODE_PRIVATE);
        exitCount = mpref.getInt("idName", 0);
        SharedPreferences prefs = getSharedPreferences(checkboxtick, MODE_PRIVATE);
        checkboxTicked = prefs.getBoolean("checks", false);
        // Created up front because onBackPressed shows it when the popup image is missing.
        progressDialog = new ProgressDialog(this);

        selectVideoButton  = findViewById(R.id.select_video);
        videoCutterButton = findViewById(R.id.video_cutter);
        audioCutterButton = findViewById(R.id.audiocutter);
        extractAudioButton = findViewById(R.id.extrectaudio);


        selectVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent select_video = new Intent(MainActivity.this, Video_Folder.class);
                startActivity(select_video);
            }
        });
        videoCutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent select_audio = new Intent(MainActivity.this, Video_Folder_2.class);
                startActivity(select_audio);
            }
        });



        audioCutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent audio = new Intent(MainActivity.this, AudioListActivity_2.class);
                startActivity(audio);
            }
        });
        extractAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, Video_Folder_3.class);
                startActivity(intent);
            }
        });



        // The update screen is started before the blocking banner and popup downloads below.
        if (!str_playUrl.equals("")) {
            verChk();
        }

        // The banner and the popup each block for their own download, one after the other, when
        // image URLs are set.
        loadBanner();
        loadDialog();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar_savefiles, menu);

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each ad view is destroyed and the reference cleared so no ad work continues after the
        // activity ends.
        if (bannerAdmob != null) {
            bannerAdmob.destroy();
            bannerAdmob = null;
        }
        if (bannerAdfit != null) {
            bannerAdfit.destroy();
            bannerAdfit = null;
        }
        if (popupAdmob != null) {
            popupAdmob.destroy();
            popupAdmob = null;
        }
        if (popupAdfit != null) {
            popupAdfit.destroy();
            popupAdfit = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button goes through onBackPressed, so it shows the popup like a back
        // press.
        super.onOptionsItemSelected(item);
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action:
                intent = new Intent(MainActivity.this, Saved_AudioVideo_Folder.class);
                startActivity(intent);
                break;
            case R.id.settings:
                intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;

        }

        // Returns true for every item, including ids not handled above.
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // The ads pause along with the activity, and onResume below restarts the same set.
        if (bannerAdmob != null) {
            bannerAdmob.pause();
        }
        if (bannerAdfit != null) {
            bannerAdfit.pause();
        }
        if (popupAdmob != null) {
            popupAdmob.pause();
        }
        if (popupAdfit != null) {
            popupAdfit.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only non-null views are resumed, which matches the ones paused in onPause.
        if (bannerAdmob != null) {
            bannerAdmob.resume();
        }
        if (bannerAdfit != null) {
            bannerAdfit.resume();
        }
        if (popupAdmob != null) {
            popupAdmob.resume();
        }
        if (popupAdfit != null) {
            popupAdfit.resume();
        }
    }

    // Opens the update dialog
    public void verChk() {
        // Sends the three play settings to DialogUpdate, and onActivityResult handles the result
        // under request code 1248.
        Intent intent = new Intent(MainActivity.this, DialogUpdate.class);
            intent.putExtra("playImg", str_playImg);
            intent.putExtra("playUrl", str_playUrl);
            intent.putExtra("playType", str_playType);
            startActivityForResult(intent, 1248);
    }

}
