/*
 * Robolectric tests reach MyAudioList and MyVideoList through MainActivity's menu and the
 * Saved_AudioVideo_Folder screen. They check row order and row details, then drive the row menu's
 * open, delete, share, details and rename actions. The list field holds whichever list activity
 * open most recently built. The menu, answer and rename helpers act on the latest dialog and idle
 * the main looper, so click handlers run before the assertions. inStore looks a path up in
 * MediaStore to confirm the store followed each change on disk.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved-files lists (MyAudioList, MyVideoList) reached from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class SavedFilesTest {

    /**
     * Milliseconds in a day, used to back-date the fixture files.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /** One storage for the class: FileProvider keeps the roots it first read for its authority. */
    private static File storage;

    private File folder, audioOld, audioNew, videoOld, videoNew;
    /**
     * Set by open; rename and the casts in the tests act on it, so each test must call open first.
     */
    private Activity list;

    @Before
    public void setUp() throws Exception {
        // Created only on the first setUp; later tests reuse the same directory.
        if (storage == null) {
            storage = Files.createTempDirectory("savedfiles").toFile();
        }
        // Deletes only the files inside each top-level folder and keeps the folders, so each test
        // starts from the same contents.
        for (File f : storage.listFiles()) {
            for (File g : f.listFiles()) {
                g.delete();
            }
        }
        folder = new File(storage, "AudioVideoMixer");
        long now = System.currentTimeMillis();
        // The old files are dated three days back and the new ones one day back, so a newest-first
        // list shows song_b before song_a.
        audioOld = dated(MediaFiles.audio(folder, "song_a.mp3", 2), now - 3 * DAY);
        audioNew = dated(MediaFiles.audio(folder, "song_b.mp3", 3), now - DAY);
        videoOld = dated(MediaFiles.video(folder, "clip_a.mp4", 2), now - 3 * DAY);
        videoNew = dated(MediaFiles.video(folder, "clip_b.mp4", 3), now - DAY);
        // These files sit outside the save folder, so the lists must still count only the two
        // saved files of their type.
        MediaFiles.audio(new File(storage, "Music"), "other.mp3", 2);
        MediaFiles.video(new File(storage, "Movies"), "other.mp4", 2);
        Phone.boot(storage);
    }

    @Test
    public void audioListShowsSavedAudioNewestFirstAndDeletesOnYesOnly() throws Exception {
        ListView rows = open(R.id.saved_audio, MyAudioList.class);
        assertEquals(2, rows.getAdapter().getCount());
        View first = row(rows, 0);
        assertEquals("song_b.mp3", text(first, R.id.title));
        // A three-second file shows as hours, minutes and seconds.
        assertEquals("00:00:03", text(first, R.id.durations));
        assertEquals(MyAudioList.readableFileSize(audioNew.length()), text(first, R.id.size));
        Date modified = new Date(audioNew.lastModified());
        // The expected date and time are formatted here with the default locale, and the row must
        // match both patterns.
        assertEquals(new SimpleDateFormat("MMMM dd, yyyy").format(modified), text(first, R.id.date));
        assertEquals(new SimpleDateFormat("hh:mm aaa").format(modified), text(first, R.id.time));
        assertEquals("song_a.mp3", text(row(rows, 1), R.id.title));

        // Row 1, item 1 asks to delete song_a; the negative answer must keep the file and both
        // rows.
        menu(rows, 1, 1);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(audioOld.exists());
        assertEquals(2, rows.getAdapter().getCount());

        menu(rows, 1, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(audioOld.exists());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("song_b.mp3", text(row(rows, 0), R.id.title));
        // The MediaStore entry is polled because its removal may trail the file deletion; the
        // other file's entry must survive.
        assertTrue(MediaFiles.until(() -> !inStore(audioOld), 60000));
        assertTrue(inStore(audioNew));
    }

    @Test
    public void videoListShowsSavedVideosWithDetailsDeletesAndBackClearsSelection() throws Exception {
        ListView rows = open(R.id.saved_video, MyVideoList.class);
        assertEquals(2, rows.getAdapter().getCount());
        View first = row(rows, 0);
        // Video titles are shown without the extension, unlike audio titles such as song_b.mp3.
        assertEquals("clip_b", text(first, R.id.title));
        assertEquals("00:00:03", text(first, R.id.durations));
        assertEquals(MyVideoList.readableFileSize(videoNew.length()), text(first, R.id.size));
        assertEquals("clip_a", text(row(rows, 1), R.id.title));

        // Item 3 opens details for clip_b; its small size is expected to read 0 MB.
        menu(rows, 0, 3);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("clip_b.mp4", text(details.findViewById(R.id.text1)));
        assertEquals("0 MB", text(details.findViewById(R.id.text2)));
        // The details dialog uses the dd MMM yyyy pattern, not the list row's MMMM dd, yyyy.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date(videoNew.lastModified())),
                text(details.findViewById(R.id.text3)));
        assertEquals(videoNew.getAbsolutePath(), text(details.findViewById(R.id.text4)));
        details.findViewById(R.id.buttondialogok).performClick();

        menu(rows, 0, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(videoNew.exists());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("clip_a", text(row(rows, 0), R.id.title));
        assertTrue(MediaFiles.until(() -> !inStore(videoNew), 60000));
        assertTrue(inStore(videoOld));

        ((MyVideoList) list).selectedPositions.add(0);
        list.onBackPressed();
        assertFalse(list.isFinishing());
        assertTrue(((MyVideoList) list).selectedPositions.isEmpty());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void renameMovesTheFileUpdatesTheStoreAndReloadsTheList() throws Exception {
        ListView rows = open(R.id.saved_audio, MyAudioList.class);
        // Tapping row 0 and cancelling its menu leaves song_b, the newest file, as the rename
        // target before openDialog is called directly.
        menu(rows, 0, -1);
        // Kept so that a reload can be detected by a new adapter instance.
        Object oldAdapter = rows.getAdapter();
        ((MyAudioList) list).openDialog();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = find(rename.getWindow().getDecorView(), EditText.class);
        assertEquals("song_b.mp3", name.getText().toString());
        name.setText("tune.mp3");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the rename button posted before the file and store are checked.
        shadowOf(Looper.getMainLooper()).idle();

        File renamed = new File(folder, "tune.mp3");
        assertFalse(audioNew.exists());
        assertTrue(renamed.exists());
        // The store entry must move to the new path, not just lose the old one.
        assertFalse(inStore(audioNew));
        assertTrue(inStore(renamed));
        // A reload counts only as a different adapter instance that again has both rows.
        assertTrue(MediaFiles.until(() -> rows.getAdapter() != oldAdapter && rows.getAdapter().getCount() == 2, 60000));
        // The renamed file still sorts first, and the list shows its new name.
        assertEquals("tune.mp3", text(row(rows, 0), R.id.title));
        assertEquals("song_a.mp3", text(row(rows, 1), R.id.title));
    }

    @Test
    public void aFailedRenameKeepsTheFilesAndANameWithoutExtensionStillDeletes() throws Exception {
        // setUp does not run between the two passes, so the video pass runs after the audio pass
        // renamed and then deleted its own file.
        for (Class<? extends Activity> cls : List.of(MyAudioList.class, MyVideoList.class)) {
            boolean audio = cls == MyAudioList.class;
            File taken = audio ? audioOld : videoOld, shown = audio ? audioNew : videoNew;
            long takenLength = taken.length();
            ListView rows = open(audio ? R.id.saved_audio : R.id.saved_video, cls);
            ShadowToast.reset();
            // Renaming to an existing file's name and renaming to an empty name must each fail
            // with a toast, leave both files in place and leave the taken file's length unchanged.
            rename(rows, taken.getName());
            rename(rows, "");
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
            assertTrue(shown.exists());
            assertEquals(takenLength, taken.length());
            assertEquals(2, rows.getAdapter().getCount());

            // A name with no extension succeeds and is then shown as "tune" in both lists.
            rename(rows, "tune");
            assertTrue(MediaFiles.until(() -> rows.getAdapter().getCount() == 2 && text(row(rows, 0), R.id.title).equals("tune"), 60000));
            menu(rows, 0, 1);
            answer(DialogInterface.BUTTON_POSITIVE);
            // Delete must also work for a file whose name has no extension.
            assertFalse(new File(folder, "tune").exists());
            assertEquals(1, rows.getAdapter().getCount());
        }
    }

    /** Taps the first row, cancels its menu and gives its file the name in the list's rename dialog. */
    private void rename(ListView rows, String name) {
        // Cancelling the menu on row 0 makes the newest file the one to rename.
        menu(rows, 0, -1);
        // openDialog is called on the concrete list class, so the cast follows the list that open
        // built.
        if (list instanceof MyAudioList) {
            ((MyAudioList) list).openDialog();
        } else {
            ((MyVideoList) list).openDialog();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the rename handler finish, including any toast it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openAndShareHandOutProviderUrisOfTheFile() throws Exception {
        ListView rows = open(R.id.saved_audio, MyAudioList.class);
        menu(rows, 1, 0);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertNotEquals(0, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertResolvesTo(view.getData(), audioOld);

        // Item 2 shares row 0; the file must arrive as the EXTRA_STREAM URI of a SEND intent.
        menu(rows, 0, 2);
        Intent send = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertResolvesTo(send.getParcelableExtra(Intent.EXTRA_STREAM), audioNew);

        rows = open(R.id.saved_video, MyVideoList.class);
        menu(rows, 1, 0);
        view = shadowOf(list).getNextStartedActivity();
        assertEquals("video/*", view.getType());
        assertNotEquals(0, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertResolvesTo(view.getData(), videoOld);
    }

    /**
     * Fails the test at once if the file system rejects the timestamp, since the row order depends
     * on it.
     */
    private static File dated(File file, long time) {
        assertTrue(file.setLastModified(time));
        return file;
    }

    /** MainActivity's menu, the saved-files screen's button, then the list once it has loaded. */
    private ListView open(int button, Class<? extends Activity> cls) throws Exception {
        // Each call starts a fresh MainActivity; its R.id.action menu item starts the saved-files
        // screen.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action);
        Activity saved = Robolectric.buildActivity(Saved_AudioVideo_Folder.class,
                next(main, Saved_AudioVideo_Folder.class)).setup().get();
        saved.findViewById(button).performClick();
        list = Robolectric.buildActivity(cls, next(saved, cls)).setup().get();
        ListView rows = list.findViewById(R.id.album_wise_images_gridview);
        assertTrue(MediaFiles.until(() -> rows.getAdapter() != null, 60000));
        return rows;
    }

    /**
     * Takes started intents in order, skips any for other classes, and returns the first one aimed
     * at cls.
     */
    private static Intent next(Activity from, Class<?> cls) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(cls.getName()));
        return intent;
    }

    private static View row(ListView rows, int i) {
        // Passing a null convertView builds a fresh row view.
        return rows.getAdapter().getView(i, null, rows);
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps row i and picks menu item (0 open, 1 delete, 2 share, 3 details; -1 cancels). */
    private static void menu(ListView rows, int i, int item) {
        row(rows, i).performClick();
        // The row tap shows this menu; a real item click passes the position as both the position
        // and the id.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        if (item < 0) {
            menu.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            menu.getListView().performItemClick(null, item, item);
        }
        // Idling runs whatever the click posted, such as a follow-up dialog or a list reload.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the external Files table by absolute path; moveToFirst is true only when some row
     * matches, and the cursor is closed on return.
     */
    private static boolean inStore(File file) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), new String[]{"_id"},
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            return c.moveToFirst();
        }
    }

    /** The provider resolves the URI to the file: its name and size (closing a stream fails on Java 17). */
    private static void assertResolvesTo(Uri uri, File file) {
        // The hand-out must be a content URI from the app's provider, never a raw file path.
        assertEquals(ContentResolver.SCHEME_CONTENT, uri.getScheme());
        assertEquals("com.elnevo.videocutter.audiovideomixer.provider", uri.getAuthority());
        // A null projection asks the provider for its default columns, which are read here as
        // OpenableColumns.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(file.getName(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /**
     * A depth-first search that returns the first view of the given type in child order, or null
     * if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
