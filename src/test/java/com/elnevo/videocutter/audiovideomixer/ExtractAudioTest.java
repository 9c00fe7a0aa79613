/*
 * Tests the extract-audio flow: three videos are written into Camera and Movies under a temporary
 * sdcard folder with staggered modification times, and the phone is booted on it. openFolders and
 * openVideo walk from MainActivity through Video_Folder_3 and AlbumWiseVideos_3 to ExtractAudio,
 * building each screen from the intent the previous one started. extract runs the toolbar action,
 * then checks the .aac output, that the picker screens close, and the row in MyAudioList. The
 * tests cover a dragged range, folder order and counts, an untouched range, and a video whose
 * sound can't be copied into .aac.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity → extract audio → folder → video → range → .aac listed in MyAudioList. */
@RunWith(RobolectricTestRunner.class)
public class ExtractAudioTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File storage;
    /**
     * Kept so a test can drive ExtractAudio through pause, stop and destroy after extracting.
     */
    private ActivityController<ExtractAudio> controller;

    @Before
    public void setUp() throws Exception {
        storage = tmp.newFolder("sdcard");
        // Times are set relative to now: cam.mp4 at -300 s, older.mp4 at -200 s and newer.mp4 at
        // -100 s.
        long now = System.currentTimeMillis();
        // Camera holds the oldest video, so Movies is the newest folder though it sorts after it.
        MediaFiles.video(new File(storage, "Camera"), "cam.mp4", 4).setLastModified(now - 300_000);
        MediaFiles.video(new File(storage, "Movies"), "older.mp4", 8).setLastModified(now - 200_000);
        MediaFiles.video(new File(storage, "Movies"), "newer.mp4", 3).setLastModified(now - 100_000);
        Phone.boot(storage);
    }

    private Video_Folder_3 openFolders() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.extrectaudio).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Video_Folder_3 folders = Robolectric.buildActivity(Video_Folder_3.class, next).setup().get();
        ListView list = folders.findViewById(R.id.listViewAlbum);
        // The folder list fills in the background; the adapter appears once it has loaded.
        assertTrue(MediaFiles.until(() -> list.getAdapter() != null, 60_000));
        return folders;
    }

    /** Taps the folder row, then the video row, and opens ExtractAudio as the app starts it. */
    private ExtractAudio openVideo(Video_Folder_3 folders, int folder, int video) throws Exception {
        ListView list = folders.findViewById(R.id.listViewAlbum);
        // Folder rows run newest first here, so row 0 is Movies and row 1 is Camera.
        list.performItemClick(null, folder, folder);
        Intent next = shadowOf(folders).getNextStartedActivity();
        AlbumWiseVideos_3 videos = Robolectric.buildActivity(AlbumWiseVideos_3.class, next).setup().get();
        ListView rows = videos.findViewById(R.id.album_wise_images_gridview);
        assertTrue(MediaFiles.until(() -> rows.getAdapter() != null, 60_000));
        View row = rows.getAdapter().getView(video, null, rows);
        // The click goes to the ll1 view inside the row, which is what starts ExtractAudio.
        row.findViewById(R.id.ll1).performClick();
        next = shadowOf(videos).getNextStartedActivity();
        // The started intent must carry the tapped row's index as "position", e.g. 1 for older.mp4
        // in Movies.
        assertEquals(video, next.getIntExtra("position", -1));
        controller = Robolectric.buildActivity(ExtractAudio.class, next).setup();
        return controller.get();
    }

    /** Runs the toolbar action and waits for MyAudioList; returns the .aac, checked to be listed. */
    private File extract(ExtractAudio screen, String title) throws Exception {
        // The handler is called directly with a stand-alone menu item instead of through the
        // toolbar menu.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action));
        assertTrue(screen.progressDialog.isShowing());
        assertTrue(MediaFiles.until(screen::isFinishing, 60_000));
        // The static references point at the picker screens, which a finished extraction also
        // closes.
        assertTrue(Video_Folder_3.videofolder3.isFinishing());
        assertTrue(AlbumWiseVideos_3.awv.isFinishing());
        File[] made = new File(storage, "AudioVideoMixer").listFiles((d, n) -> n.endsWith(".aac"));
        assertEquals(1, made.length);
        // The name is the video's title, ten digits and .aac, e.g. older followed by ten digits.
        assertTrue(made[0].getName(), made[0].getName().matches(title + "\\d{10}\\.aac"));
        // The file must hold an audio stream and nothing else.
        assertEquals("audio", MediaFiles.streams(made[0]));

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyAudioList.class.getName(), next.getComponent().getClassName());
        MyAudioList saved = Robolectric.buildActivity(MyAudioList.class, next).setup().get();
        ListView list = saved.findViewById(R.id.album_wise_images_gridview);
        assertTrue(MediaFiles.until(() -> list.getAdapter() != null, 60_000));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(made[0].getPath(), ((Music) list.getAdapter().getItem(0)).getmusicPath());
        return made[0];
    }

    private static void drag(View bar, float from, float to) {
        float y = bar.getHeight() / 2f;
        // All three events share down time 0; a single move goes straight to the target.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void extractsTheChosenRangeAndListsIt() throws Exception {
        ExtractAudio screen = openVideo(openFolders(), 0, 1);
        assertEquals("older", ((TextView) screen.findViewById(R.id.tvvideoname)).getText().toString());
        View bar = screen.rangeSeekBar;
        int w = bar.getWidth();
        assertTrue(w > 0);
        // Start thumb from the left edge to 30%, end thumb from the right edge to 70%: on the 8 s
        // video roughly 2.4 s to 5.6 s, so the bounds below are loose.
        drag(bar, 0, w * 0.3f);
        drag(bar, w, w * 0.7f);
        int range = screen.endMillis - screen.startMillis;
        assertTrue(screen.startMillis > 1000 && range > 2000 && range < 6000);

        File aac = extract(screen, "older");
        // The .aac's length must match the chosen range within 0.3 s.
        assertEquals(range / 1000.0, MediaFiles.length(aac), 0.3);
    }

    @Test
    public void listsVideoFoldersNewestFirstWithTheirCounts() throws Exception {
        ListView list = openFolders().findViewById(R.id.listViewAlbum);
        assertEquals(2, list.getAdapter().getCount());
        String[] expected = {"Movies (2) ", "Camera (1) "};
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.list_gallery_album_tv_albumname)).getText()
                    + " " + ((TextView) row.findViewById(R.id.list_gallery_album_tv_count)).getText());
        }
    }

    @Test
    public void untouchedRangeKeepsTheWholeSound() throws Exception {
        // Folder 1 is Camera, whose one video cam.mp4 lasts 4 s, so the whole sound is about 4 s.
        ExtractAudio screen = openVideo(openFolders(), 1, 0);
        File aac = extract(screen, "cam");
        assertEquals(4.0, MediaFiles.length(aac), 0.3);
        // The finished screen goes and its clock stops.
        controller.pause().stop().destroy();
        // Blanking the label and idling a second shows that nothing rewrites it once the screen is
        // destroyed.
        screen.startTimeText.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", screen.startTimeText.getText().toString());
    }

    @Test
    public void aFailedExtractionClosesTheDialogAndSaysSo() throws Exception {
        // MP3 sound in an mp4: ffmpeg can't copy it into an .aac file.
        File mp3Sound = new File(storage, "Clips/mp3sound.mp4");
        // The new Clips folder holds the newest file, so after the reboot it is folder row 0 and
        // its only video is row 0.
        mp3Sound.getParentFile().mkdirs();
        new ProcessBuilder("ffmpeg", "-v", "error", "-i", new File(storage, "Camera/cam.mp4").getPath(),
                "-c:v", "copy", "-c:a", "libmp3lame", mp3Sound.getPath()).inheritIO().start().waitFor();
        Phone.boot(storage);
        ExtractAudio screen = openVideo(openFolders(), 0, 0);
        assertEquals("mp3sound", ((TextView) screen.findViewById(R.id.tvvideoname)).getText().toString());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action));
        // The dialog closes, a retry toast is shown, the screen stays and no .aac is made.
        assertTrue(MediaFiles.until(() -> !screen.progressDialog.isShowing(), 60_000));
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, new File(storage, "AudioVideoMixer").listFiles((d, n) -> n.endsWith(".aac")).length);
    }
}
