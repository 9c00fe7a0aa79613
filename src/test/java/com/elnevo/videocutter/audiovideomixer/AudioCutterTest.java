/*
 * Drives the audio cutter end to end under Robolectric: audio files are written into a temporary
 * storage folder, the phone is booted on it, and the list screen is reached through MainActivity's
 * button. Helpers read rows as "title duration size" strings, tap a row to build the AudioPlayer
 * it starts, and drag the range bar with synthetic touch events. Robolectric doesn't launch
 * started activities, so each next screen is built by hand from the intent the previous one
 * started. The tests cover trimming to an mp3 listed in MyAudioList, search and a lasting sort
 * order, typing while read access is asked, the player after playback ends and on leaving, and an
 * ffmpeg that can't start.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio cutter, from MainActivity's "audio cutter" button to the saved mp3 in MyAudioList. */
@RunWith(RobolectricTestRunner.class)
public class AudioCutterTest {

    /**
     * A fresh folder per test, so media and saved outputs from one test never show up in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Root of the current test's storage; tests read its AudioVideoMixer folder to find saved
     * files.
     */
    private File storage;

    /** Boots the phone with the given audio files (name, seconds, ...) and opens the audio list from MainActivity. */
    private AudioListActivity_2 openList(Object... files) throws Exception {
        // files is read in pairs, so ("a.mp3", 6, "b.wav", 9) writes two files of 6 s and 9 s
        // under Music.
        storage = tmp.newFolder("storage");
        for (int i = 0; i < files.length; i += 2) {
            MediaFiles.audio(new File(storage, "Music"), (String) files[i], (Integer) files[i + 1]);
        }
        phone.Phone.boot(storage);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.audiocutter).performClick();
        // The click only records an intent under Robolectric; the list activity is then built from
        // that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        AudioListActivity_2 list = Robolectric.buildActivity(AudioListActivity_2.class, intent).setup().get();
        // The list loads in the background, so this waits for one row per name-seconds pair, e.g.
        // four arguments give two rows.
        assertTrue(MediaFiles.until(() -> rows(list).size() == files.length / 2, 60000));
        return list;
    }

    /** The rows the list shows: "title duration size". */
    private static List<String> rows(AudioListActivity_2 list) {
        List<String> rows = new ArrayList<>();
        ListView view = list.findViewById(R.id.listView);
        ListAdapter adapter = view.getAdapter();
        // The adapter null check makes the result empty before the first load instead of throwing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView inflates each row fresh, so its text reflects the adapter's
            // current data.
            View row = adapter.getView(i, null, view);
            rows.add(text(row, R.id.textView1) + " " + text(row, R.id.textView2) + " " + text(row, R.id.size1));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the row whose title starts with name and opens the player it starts. */
    private static AudioPlayer tap(AudioListActivity_2 list, String name) {
        ListView view = list.findViewById(R.id.listView);
        List<String> rows = rows(list);
        int position = 0;
        // The trailing space makes the match exact on the title, e.g. "b.wav" matches "b.wav
        // 00:00:09 ..." only; if no row matches, get throws and the test fails.
        while (!rows.get(position).startsWith(name + " ")) {
            position++;
        }
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        Intent intent = shadowOf(list).getNextStartedActivity();
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, intent).setup().get();
        // Idling the main looper runs the player's posted startup work before callers check it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return player;
    }

    /** Drags the bar from fromX to toX as a finger would. */
    private static void drag(View bar, float fromX, float toX) {
        // Down at fromX, one move at the midpoint and up at toX, 50 ms apart, all at the bar's
        // vertical centre.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void cutsTheChosenRangeToMp3AndListsIt() throws Exception {
        AudioListActivity_2 list = openList("a.mp3", 6, "b.wav", 9);
        // The wav size is exact because wav is uncompressed; the encoded mp3's size can vary, so
        // only its form, 4x.x KB, is checked.
        assertTrue(rows(list).toString(), rows(list).contains("b.wav 00:00:09 775.3 KB")
                && rows(list).stream().anyMatch(row -> row.matches("a\\.mp3 00:00:06 4\\d\\.\\d KB")));
        AudioPlayer player = tap(list, "b.wav");
        assertEquals("b.wav", text(player.getWindow().getDecorView(), R.id.tvvideoname));
        assertEquals("00:00:09", text(player.getWindow().getDecorView(), R.id.max_dur));
        assertTrue(player.mediaPlayer.isPlaying() && player.visualizer.getEnabled());

        // The range bar's thumbs are dragged to about 2.0 s and 5.3 s of the 9 s file.
        View bar = ((android.view.ViewGroup) player.findViewById(R.id.seeklayout_new)).getChildAt(0);
        // The track is taken as the bar's width minus 12 dp at each end, so a time t maps to r + w
        // * t / 9000, e.g. 2000 ms lands at r + 2w/9.
        float r = 12 * bar.getResources().getDisplayMetrics().density, w = bar.getWidth() - 2 * r;
        drag(bar, 0, r + w * 2000 / 9000);
        // Starting at the right edge makes this drag grab the end thumb rather than the start
        // thumb.
        drag(bar, bar.getWidth(), r + w * 5300 / 9000);
        int start = player.startMs, end = player.endMs;
        // Each end must be within 100 ms of its target, which leaves room for pixel rounding.
        assertTrue(start + "-" + end, Math.abs(start - 2000) < 100 && Math.abs(end - 5300) < 100);
        // The start label shows whole seconds, so about 2000 ms reads 00:00:02.
        assertEquals("00:00:02", text(player.getWindow().getDecorView(), R.id.min_dur1));

        shadowOf(player).clickMenuItem(R.id.action);
        ProgressDialog dialog = player.progressDialog;
        assertTrue(dialog.isShowing());
        // Both the player and the list screen finish once the trim is done.
        assertTrue(MediaFiles.until(() -> player.isFinishing() && list.isFinishing(), 60000));
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(MyAudioList.class.getName(), next.getComponent().getClassName());
        // The dialog's bar runs over the range's whole seconds, fed by ffmpeg's "Duration:" and "time=" lines.
        assertTrue(MediaFiles.until(() -> !dialog.isShowing() && dialog.getMax() == 3 && dialog.getProgress() == 3, 60000));
        // The thread that ran the trim ends with it.
        assertTrue(MediaFiles.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(AudioPlayer.class.getName()))), 60000));

        // Exactly one output: the source's base name, ten digits and .mp3, e.g. b followed by ten
        // digits.
        File[] saved = new File(storage, "AudioVideoMixer").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("b\\d{10}\\.mp3"));
        // The mp3's length must match the chosen range, about 3.3 s here, within 0.15 s.
        assertEquals((end - start) / 1000.0, MediaFiles.length(saved[0]), 0.15);

        MyAudioList saves = Robolectric.buildActivity(MyAudioList.class, next).setup().get();
        // MyAudioList loads its files itself; wait until its adapter holds the single saved one.
        assertTrue(MediaFiles.until(() -> saves.adapter != null && saves.adapter.getCount() == 1, 60000));
        assertEquals(saved[0].getName(), ((Music) saves.adapter.getItem(0)).getTitle());
    }

    @Test
    public void searchNarrowsByTitleAndTheSortOrderIsKept() throws Exception {
        AudioListActivity_2 list = openList("a.mp3", 6, "b.wav", 9, "Mc.wav", 3);
        MenuItem search = ((Toolbar) list.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("M", false);
        // Any case, anywhere in the name: a.mp3 and Mc.wav.
        assertEquals(2, rows(list).size());
        // A row of the narrowed list opens its own file.
        assertEquals("Mc.wav", text(tap(list, "Mc.wav").getWindow().getDecorView(), R.id.tvvideoname));
        ((SearchView) search.getActionView()).setQuery("", false);
        // Clearing the query brings back all three files.
        assertEquals(3, rows(list).size());

        shadowOf(list).clickMenuItem(R.id.menu_sort_by_duration);
        // Sorting by duration puts the 9 s b.wav first; the wait covers the reload.
        assertTrue(MediaFiles.until(() -> rows(list).get(0).startsWith("b.wav"), 60000));
        // A new list screen keeps the chosen order: longest first.
        AudioListActivity_2 again = Robolectric.buildActivity(AudioListActivity_2.class).setup().get();
        assertTrue(MediaFiles.until(() -> rows(again).size() == 3, 60000));
        assertEquals("[b.wav, a.mp3, Mc.wav]", rows(again).stream().map(s -> s.split(" ")[0])
                .collect(java.util.stream.Collectors.toList()).toString());
        // Back to the default order, which the preferences keep for the other tests too. Picked
        // right after z-a, before either load has run: the last pick's order, each song once.
        List<Runnable> held = new ArrayList<>();
        // Until the executor is reset, each AsyncTask the two menu picks start is stored in held
        // instead of run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        shadowOf(again).clickMenuItem(R.id.menu_sort_by_za);
        shadowOf(again).clickMenuItem(R.id.menu_sort_by_az);
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held loads run in the order queued: the z-a load first, then the a-z load.
        held.forEach(Runnable::run);
        // Three rows, not six, with a.mp3 first as a-z orders them, shows the later pick wins and
        // no song is listed twice.
        assertTrue(MediaFiles.until(() -> rows(again).size() == 3 && rows(again).get(0).startsWith("a.mp3"), 60000));
    }

    @Test
    public void typingWhileReadAccessIsAskedIsHarmlessAndAllowingLoadsTheList() throws Exception {
        storage = tmp.newFolder("storage");
        MediaFiles.audio(new File(storage, "Music"), "a.mp3", 2);
        phone.Phone.boot(storage);
        // Read access is denied so the list has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // As on the app's first start: no list has been loaded yet.
        AudioListActivity_2.musicAdapter = null;
        AudioListActivity_2 list = Robolectric.buildActivity(AudioListActivity_2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem search = ((Toolbar) list.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("a", false);
        // The search is typed while the request is open; the request is then answered as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED, given for both entries of the results array.
        list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertTrue(MediaFiles.until(() -> rows(list).size() == 1, 60000));
    }

    @Test
    public void afterTheEndPlayAndPauseWorkAndLeavingReleasesThePlayer() throws Exception {
        AudioListActivity_2 list = openList("a.mp3", 2);
        // Players answer as on a phone: a released one can't be asked its position.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        list.<ListView>findViewById(R.id.listView).performItemClick(null, 0, 0);
        ActivityController<AudioPlayer> screen = Robolectric.buildActivity(AudioPlayer.class,
                shadowOf(list).getNextStartedActivity()).setup();
        MediaPlayer player = screen.get().mediaPlayer;
        View button = screen.get().findViewById(R.id.play_pause_button);
        // Three seconds runs past the end of the 2 s file, so playback has stopped by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(player.isPlaying());
        // After the end the start is moved up, then play and pause.
        View bar = ((android.view.ViewGroup) screen.get().findViewById(R.id.seeklayout_new)).getChildAt(0);
        // Moving the start thumb about a quarter of the way in gives playback room to run before
        // the end.
        drag(bar, 0, bar.getWidth() / 4f);
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isPlaying());
        button.performClick();
        assertFalse(player.isPlaying());

        // Leaving the screen runs pause, stop and destroy; the MediaPlayer must then be in END,
        // that is released.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Nothing polls the released player any more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void whenFfmpegCannotStartTheDialogClosesAndTheScreenStays() throws Exception {
        AudioListActivity_2 list = openList("a.mp3", 6);
        AudioPlayer player = tap(list, "a.mp3");
        // Removing the ffmpeg binary from the app's files folder makes the process fail to start.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ffmpeg").delete());
        shadowOf(player).clickMenuItem(R.id.action);
        ProgressDialog dialog = player.progressDialog;
        assertTrue(dialog.isShowing());
        assertTrue(MediaFiles.until(() -> !dialog.isShowing(), 60000));
        // The screens stay, nothing new is started and no file is written to the output folder.
        assertFalse(player.isFinishing() || list.isFinishing());
        assertNull(shadowOf(player).getNextStartedActivity());
        assertEquals(0, new File(storage, "AudioVideoMixer").list().length);
    }
}
