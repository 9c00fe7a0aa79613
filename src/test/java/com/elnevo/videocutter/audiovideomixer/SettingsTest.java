/*
 * Robolectric tests open SettingsActivity from MainActivity's menu and use the Chane_path picker
 * to change the output folder. They then check that an audio cut and the saved audio list both
 * follow the chosen folder. boot builds a Music folder with one mp3, a nested Outputs/Mine, an
 * old.stuff folder, a hidden .thumbnails folder and a plain file. The picker must list only Music,
 * Outputs and old.stuff. pick delivers the picker's result code and intent back to settings with
 * receiveResult; the settings label and toast checked afterwards depend on that step.
 */
package com.elnevo.videocutter.audiovideomixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File storage;
    private MainActivity main;

    @Before
    public void boot() throws Exception {
        storage = tmp.newFolder("storage");
        MediaFiles.audio(new File(storage, "Music"), "tone.mp3", 3);
        new File(storage, "Outputs/Mine").mkdirs();
        new File(storage, "old.stuff").mkdirs();
        new File(storage, ".thumbnails").mkdirs();
        assertTrue(new File(storage, "notes").createNewFile());
        Phone.boot(storage);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SettingsActivity openSettings() {
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /**
     * The items are collected as a set of strings, so row order does not affect the check.
     */
    private static Set<String> rows(ListView list) {
        Set<String> names = new HashSet<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    /**
     * Clicks the first row whose item equals name, and throws AssertionError if no row matches.
     */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Opens Chane_path from settings, goes down through folders, ends it with done or back. */
    private Chane_path pick(SettingsActivity settings, boolean done, String... folders) {
        settings.findViewById(R.id.change_location).performClick();
        // The picker is started for a result, and its intent is kept so the result reaches that
        // same request.
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        Chane_path picker = Robolectric.buildActivity(Chane_path.class, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.listView1);
        assertEquals(Set.of("Music", "Outputs", "old.stuff"), rows(list));
        // Each tap descends one level, so folders must be given from the top down.
        for (String folder : folders) {
            tap(list, folder);
        }
        if (done) {
            shadowOf(picker).clickMenuItem(R.id.done);
        } else {
            picker.onBackPressed();
        }
        assertTrue(picker.isFinishing());
        shadowOf(settings).receiveResult(started.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        return picker;
    }

    private static String shown(SettingsActivity settings) {
        return ((TextView) settings.findViewById(R.id.location)).getText().toString();
    }

    @Test
    public void chosenNestedFolderIsShownAndAudioCutLandsThere() throws Exception {
        File chosen = new File(storage, "Outputs/Mine");
        SettingsActivity settings = openSettings();
        // Before any change, the shown location is storage/AudioVideoMixer.
        assertEquals(storage + "/AudioVideoMixer", shown(settings));
        Chane_path picker = pick(settings, true, "Outputs", "Mine");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The toast is the success string followed directly by the chosen path.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.success_changed_loc) + chosen,
                ShadowToast.getTextOfLatestToast());
        assertEquals(chosen.getPath(), shown(settings));

        // This starts the cut: the audiocutter button opens AudioListActivity_2, the single mp3
        // row opens AudioPlayer, and the player's action item saves the cut and finishes.
        main.findViewById(R.id.audiocutter).performClick();
        AudioListActivity_2 songs = Robolectric.buildActivity(AudioListActivity_2.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = songs.findViewById(R.id.listView);
        assertTrue(MediaFiles.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 60_000));
        list.performItemClick(null, 0, 0);
        AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class,
                shadowOf(songs).getNextStartedActivity()).setup().get();
        shadowOf(player).clickMenuItem(R.id.action);
        assertTrue(MediaFiles.until(player::isFinishing, 60_000));
        // Exactly one tone<digits>.mp3 must land in the chosen folder, longer than 2 s of the 3 s
        // source, and the default folder must never be created.
        File[] outputs = chosen.listFiles((dir, name) -> name.matches("tone\\d+\\.mp3"));
        assertEquals(1, outputs.length);
        assertTrue(MediaFiles.length(outputs[0]) > 2);
        assertFalse(new File(storage, "AudioVideoMixer").exists());
        // The saved list that opens next reads the chosen folder too.
        MyAudioList saves = Robolectric.buildActivity(MyAudioList.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        // The check waits for the adapter to exist with a single item, because the list may fill
        // after setup.
        assertTrue(MediaFiles.until(() -> saves.adapter != null && saves.adapter.getCount() == 1, 60_000));
        assertEquals(outputs[0].getName(), ((Music) saves.adapter.getItem(0)).getTitle());
    }

    @Test
    public void backWithoutDoneKeepsTheOldFolder() {
        SettingsActivity settings = openSettings();
        Chane_path picker = pick(settings, false, "Outputs");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertEquals(storage + "/AudioVideoMixer", shown(settings));
        // Backing out returns RESULT_CANCELED, and the "location" preferences never receive a
        // "changed_loc" key.
        assertFalse(settings.getSharedPreferences("location", 0).contains("changed_loc"));
    }

    @Test
    public void aFolderThatCannotBeListedOpensEmpty() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.change_location).performClick();
        Chane_path picker = Robolectric.buildActivity(Chane_path.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
        ListView list = picker.findViewById(R.id.listView1);
        // Gone since it was listed, so its listing fails as an unreadable folder's does.
        assertTrue(new File(storage, "Outputs/Mine").delete() && new File(storage, "Outputs").delete());
        // Tapping a folder whose listing fails must leave the picker with no rows.
        tap(list, "Outputs");
        assertEquals(0, list.getAdapter().getCount());
    }
}
