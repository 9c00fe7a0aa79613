// Stand-in phone (Robolectric): what a phone's media scanner learns of a file (its type from the
// extension, its duration and tags from Debian's ffprobe) and the scan of one path into the media
// store. Also answers MediaPlayer's question for a file's duration.
package phone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class Media {

    static final String FFPROBE = "/usr/bin/ffprobe";

    /** What ffprobe reads from a playable file; a tag it lacks stays null. */
    static final class Info {
        long durationMs;
        String title, artist, album;
        Integer year;
    }

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        types("audio/mpeg", "mp3");
        types("audio/mp4", "m4a");
        types("audio/aac", "aac");
        types("audio/x-wav", "wav");
        types("audio/ogg", "ogg", "oga", "opus");
        types("audio/flac", "flac");
        types("audio/amr", "amr");
        types("audio/x-ms-wma", "wma");
        types("audio/3gpp", "3ga");
        types("video/mp4", "mp4", "m4v");
        types("video/3gpp", "3gp", "3gpp");
        types("video/x-matroska", "mkv");
        types("video/webm", "webm");
        types("video/mp2ts", "ts");
        types("video/avi", "avi");
        types("video/quicktime", "mov");
        types("video/x-flv", "flv");
        types("video/x-ms-wmv", "wmv");
        types("video/mpeg", "mpg", "mpeg");
    }

    private static void types(String mimeType, String... extensions) {
        for (String extension : extensions) {
            MIME_TYPES.put(extension, mimeType);
        }
    }

    private Media() {
    }

    /** The audio or video type a phone gives the file's extension; null for other files. */
    static String mimeTypeOf(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** Reads the file with ffprobe; null when the file is missing or ffprobe can't play it. */
    static Info probe(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            Process process = new ProcessBuilder(FFPROBE, "-v", "error", "-show_entries",
                    "format=duration:format_tags=title,artist,album,date", "-of", "default=nw=1", path)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            Info info = new Info();
            boolean timed = false;
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = out.readLine()) != null) {
                    int eq = line.indexOf('=');
                    if (eq < 0) {
                        continue;
                    }
                    String key = line.substring(0, eq).toLowerCase(Locale.ROOT);
                    String value = line.substring(eq + 1).trim();
                    if (key.equals("duration") && value.matches("[0-9.]+")) {
                        info.durationMs = Math.round(Double.parseDouble(value) * 1000);
                        timed = true;
                    } else if (key.equals("tag:title") && !value.isEmpty()) {
                        info.title = value;
                    } else if (key.equals("tag:artist") && !value.isEmpty()) {
                        info.artist = value;
                    } else if (key.equals("tag:album") && !value.isEmpty()) {
                        info.album = value;
                    } else if (key.equals("tag:date") && value.matches("[0-9]{4}.*")) {
                        info.year = Integer.parseInt(value.substring(0, 4));
                    }
                }
            }
            return process.waitFor() == 0 && timed ? info : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Scans one path as a phone's media scanner does: its old row goes, and an audio or video file
     * that is there comes back in with its duration and tags. Returns the new row's URI, or null
     * when the file is gone or is not media.
     */
    static Uri scan(ContentResolver resolver, String path) {
        resolver.delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?",
                new String[]{path});
        String mimeType = mimeTypeOf(path);
        if (mimeType == null || !new File(path).isFile()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Info info = probe(path);
        if (info != null) {
            values.put(MediaStore.MediaColumns.DURATION, info.durationMs);
            if (info.title != null) {
                values.put(MediaStore.MediaColumns.TITLE, info.title);
            }
            if (info.artist != null) {
                values.put(MediaStore.Audio.AudioColumns.ARTIST, info.artist);
            }
            if (info.album != null) {
                values.put(MediaStore.Audio.AudioColumns.ALBUM, info.album);
            }
            if (info.year != null) {
                values.put(MediaStore.Audio.AudioColumns.YEAR, info.year);
            }
        }
        Uri table = mimeType.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        return resolver.insert(table, values);
    }

    /** The file a player's data source names: a path or a file: URI. */
    static String pathOf(String source) {
        return source.startsWith("file:") ? Uri.parse(source).getPath() : source;
    }

    /** MediaPlayer's view of a data source: its real duration, or null (not playable). */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        Info info = probe(pathOf(ReflectionHelpers.<String>getField(source, "dataSource")));
        return info == null ? null : new ShadowMediaPlayer.MediaInfo((int) info.durationMs, 0);
    }
}
