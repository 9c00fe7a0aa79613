/*
 * Drives the mixer end to end under Robolectric with real media: setUp writes a 10 s clip and
 * three audios with ffmpeg and hands the folder to phone.Phone.boot, each test reaches
 * VideoViewActivity through the album screens, picks audio, triggers the export and checks the
 * resulting mp4 with ffprobe. The helpers share state: openFrom stores the mixer's controller in
 * screen, which add and the lifecycle checks then drive, so a screen must be opened before add is
 * used. The static openedSecond links consecutive opens so two exports never share an output
 * second. exported expects exactly one mp4 in the save folder, so a test exporting twice deletes
 * the first file.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.claudiodegio.msv.MaterialSearchView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.elnevo.videocutter.audiovideomixer.MediaFiles.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio-video mixer, from MainActivity's "select video" to the exported mp4 in MyVideoList. */
@RunWith(RobolectricTestRunner.class)
public class MixerTest {

    /**
     * JUnit creates and removes a new folder for each test, so outputs from one test never reach
     * the next test's one-file count.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * storage is the root handed to phone.Phone.boot; beat (4 s) and tune (3 s) are kept for add,
     * while the 15 s long.wav is reached by its path.
     */
    private File storage, beat, tune;
    /**
     * Holds the controller of the most recently opened mixer screen; add pauses and resumes it,
     * and the lifecycle check destroys it.
     */
    private ActivityController<VideoViewActivity> screen;
    /**
     * Static because JUnit builds a new test instance per method; the value must carry over so the
     * next test's open still waits for a fresh second.
     */
    private static long openedSecond;
    /** Cuts copy the video from its key frames (one a second): lengths agree to about half a second. */
    private static final double CUT = 0.6;

    /**
     * Three audio files in Music give the list counts of 3, and their lengths 4, 3 and 15 s
     * against the 10 s clip choose which export branch each test reaches.
     */
    @Before
    public void setUp() throws Exception {
        storage = tmp.newFolder("storage");
        MediaFiles.video(new File(storage, "Movies"), "clip.mp4", 10);
        beat = MediaFiles.audio(new File(storage, "Music"), "beat.mp3", 4);
        tune = MediaFiles.audio(new File(storage, "Music"), "tune.mp3", 3);
        MediaFiles.audio(new File(storage, "Music"), "long.wav", 15);
        phone.Phone.boot(storage);
    }

    /**
     * Walks the full user path: folder list, album, mixer, audio list with search, export, then
     * the saved-videos list.
     */
    @Test
    public void mp3OnATrimmedRangeIsExportedAndListed() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.select_video).performClick();
        Activity folders = Robolectric.buildActivity(Video_Folder.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView folderList = folders.findViewById(R.id.listViewAlbum);
        // The adapter is set only after background loading, so the test idles the looper until it
        // appears; Movies is the only folder holding a video.
        assertTrue(until(() -> folderList.getAdapter() != null, 60000));
        assertEquals(1, folderList.getAdapter().getCount());
        folderList.performItemClick(null, 0, 0);
        Activity album = Robolectric.buildActivity(AlbumWiseVideos.class, shadowOf(folders).getNextStartedActivity()).setup().get();
        VideoViewActivity v = openFrom(album);

        v.findViewById(R.id.button).performClick();
        Intent toList = shadowOf(v).getNextStartedActivity();
        AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class, toList).setup().get();
        ListView songs = list.findViewById(R.id.listView);
        assertTrue(until(() -> songs.getAdapter() != null, 60000));
        // Search is typed in upper case against the lowercase name beat.mp3, so the filter ignores
        // case.
        assertEquals(3, songs.getAdapter().getCount());
        ((Toolbar) list.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        MaterialSearchView search = list.findViewById(R.id.sv);
        ((EditText) search.getChildAt(0)).setText("BEA");
        assertEquals(1, songs.getAdapter().getCount());
        songs.performItemClick(null, 0, 0);
        // The result goes back under the same intent the mixer started, as Robolectric matches
        // results to their request.
        shadowOf(v).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("beat.mp3", text(v.findViewById(R.id.las), R.id.nameaudio));
        assertTrue(v.findViewById(R.id.las).isShown());
        // The seek bar is sized in milliseconds to the 4 s mp3, within 100 ms.
        assertEquals(4000, ((SeekBar) v.findViewById(R.id.seekBar_audio)).getMax(), 100);

        // 1 s to 4 s: the 4 s audio covers the 3 s range, so trimmerge runs at once.
        v.onRangeSeekBarValuesChanged(null, 1000, 4000);
        shadowOf(v).clickMenuItem(R.id.action);
        // Range 1000 to 4000 ms gives the expected 3 s output.
        File out = exported(v, "video,audio", 3);
        assertTrue(out.getName().matches("clip\\d+\\.mp4"));
        // A successful export also closes the folder and album screens opened before the mixer.
        assertTrue(folders.isFinishing() && album.isFinishing());
        Intent toSaved = shadowOf(v).getNextStartedActivity();
        Activity saved = Robolectric.buildActivity(MyVideoList.class, toSaved).setup().get();
        ListView savedList = saved.findViewById(R.id.album_wise_images_gridview);
        assertTrue(until(() -> savedList.getAdapter() != null, 60000));
        // The newest export is the first row of the saved list.
        assertEquals(out.getAbsolutePath(), ((Video) savedList.getAdapter().getItem(0)).getMoviePath());
    }

    /**
     * Without audio or mute the export is refused with a toast and the screen stays open.
     */
    @Test
    public void exportNeedsAudioOrMuteAndMuteDropsTheSound() throws Exception {
        VideoViewActivity v = open();
        shadowOf(v).clickMenuItem(R.id.action);
        assertEquals("Please select an audio file or mute option", ShadowToast.getTextOfLatestToast());
        assertFalse(v.isFinishing());

        // button1 is the mute choice; with range 2000 to 8000 ms the output is 6 s and has a video
        // stream only.
        v.findViewById(R.id.button1).performClick();
        v.onRangeSeekBarValuesChanged(null, 2000, 8000);
        shadowOf(v).clickMenuItem(R.id.action);
        exported(v, "video", 6);
    }

    /**
     * A wav is not returned directly: picking it opens AudioPlayer, whose mp3 is passed back
     * through the list to the mixer.
     */
    @Test
    public void wavGoesThroughAudioPlayerAndComesBackAsMp3() throws Exception {
        VideoViewActivity v = open();
        v.findViewById(R.id.button).performClick();
        Intent toList = shadowOf(v).getNextStartedActivity();
        AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class, toList).setup().get();
        ListView songs = list.findViewById(R.id.listView);
        assertTrue(until(() -> songs.getAdapter() != null, 60000));
        ListAdapter unsorted = songs.getAdapter();
        shadowOf(list).clickMenuItem(R.id.menu_sort_by_duration);
        // Sorting installs a new adapter object, so waiting for a change of identity shows the
        // sort has finished.
        assertTrue(until(() -> songs.getAdapter() != unsorted, 60000));
        // Sorted by duration, the 15 s long.wav comes first.
        assertTrue(AudioListActivity.musicList.get(0).getmusicPath().endsWith("long.wav"));
        songs.performItemClick(null, 0, 0);
        Intent toPlayer = shadowOf(list).getNextStartedActivity();
        assertTrue(toPlayer.getStringExtra("audio_path_from_videoview").endsWith("long.wav"));
        String mp3 = throughAudioPlayer(list, toPlayer);
        assertEquals(mp3, shadowOf(list).getResultIntent().getStringExtra("path"));
        shadowOf(v).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(new File(mp3).getName(), text(v.findViewById(R.id.las), R.id.nameaudio));

        // The whole video (trimmerge2): the 15 s audio outlasts it.
        shadowOf(v).clickMenuItem(R.id.action);
        exported(v, "video,audio", 10);
    }

    /**
     * Queues every AsyncTask in held instead of running it, so typing and two sort picks all
     * happen before any load; running the queue afterwards checks that only the last sort's order
     * survives, with no song repeated.
     */
    @Test
    public void audioListTakesEarlyTypingQuickSortsAndASongGoneSinceTheScan() throws Exception {
        VideoViewActivity v = open();
        v.findViewById(R.id.button).performClick();
        // A slow media store: no load runs until the user has typed and picked two sorts. As on
        // the app's first start, no list has been loaded before.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Clearing the static adapter reproduces a start with no list loaded before.
        AudioListActivity.musicAdapter = null;
        AudioListActivity list = Robolectric.buildActivity(AudioListActivity.class, shadowOf(v).getNextStartedActivity()).setup().get();
        ((EditText) ((MaterialSearchView) list.findViewById(R.id.sv)).getChildAt(0)).setText("l");
        shadowOf(list).clickMenuItem(R.id.menu_sort_by_za);
        shadowOf(list).clickMenuItem(R.id.menu_sort_by_duration);
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The executor is restored before the queued tasks run, so work they start runs normally.
        held.forEach(Runnable::run);
        // The last pick's order, each song once.
        ListView songs = list.findViewById(R.id.listView);
        assertTrue(until(() -> songs.getAdapter() != null && songs.getAdapter().getCount() == 3
                && text(row(songs, 0), R.id.textView1).equals("long.wav"), 60000));

        // long.wav was deleted after the scan: as on a phone, a player can't open it, nor be
        // prepared without a file.
        File wav = new File(storage, "Music/long.wav");
        assertTrue(wav.delete());
        // The shadow player now fails setDataSource on the deleted path with
        // FileNotFoundException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(wav.getPath()), new FileNotFoundException(wav.getPath()));
        // Every player created from here on follows device-like invalid-state behaviour, so
        // preparing it after the failed data source also fails.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        songs.performItemClick(null, 0, 0);
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // AudioPlayer gives up on the unreadable file: it finishes itself and shows the
        // corrupted-file toast.
        assertTrue(player.isFinishing());
        assertEquals("Corrupted File", ShadowToast.getTextOfLatestToast());
    }

    /**
     * beat (4 s) is shorter than the 10 s video, so export first asks how to proceed; choice 1
     * keeps the whole 10 s video with silence after the audio.
     */
    @Test
    public void shorterAudioAsksAndCanKeepTheWholeVideoSilentAfterIt() throws Exception {
        VideoViewActivity v = open();
        add(v, R.id.button, beat);
        shadowOf(v).clickMenuItem(R.id.action);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(v.getString(R.string.small_audio_lenght), shadowOf(ask).getTitle().toString());
        shadowOf(ask).clickOnItem(1);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        exported(v, "video,audio", 10);
    }

    /**
     * Cancel drops the choice: the dialog reopens with item 0 checked, and OK with it cuts the
     * video to the 4 s of audio.
     */
    @Test
    public void askedAgainAfterCancelOkExportsTheChoiceShownChecked() throws Exception {
        VideoViewActivity v = open();
        add(v, R.id.button, beat);
        shadowOf(v).clickMenuItem(R.id.action);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(ask).clickOnItem(1);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(v).clickMenuItem(R.id.action);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, ask.getListView().getCheckedItemPosition());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        exported(v, "video,audio", 4);
    }

    /**
     * Covers the audio rows: adding, duration labels, removing, editing through AudioPlayer, and
     * joining them for export.
     */
    @Test
    public void severalAudiosAreListedEditedRemovedAndJoined() throws Exception {
        VideoViewActivity v = open();
        // The add-music menu item is hidden until the first audio is chosen.
        assertFalse(v.addMusicItem.isVisible());
        add(v, R.id.button, beat);
        assertTrue(v.addMusicItem.isVisible());
        MediaPlayer first = v.audioPlayer;
        add(v, R.id.add_music, tune);
        // Adding a second audio releases the first one's player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        add(v, R.id.add_music, beat);
        ListView rows = v.findViewById(R.id.audioListView);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("00:03", text(row(rows, 1), R.id.durations));
        // Removing the duplicate third row leaves beat and tune.
        row(rows, 2).findViewById(R.id.cancel_music).performClick();
        assertEquals(2, rows.getAdapter().getCount());

        // Edit the 3 s tune down to its first 2 s: 4 s + 2 s of audio for the whole 10 s video.
        row(rows, 1).findViewById(R.id.edit_music).performClick();
        Intent toPlayer = shadowOf(v).getNextStartedActivity();
        assertEquals(tune.getAbsolutePath(), toPlayer.getStringExtra("audio_path_from_videoview"));
        // Editing trims the tune to 0 to 2000 ms, so the row shows the new file and 00:02.
        String edited = throughAudioPlayer(v, toPlayer);
        assertEquals(new File(edited).getName(), text(row(rows, 1), R.id.audio_name));
        assertEquals("00:02", text(row(rows, 1), R.id.durations));

        shadowOf(v).clickMenuItem(R.id.action);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // 4 s plus 2 s of audio is still shorter than the video; OK with the default choice gives
        // a 6 s output.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        exported(v, "video,audio", 6);
        // The finished screen goes: its player is released and its clock stops.
        MediaPlayer last = v.audioPlayer;
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
        // After destroy, a cleared trim label still empty a second later shows no timer keeps
        // writing to it.
        v.trimStartText.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", v.trimStartText.getText().toString());
    }

    /**
     * The toggle to keep the video's own sound appears once audio is chosen.
     */
    @Test
    public void keepingTheOriginalSoundMixesOneOrSeveralAudios() throws Exception {
        VideoViewActivity v = open();
        add(v, R.id.button, beat);
        View keep = v.findViewById(R.id.toggleButton);
        assertEquals(View.VISIBLE, keep.getVisibility());
        keep.performClick();
        // Range 1000 to 8900 ms gives 7.9 s.
        v.onRangeSeekBarValuesChanged(null, 1000, 8900);
        shadowOf(v).clickMenuItem(R.id.action);
        File out = exported(v, "video,audio", 7.9);
        // The mixed sound is encoded anew, so it is as long as the range to the millisecond.
        assertEquals(7.9, Double.parseDouble(MediaFiles.probe(out, "stream=duration").split(",")[1]), 0.1);
        out.delete();

        // The whole video with one audio: mixed by the untrimmed command.
        v = open();
        add(v, R.id.button, beat);
        v.findViewById(R.id.toggleButton).performClick();
        shadowOf(v).clickMenuItem(R.id.action);
        exported(v, "video,audio", 10).delete();

        // Several audios: merged into temp/audio_temp.mp3 first, then mixed with the video's sound.
        v = open();
        add(v, R.id.button, beat);
        add(v, R.id.add_music, tune);
        v.findViewById(R.id.toggleButton).performClick();
        shadowOf(v).clickMenuItem(R.id.action);
        exported(v, "video,audio", 10);
        // beat 4 s plus tune 3 s gives the 7 s temporary merge, within 0.3 s.
        assertEquals(7, MediaFiles.length(new File(storage, "AudioVideoMixer/temp/audio_temp.mp3")), 0.3);
    }

    /**
     * Copying the clip with -an gives a video with no audio stream; phone.Phone.boot is called
     * again once that file is on disk.
     */
    @Test
    public void aFailedExportIsToldAndAnUnreadableAudioClosesTheScreen() throws Exception {
        // A video without sound: keeping "its sound" leaves ffmpeg nothing to mix.
        File quiet = new File(storage, "Silent/quiet.mp4");
        quiet.getParentFile().mkdirs();
        new ProcessBuilder("ffmpeg", "-v", "error", "-i", new File(storage, "Movies/clip.mp4").getPath(),
                "-an", "-c", "copy", quiet.getPath()).inheritIO().start().waitFor();
        phone.Phone.boot(storage);
        VideoViewActivity v = openFrom(Robolectric.buildActivity(AlbumWiseVideos.class,
                new Intent().putExtra("Bucket name", "Silent")).setup().get());
        add(v, R.id.button, beat);
        v.findViewById(R.id.toggleButton).performClick();
        shadowOf(v).clickMenuItem(R.id.action);
        // The export ends when its progress dialog closes, not when the screen finishes, since a
        // failure keeps the screen open.
        assertTrue(until(() -> !v.progressDialog.isShowing(), 60000));
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(v.isFinishing());
        // A failed export leaves no mp4 in the save folder.
        assertEquals(0, new File(storage, "AudioVideoMixer").listFiles((dir, name) -> name.endsWith(".mp4")).length);

        File bad = new File(storage, "Music/bad.mp3");
        // A text file with an mp3 name cannot be played; choosing it toasts and closes the mixer.
        java.nio.file.Files.write(bad.toPath(), "not a song".getBytes());
        add(v, R.id.button, bad);
        assertEquals("Corrupted File", ShadowToast.getTextOfLatestToast());
        assertTrue(v.isFinishing());
    }

    /**
     * Trim-only export ignores the chosen mp3 and keeps the video's own sound over the full range.
     */
    @Test
    public void trimOnlyCutsTheRangeWithItsOwnSound() throws Exception {
        VideoViewActivity v = open();
        add(v, R.id.button, beat);
        v.onRangeSeekBarValuesChanged(null, 2000, 8000);
        v.openDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File out = exported(v, "video,audio", 6);
        // The video's own sound runs the whole range; the 4 s mp3 would have stopped at 4 s.
        assertEquals(6, Double.parseDouble(MediaFiles.probe(out, "stream=duration").split(",")[1]), CUT);
        // Exactly one screen, MyVideoList, is started after the export, and nothing after it.
        assertEquals(MyVideoList.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(v).getNextStartedActivity());
    }

    /** The folder "Movies" in AlbumWiseVideos, its one video opened in the mixer. */
    private VideoViewActivity open() throws Exception {
        // Outputs are named by the second the screen opened: a new screen waits for the next one.
        assertTrue(until(() -> System.currentTimeMillis() / 1000 > openedSecond, 2000));
        // The 2000 ms limit covers at most one second boundary.
        return openFrom(Robolectric.buildActivity(AlbumWiseVideos.class,
                new Intent().putExtra("Bucket name", "Movies")).setup().get());
    }

    /**
     * Builds the first row view from the album adapter and clicks its ll1 view, which starts the
     * mixer.
     */
    private VideoViewActivity openFrom(Activity album) throws Exception {
        ListView videos = album.findViewById(R.id.album_wise_images_gridview);
        assertTrue(until(() -> videos.getAdapter() != null, 60000));
        videos.getAdapter().getView(0, null, videos).findViewById(R.id.ll1).performClick();
        // Recorded at the moment of opening, the second open later waits past.
        openedSecond = System.currentTimeMillis() / 1000;
        screen = Robolectric.buildActivity(VideoViewActivity.class, shadowOf(album).getNextStartedActivity()).setup();
        return screen.get();
    }

    /** Taps the button or menu item that opens the audio list and hands back the audio as the list does. */
    private void add(VideoViewActivity v, int opener, File audio) {
        // add_music is a menu item; the other openers are buttons.
        if (opener == R.id.add_music) {
            shadowOf(v).clickMenuItem(opener);
        } else {
            v.findViewById(opener).performClick();
        }
        // Answers the request just started with a result carrying the audio path under "path", as
        // the audio list does.
        shadowOf(v).receiveResult(shadowOf(v).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", audio.getAbsolutePath()));
        // Pausing and resuming runs the screen's resume path, as returning from the list would.
        screen.pause().resume();
        // The menu is rebuilt on the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs AudioPlayer (the first 2 s when editing) and hands its mp3 back to the caller. */
    private String throughAudioPlayer(Activity caller, Intent toPlayer) throws Exception {
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, toPlayer).setup().get();
        // Only edits from the mixer narrow the range to 0 to 2000 ms; picks from the list keep the
        // whole audio.
        if (caller instanceof VideoViewActivity) {
            player.onRangeSeekBarValuesChanged(null, 0, 2000);
        }
        shadowOf(player).clickMenuItem(R.id.action);
        assertTrue(until(player::isFinishing, 60000));
        Intent result = shadowOf(player).getResultIntent();
        String mp3 = result.getStringExtra("pathofeditedaudio");
        assertTrue(mp3.endsWith(".mp3") && new File(mp3).isFile());
        // The result is passed back to the caller under the intent that started the player.
        shadowOf(caller).receiveResult(toPlayer, Activity.RESULT_OK, result);
        return mp3;
    }

    /** Waits for the export to finish the screen; the one mp4 in the save folder, its streams and length. */
    private File exported(VideoViewActivity v, String streams, double seconds) throws Exception {
        // A finished screen marks the export done; 60 s covers real ffmpeg runs.
        assertTrue(until(v::isFinishing, 60000));
        File[] outs = new File(storage, "AudioVideoMixer").listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, outs.length);
        assertEquals(streams, MediaFiles.streams(outs[0]));
        // Lengths are compared within CUT, as key-frame cuts round to about half a second.
        assertEquals(seconds, MediaFiles.length(outs[0]), CUT);
        return outs[0];
    }

    /**
     * A new row view is built from the adapter, so rows can be read without laying out the list.
     */
    private static View row(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    /**
     * Reads the text of a TextView found by id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
