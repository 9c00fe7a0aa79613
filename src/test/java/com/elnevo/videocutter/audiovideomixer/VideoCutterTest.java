/*
 * Robolectric tests drive the video cutting path end to end: MainActivity's button,
 * Video_Folder_2, AlbumWiseVideos_2, Video_Cutter and finally MyVideoList. setUp writes one
 * 12-second clip under Movies. Each test calls Phone.boot itself, so the capping test can first
 * copy that clip into the save folder as a.mp4. drag turns percentages of the bar into touch
 * positions and sends press, move and lift events to RangeSeekBarView.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.elnevo.videocutter.audiovideomixer.MediaFiles.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCutterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File storage, source, saveFolder;

    @Before
    public void setUp() throws Exception {
        storage = tmp.newFolder("storage");
        // With a 12 s clip, percentages map to whole seconds: 25 % is 3 s and 75 % is 9 s.
        source = MediaFiles.video(new File(storage, "Movies"), "clip.mp4", 12);
        saveFolder = new File(storage, "AudioVideoMixer");
    }

    @Test
    public void cutsTheChosenRangeFromMainActivityAndListsIt() throws Exception {
        phone.Phone.boot(storage);
        // The size is recorded so the test can show that cutting leaves the source file untouched.
        long sourceSize = source.length();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.video_cutter).performClick();
        Activity folders = Robolectric.buildActivity(Video_Folder_2.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView folderList = folders.findViewById(R.id.listViewAlbum);
        assertTrue(until(() -> folderList.getAdapter() != null, 60000));
        // Only Movies holds media at this point, so exactly one folder row is expected.
        assertEquals(1, folderList.getAdapter().getCount());
        folderList.performItemClick(null, 0, 0);
        Activity album = Robolectric.buildActivity(AlbumWiseVideos_2.class,
                shadowOf(folders).getNextStartedActivity()).setup().get();
        ListView videoList = album.findViewById(R.id.album_wise_images_gridview);
        assertTrue(until(() -> videoList.getAdapter() != null, 60000));
        // The click goes to the row's ll1 view rather than to a list item click.
        videoList.getAdapter().getView(0, null, videoList).findViewById(R.id.ll1).performClick();
        Intent toCutter = shadowOf(album).getNextStartedActivity();
        assertEquals(source.getAbsolutePath(), toCutter.getStringExtra("videopath"));
        Activity cutter = Robolectric.buildActivity(Video_Cutter.class, toCutter).setup().get();
        TextView info = cutter.findViewById(R.id.textTime);
        // The "of 00:12" suffix appears once the clip's duration has been read.
        assertTrue(until(() -> info.getText().toString().endsWith("of 00:12"), 60000));

        // End thumb to 75 % (9 s), start thumb to 25 % (3 s): 6 s kept; -t taken as the end gives 9 s,
        // start and length swapped 3 s.
        RangeSeekBarView bar = cutter.findViewById(R.id.timeLineBar);
        drag(bar, 100, 75);
        drag(bar, 0, 25);
        assertEquals("00:03 – 00:09 of 00:12", info.getText().toString());
        cutter.findViewById(R.id.btSave).performClick();
        // The save counts as done when the cutter starts its next screen.
        assertTrue(until(() -> shadowOf(cutter).peekNextStartedActivity() != null, 60000));

        // A completed save finishes the cutter and both screens that led to it.
        assertTrue(cutter.isFinishing() && album.isFinishing() && folders.isFinishing());
        File[] cuts = saveFolder.listFiles();
        assertEquals(1, cuts.length);
        assertTrue(cuts[0].getName().matches("clip\\d+\\.mp4"));
        // The cut must last 6 s, plus or minus 1, while the source keeps its size and its 12 s
        // length.
        assertEquals(6, MediaFiles.length(cuts[0]), 1);
        assertEquals(sourceSize, source.length());
        assertEquals(12, MediaFiles.length(source), 0.5);

        // The next screen is MyVideoList, and its only row is the new cut, identified by path.
        Intent toList = shadowOf(cutter).getNextStartedActivity();
        assertEquals(MyVideoList.class.getName(), toList.getComponent().getClassName());
        Activity saved = Robolectric.buildActivity(MyVideoList.class, toList).setup().get();
        ListView savedList = saved.findViewById(R.id.album_wise_images_gridview);
        assertTrue(until(() -> savedList.getAdapter() != null, 60000));
        assertEquals(1, savedList.getAdapter().getCount());
        assertEquals(cuts[0].getAbsolutePath(), ((Video) savedList.getAdapter().getItem(0)).getMoviePath());
    }

    @Test
    public void selectionIsCappedAtMaxDurationAndTheOtherThumbFollows() throws Exception {
        // AudioMixer2 shows <storage>/AudioVideoMixer/a.mp4 with a 10 s cap.
        saveFolder.mkdirs();
        // The copy gives the mixer a 12 s a.mp4, longer than its 10 s cap.
        Files.copy(source.toPath(), new File(saveFolder, "a.mp4").toPath());
        phone.Phone.boot(storage);
        Activity mixer = Robolectric.buildActivity(AudioMixer2.class).setup().get();
        TextView info = mixer.findViewById(R.id.textTime);
        assertTrue(until(() -> info.getText().toString().endsWith("of 00:12"), 60000));
        // The default selection is already capped at 10 s.
        assertEquals("00:00 – 00:10 of 00:12", info.getText().toString());
        RangeSeekBarView bar = mixer.findViewById(R.id.timeLineBar);
        // 83 % of 12 s is about 10 s, where the end thumb sits, so the press grabs the end thumb;
        // moving it to 12 s drags the start along to 2 s and keeps the span at 10 s.
        drag(bar, 83, 100);
        assertEquals("00:02 – 00:12 of 00:12", info.getText().toString());
        // 16 % is about 2 s, where the start thumb now sits; moving it to 0 pulls the end back to
        // 10 s.
        drag(bar, 16, 0);
        assertEquals("00:00 – 00:10 of 00:12", info.getText().toString());
    }

    @Test
    public void ffmpegFailureShowsErrorAndCancelLeavesWithoutFile() throws Exception {
        phone.Phone.boot(storage);
        // The app's ffmpeg file is deleted and replaced by a shell script that always exits with
        // status 1.
        File ffmpeg = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "ffmpeg");
        ffmpeg.delete();
        Files.write(ffmpeg.toPath(), "#!/bin/sh\nexit 1\n".getBytes());
        ffmpeg.setExecutable(true);
        Intent intent = new Intent().putExtra("videopath", source.getAbsolutePath()).putExtra("position", 0);
        Activity cutter = Robolectric.buildActivity(Video_Cutter.class, intent).setup().get();
        TextView info = cutter.findViewById(R.id.textTime);
        assertTrue(until(() -> info.getText().toString().endsWith("of 00:12"), 60000));

        cutter.findViewById(R.id.btSave).performClick();
        assertTrue(until(() -> ShadowToast.getTextOfLatestToast() != null, 60000));
        // The toast reports the exit code, and the screen stays open so the user can cancel.
        assertEquals("ffmpeg failed with exit code 1", ShadowToast.getTextOfLatestToast());
        assertFalse(cutter.isFinishing());

        cutter.findViewById(R.id.btCancel).performClick();
        assertTrue(cutter.isFinishing());
        // Cancel must finish without starting another screen, and the save folder must be absent
        // or empty.
        assertNull(shadowOf(cutter).getNextStartedActivity());
        File[] left = saveFolder.listFiles();
        assertTrue(left == null || left.length == 0);
    }

    // A finger pressed at one value (percent of the bar) and lifted at another.
    private static void drag(View bar, float from, float to) {
        // The thumb is 16 dp, converted to pixels with the screen density; the usable track is the
        // width minus both paddings minus one thumb.
        float thumb = 16 * bar.getResources().getDisplayMetrics().density;
        float length = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - thumb;
        float y = bar.getHeight() / 2f;
        // Value 0 sits at the thumb's centre, paddingLeft plus half a thumb, and each percent adds
        // a hundredth of the track length.
        float x0 = bar.getPaddingLeft() + thumb / 2 + from * length / 100;
        float x1 = bar.getPaddingLeft() + thumb / 2 + to * length / 100;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
        // A move to the midpoint at 10 ms comes before the lift at 20 ms, so the view sees a drag
        // and not a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y, 0));
    }
}
