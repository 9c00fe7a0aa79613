/*
 * Robolectric tests for the album list and the AudioMixer2 screen, run against a temporary storage
 * tree that Phone.boot hands to the app. Each test starts from the same tree: two one-second
 * videos under Movies and a twenty-second a.mp4 in the save folder. Loading and saving results are
 * not read at once: each check polls with MediaFiles.until for up to 60 s.
 */
package com.elnevo.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File storage, saveFolder;

    @Before
    public void boot() throws Exception {
        storage = tmp.newFolder("storage");
        saveFolder = new File(storage, "AudioVideoMixer");
        MediaFiles.video(new File(storage, "Movies"), "m1.mp4", 1);
        MediaFiles.video(new File(storage, "Movies"), "m2.mp4", 1);
        // At twenty seconds a.mp4 is longer than the ten seconds the mixer keeps, so a save has to
        // trim it; the failure test deletes this file.
        MediaFiles.video(saveFolder, "a.mp4", 20);
        Phone.boot(storage);
    }

    @Test
    public void audioAlbumListShowsVideoFoldersWithCounts() throws Exception {
        AudioAlbumList screen = Robolectric.buildActivity(AudioAlbumList.class).setup().get();
        ListView list = screen.findViewById(R.id.listViewAlbum);
        // The adapter is only set once the scan completes, so the test waits for it before reading
        // rows.
        assertTrue(MediaFiles.until(() -> list.getAdapter() != null, 60_000));
        ListAdapter adapter = list.getAdapter();
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each index.
            android.view.View row = adapter.getView(i, null, list);
            rows.put(((TextView) row.findViewById(R.id.list_gallery_album_tv_albumname)).getText().toString(),
                    ((TextView) row.findViewById(R.id.list_gallery_album_tv_count)).getText().toString());
        }
        // Movies holds two videos and the save folder one; each count is shown as "(n) " with a
        // trailing space, and Map equality ignores row order.
        assertEquals(Map.of("Movies", "(2) ", "AudioVideoMixer", "(1) "), rows);
    }

    @Test
    public void audioAlbumListLoadsOnceReadAccessIsAllowed() throws Exception {
        // With read access denied, setup makes the screen ask for it; the recorded request is then
        // granted, as if the user had allowed it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AudioAlbumList screen = Robolectric.buildActivity(AudioAlbumList.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Two results of 0 (PERMISSION_GRANTED) are passed, one per requested permission.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        ListView list = screen.findViewById(R.id.listViewAlbum);
        assertTrue(MediaFiles.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 60_000));
    }

    @Test
    public void audioMixer2SavesAtMostTenSecondsIntoTheSaveFolder() throws Exception {
        AudioMixer2 screen = Robolectric.buildActivity(AudioMixer2.class).setup().get();
        TextView info = screen.findViewById(R.id.textTime);
        // The default range over the 20 s source starts at 00:00 and stops at the ten-second cap.
        assertTrue(MediaFiles.until(() -> info.getText().toString().startsWith("00:00 – 00:10"), 60_000));
        screen.findViewById(R.id.btSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        File[] cut = new File[1];
        assertTrue(MediaFiles.until(() -> {
            // The digits in the pattern keep the source a.mp4 from matching, so only the new cut
            // is counted.
            File[] found = saveFolder.listFiles((dir, name) -> name.matches("a\\d+\\.mp4"));
            cut[0] = found.length == 1 ? found[0] : null;
            // A file can exist before it is fully written, so the poll also requires it to probe
            // with at least one stream.
            return cut[0] != null && probed(cut[0]);
        }, 60_000));
        assertTrue(MediaFiles.until(() -> !dialog.isShowing(), 60_000));
        double seconds = MediaFiles.length(cut[0]);
        // The window of 8 to 11 s allows for rounding around the ten-second cut.
        assertTrue("cut is " + seconds + " s", seconds > 8 && seconds < 11);
    }

    /**
     * Any probe error counts as "not ready yet", which keeps the polling loop going instead of
     * failing the test.
     */
    private static boolean probed(File file) {
        try {
            return !MediaFiles.streams(file).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void failedSaveShowsToastAndCancelCloses() throws Exception {
        // Without a source file the save fails; the test expects the toast text as shown, a
        // dismissed progress dialog, and a cancel button that still finishes the screen.
        new File(saveFolder, "a.mp4").delete();
        AudioMixer2 screen = Robolectric.buildActivity(AudioMixer2.class).setup().get();
        screen.findViewById(R.id.btSave).performClick();
        assertTrue(MediaFiles.until(() -> ShadowToast.getTextOfLatestToast() != null, 60_000));
        assertEquals("cantu play", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.btCancel).performClick();
        assertTrue(screen.isFinishing());
    }
}
