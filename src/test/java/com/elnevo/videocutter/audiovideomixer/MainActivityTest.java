/*
 * Tests MainActivity's buttons and menu, its ad and image banners, the back-press popup, the
 * update prompt and the rate-or-exit dialog under Robolectric. launch clears the "audiovideomixer"
 * shared preferences, fills them with string settings and builds the screen, so each test picks
 * which ads or images appear. serve starts a loopback HTTP server with a PNG and a plain page for
 * the image tests, and stopServer shuts it after each test. Screens started by MainActivity are
 * checked from the intents it records, and built by hand where a test goes on into them.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kakao.adfit.ads.banner.BannerAdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set only by serve, so it stays null in tests that serve nothing.
     */
    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves a 20x10 PNG at /img.png and a web page at /page on loopback; returns the server's base URL. */
    private String serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 20x10 RGB image encoded as PNG; the banner test checks its width after density
        // scaling.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which the returned URL then reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/page", exchange -> {
            // A length of 0 sends the body chunked, so the page needs no fixed length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>moved</html>".getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Writes the publisher's "audiovideomixer" settings (key, value pairs) and starts the main screen. */
    private MainActivity launch(String... settings) {
        // clear() first, so keys from an earlier launch in the same test don't carry over.
        SharedPreferences.Editor editor = app.getSharedPreferences("audiovideomixer", Context.MODE_PRIVATE).edit().clear();
        for (int i = 0; i < settings.length; i += 2) {
            // settings is read in pairs, e.g. ("banner_admob", "m1") sets one key.
            editor.putString(settings[i], settings[i + 1]);
        }
        // commit writes synchronously, so the values are stored before the activity reads them.
        editor.commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() throws InterruptedException {
        Phone.settle(0);
    }

    @Test
    public void startOpensTheFourScreensTheMenuAndTheVideoFolders() throws Exception {
        File storage = tmp.newFolder("storage");
        MediaFiles.video(new File(storage, "Movies"), "a.mp4", 1);
        Phone.boot(storage);
        MainActivity main = launch();
        assertNotNull(main.getSupportActionBar());
        assertNotNull(((Toolbar) main.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.settings));

        // the four buttons, then the options menu
        int[] taps = {R.id.select_video, R.id.video_cutter, R.id.audiocutter, R.id.extrectaudio, R.id.action, R.id.settings};
        Class<?>[] screens = {Video_Folder.class, Video_Folder_2.class, AudioListActivity_2.class, Video_Folder_3.class,
                Saved_AudioVideo_Folder.class, SettingsActivity.class};
        Intent selectVideo = null;
        for (int i = 0; i < taps.length; i++) {
            if (i < 4) {
                main.findViewById(taps[i]).performClick();
            } else {
                shadowOf(main).clickMenuItem(taps[i]);
            }
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The first intent, the one to Video_Folder, is kept to build that screen below.
            selectVideo = i == 0 ? started : selectVideo;
        }

        Video_Folder folders = Robolectric.buildActivity(Video_Folder.class, selectVideo).setup().get();
        final ListView list = folders.findViewById(R.id.listViewAlbum);
        assertTrue(MediaFiles.until(() -> list.getAdapter() != null, 60000));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Movies", ((TextView) row.findViewById(R.id.list_gallery_album_tv_albumname)).getText().toString());
        // The count text ends with a space, e.g. "(1) " for one video.
        assertEquals("(1) ", ((TextView) row.findViewById(R.id.list_gallery_album_tv_count)).getText().toString());
    }

    @Test
    public void bannerStripFollowsTheAdIds() throws Exception {
        MainActivity main = launch();
        // With no ad or image settings, the strip is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ads_banner).getVisibility());
        main.onBackPressed();
        // With no popup configured, back finishes the screen at once.
        assertTrue(main.isFinishing());

        // A comma list of two ids still gives a single banner view.
        main = launch("banner_adfit", "f1, f2");
        ViewGroup strip = main.findViewById(R.id.ads_banner);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertTrue(strip.getChildAt(0) instanceof BannerAdView);
        // an ad refreshes on its own and reports loaded again on the view already shown
        ((BannerAdView) strip.getChildAt(0)).loadAd();
        idle();
        // Loading again must not add a second view to the strip.
        assertEquals(1, strip.getChildCount());

        main = launch("banner_admob", "m1");
        strip = main.findViewById(R.id.ads_banner);
        ((AdView) strip.getChildAt(0)).loadAd(new AdRequest.Builder().build());
        idle();
        assertEquals(1, strip.getChildCount());

        main = launch("banner_admob", "m1", "banner_adfit", "f1");
        strip = main.findViewById(R.id.ads_banner);
        // With both kinds of id set, the strip holds one view of either kind.
        assertEquals(1, strip.getChildCount());
        assertTrue(strip.getChildAt(0) instanceof AdView || strip.getChildAt(0) instanceof BannerAdView);

        // an id list that holds no id: the ad fails to load and the strip goes away
        main = launch("banner_admob", " ");
        assertEquals(View.GONE, main.findViewById(R.id.ads_banner).getVisibility());
    }

    @Test
    public void imagesAreFetchedShownAndOpenTheirLinks() throws Exception {
        String base = serve();
        // an installed app with a launcher screen, so that its link type applies
        String naver = "com.nhn.android.search";
        // A package with a launcher activity is registered so the link type names an installed
        // app.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = naver;
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(naver, naver + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(launcher);
        pm.addIntentFilterForActivity(launcher, filter);

        // The link URL holds a space to check that it is URL-encoded into the app link.
        MainActivity main = launch("banner_img_url", base + "/img.png", "banner_link_url", base + "/a b",
                "banner_link_type", naver, "dialog_img_url", base + "/img.png", "dialog_link_url", base + "/d");
        float density = main.getResources().getDisplayMetrics().density;
        ViewGroup strip = main.findViewById(R.id.ads_banner);
        assertEquals(View.VISIBLE, strip.getVisibility());
        ImageView banner = (ImageView) strip.getChildAt(0);
        // The 20 px wide image is scaled by density, e.g. 40 px at density 2.
        assertEquals((int) (20 * density), ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
        banner.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The encoder turns the space into "+", giving ".../a+b" inside the url parameter.
        assertEquals("naversearchapp://inappbrowser?url=" + java.net.URLEncoder.encode(base + "/a b", "UTF-8")
                + "&target=new&version=6", open.getDataString());

        main.onBackPressed();
        // Back shows the popup with the dialog image instead of finishing.
        ImageView popupImage = main.findViewById(R.id.popup_image);
        assertEquals(View.VISIBLE, main.findViewById(R.id.full).getVisibility());
        assertEquals(View.VISIBLE, popupImage.getVisibility());
        assertNotNull(popupImage.getDrawable());
        popupImage.performClick();
        open = shadowOf(app).getNextStartedActivity();
        assertEquals(base + "/d", open.getDataString());
        // No package is set, so the dialog link is left to any app that handles it.
        assertNull(open.getPackage());
    }

    @Test
    public void imagesThatDoNotComeLeaveTheScreenWithoutThem() throws Exception {
        // decodes as a phone does: what is no image gives null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // as on a phone, an exception no thread catches ends the app
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The previous handler is kept so the finally block can put it back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // a server that takes the connection and answers nothing for 30 s
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Closes the silent socket after 30 s, well past the 15 s limit checked below.
            new Thread(() -> {
                try {
                    Thread.sleep(30000);
                    silent.close();
                } catch (Exception ignored) {
                }
            }).start();
            // Two sources that give no image: a page that isn't one, and a server that never
            // answers.
            String page = serve() + "/page", quiet = "http://127.0.0.1:" + silent.getLocalPort() + "/img.png";
            for (String url : new String[] {page, quiet}) {
                long start = System.currentTimeMillis();
                MainActivity main = launch("banner_img_url", url, "dialog_img_url", url);
                // Launching must take under 15 s, so the fetch can't hold the screen for the 30 s
                // silence.
                assertTrue(System.currentTimeMillis() - start < 15000);
                ViewGroup strip = main.findViewById(R.id.ads_banner);
                // Both image views end with a BitmapDrawable whose bitmap is null.
                assertNull(((BitmapDrawable) ((ImageView) strip.getChildAt(0)).getDrawable()).getBitmap());
                assertNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.popup_image)).getDrawable()).getBitmap());
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // No thread may have thrown an uncaught exception while the images failed.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void backShowsThePopupAdWhoseButtonsHideOrClose() throws Exception {
        MainActivity main = launch("popup_adfit", "p1");
        View popup = main.findViewById(R.id.full);
        ViewGroup ads = main.findViewById(R.id.popup_ads);
        assertEquals(View.GONE, popup.getVisibility());
        // With a popup ad id set, back shows the popup instead of finishing.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(View.VISIBLE, ads.getVisibility());
        View shown = ads.getChildAt(0);
        assertTrue(shown instanceof BannerAdView);
        ((BannerAdView) shown).loadAd();
        idle();
        assertEquals(1, ads.getChildCount());

        main.findViewById(R.id.popup_cancel).performClick();
        // Cancel hides the popup and removes the ad; after idling, a new BannerAdView takes its
        // place.
        assertEquals(View.GONE, popup.getVisibility());
        assertEquals(0, ads.getChildCount());
        idle();
        assertTrue(ads.getChildAt(0) instanceof BannerAdView);
        assertNotSame(shown, ads.getChildAt(0));

        main.onBackPressed();
        assertEquals(View.VISIBLE, popup.getVisibility());
        // Confirm in the popup finishes the screen.
        main.findViewById(R.id.popup_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updatePromptClosesTheMainScreenOnlyWhenUpdating() throws Exception {
        String base = serve();
        String[] settings = {"dialog_play_url", "market://details?id=new.app", "dialog_play_img", base + "/img.png"};
        MainActivity main = launch(settings);
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        // The prompt is started for a result with request code 1248, and receiveResult below
        // answers with that same intent.
        assertEquals(DialogUpdate.class.getName() + " 1248", ask.intent.getComponent().getClassName() + " " + ask.requestCode);
        DialogUpdate update = Robolectric.buildActivity(DialogUpdate.class, ask.intent).setup().get();
        final ImageView image = update.findViewById(R.id.update_image);
        // The prompt's image loads from the server in the background.
        assertTrue(MediaFiles.until(() -> image.getDrawable() != null, 60000));
        update.findViewById(R.id.update).performClick();
        assertEquals("market://details?id=new.app", shadowOf(update).getNextStartedActivity().getDataString());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        // Passing RESULT_OK back to the main screen makes it finish.
        shadowOf(main).receiveResult(ask.intent, shadowOf(update).getResultCode(), null);
        assertTrue(main.isFinishing());

        main = launch(settings);
        ask = shadowOf(main).getNextStartedActivityForResult();
        DialogUpdate later = Robolectric.buildActivity(DialogUpdate.class, ask.intent).setup().get();
        // Later closes the prompt, and its result leaves the main screen open.
        later.findViewById(R.id.later).performClick();
        assertTrue(later.isFinishing());
        shadowOf(main).receiveResult(ask.intent, shadowOf(later).getResultCode(), null);
        assertFalse(main.isFinishing());
    }

    private AlertDialog rateOrExit(MainActivity main) throws InterruptedException {
        // callrate picks which dialog comes next; idling lets it show before the latest dialog is
        // read.
        main.callrate();
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void tap(AlertDialog dialog, int which) throws InterruptedException {
        dialog.getButton(which).performClick();
        idle();
    }

    private static boolean isExitPrompt(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        // The exit prompt is told apart from the rating dialog by its ad_message text.
        return message.getText().toString().equals(dialog.getContext().getString(R.string.ad_message));
    }

    @Test
    public void callrateCyclesExitPromptAndRating() throws Exception {
        MainActivity main = launch();
        AlertDialog dialog = rateOrExit(main);
        assertTrue(isExitPrompt(dialog));
        // The first call shows the exit prompt; its negative button closes it and keeps the
        // screen.
        tap(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        dialog = rateOrExit(main);
        RatingBar stars = dialog.findViewById(R.id.rating);
        // The rate button stays disabled until a rating is set, e.g. 3 stars enables it.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        stars.setRating(3);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        tap(dialog, AlertDialog.BUTTON_POSITIVE);
        // Rating opens the store page for this app's own package and keeps the screen.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());

        dialog = rateOrExit(main);
        assertTrue(isExitPrompt(dialog));
        // once rated, the rating dialog does not come back: the exit prompt takes its turn
        dialog = rateOrExit(main);
        assertTrue(isExitPrompt(dialog));
        // The exit prompt's positive button finishes the screen.
        tap(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
