// Stand-in phone (Robolectric): the media store, registered for authority "media" in place of
// Robolectric's fake, kept as the older MediaStore kept it: one SQLite files table whose _data is
// the file's real path, with audio and video views over it. Queries are built the old way,
// "SELECT cols FROM view WHERE (selection) ORDER BY sortOrder", so selections such as
// "1) GROUP BY 1,(2" work as they did on those phones.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaProvider extends ContentProvider {

    private static final int AUDIO = 1, AUDIO_ID = 2, VIDEO = 3, VIDEO_ID = 4, FILES = 5, VIDEO_THUMBNAILS = 6;

    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only these six URIs on the external volume are matched, so any other, such as images or
        // the internal volume, makes match throw; Android's media provider serves those as well.
        URIS.addURI(MediaStore.AUTHORITY, "external/audio/media", AUDIO);
        URIS.addURI(MediaStore.AUTHORITY, "external/audio/media/#", AUDIO_ID);
        URIS.addURI(MediaStore.AUTHORITY, "external/video/media", VIDEO);
        URIS.addURI(MediaStore.AUTHORITY, "external/video/media/#", VIDEO_ID);
        URIS.addURI(MediaStore.AUTHORITY, "external/file", FILES);
        URIS.addURI(MediaStore.AUTHORITY, "external/video/thumbnails", VIDEO_THUMBNAILS);
    }

    private static final String[] THUMBNAIL_COLUMNS = {"_id", "_data", "video_id", "kind", "width", "height"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The helper is given no database name, so the store lives in memory and starts empty each
        // time the provider is created, unlike Android's, which keeps its database on disk.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                        + " _display_name TEXT, title TEXT, title_key TEXT, mime_type TEXT, media_type INTEGER,"
                        + " _size INTEGER, duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                        + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, album TEXT,"
                        + " artist TEXT, year INTEGER, is_music INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE VIEW audio AS SELECT * FROM files WHERE media_type="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
                db.execSQL("CREATE VIEW video AS SELECT * FROM files WHERE media_type="
                        + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    private static int match(Uri uri) {
        int match = URIS.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return match;
    }

    /** The media type a table holds, 0 for the files table. */
    private static int mediaType(int match) {
        switch (match) {
            case AUDIO:
            case AUDIO_ID:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            case VIDEO:
            case VIDEO_ID:
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            default:
                return 0;
        }
    }

    /** The row id clause of an item URI and the caller's selection, in parentheses, joined. */
    private static String where(Uri uri, int match, String selection, boolean ofFiles) {
        List<String> parts = new ArrayList<>();
        if (ofFiles && mediaType(match) != 0) {
            parts.add("media_type=" + mediaType(match));
        }
        if (match == AUDIO_ID || match == VIDEO_ID) {
            parts.add("_id=" + ContentUris.parseId(uri));
        }
        if (!TextUtils.isEmpty(selection)) {
            parts.add("(" + selection + ")");
        }
        return parts.isEmpty() ? null : TextUtils.join(" AND ", parts);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        Cursor cursor;
        if (match == VIDEO_THUMBNAILS) {
            // A thumbnails query always gives an empty cursor with the asked-for columns, unlike
            // Android's provider, which returns rows for the thumbnails it has made.
            cursor = new MatrixCursor(projection != null ? projection : THUMBNAIL_COLUMNS);
        } else {
            String view = match == AUDIO || match == AUDIO_ID ? "audio"
                    : match == VIDEO || match == VIDEO_ID ? "video" : "files";
            String where = where(uri, match, selection, false);
            String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection))
                    + " FROM " + view + (where == null ? "" : " WHERE " + where)
                    + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
            cursor = db.rawQuery(sql, selectionArgs);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Adds a row for the file at _data. What the caller leaves out is filled in as a phone derives
     * it from the path: name, title, type, size, folder (bucket), dates, and for audio is_music.
     */
    @Override
    public Uri insert(Uri uri, ContentValues given) {
        int match = match(uri);
        String path = given == null ? null : given.getAsString(MediaStore.MediaColumns.DATA);
        if ((match != AUDIO && match != VIDEO && match != FILES) || path == null) {
            throw new UnsupportedOperationException("Invalid insert into " + uri);
        }
        File file = new File(path);
        File folder = file.getAbsoluteFile().getParentFile();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mimeType = Media.mimeTypeOf(path);
        int mediaType = match != FILES ? mediaType(match)
                : mimeType == null ? 0 : mimeType.startsWith("audio/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        long modified = file.exists() ? file.lastModified() : System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("_display_name", name);
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        values.put("mime_type", mimeType);
        values.put("_size", file.length());
        values.put("bucket_id", folder.getPath().toLowerCase(Locale.ROOT).hashCode());
        values.put("bucket_display_name", folder.getName());
        values.put("datetaken", modified);
        values.put("date_added", modified / 1000);
        values.put("date_modified", modified / 1000);
        if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
            values.put("is_music", 1);
            values.put("artist", MediaStore.UNKNOWN_STRING);
            values.put("album", folder.getName());
        }
        values.putAll(given);
        values.put("media_type", mediaType);
        if (!values.containsKey("title_key") && values.getAsString("title") != null) {
            values.put("title_key", values.getAsString("title").toLowerCase(Locale.ROOT));
        }
        long id = db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (id == -1) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        // No thumbnail rows are ever kept here, so deleting them (and updating them, below)
        // changes nothing and returns 0.
        if (match == VIDEO_THUMBNAILS) {
            return 0;
        }
        int count = db.delete("files", where(uri, match, selection, true), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (match == VIDEO_THUMBNAILS) {
            return 0;
        }
        int count = db.update("files", values, where(uri, match, selection, true), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int match = match(uri);
        switch (match) {
            case AUDIO:
                return "vnd.android.cursor.dir/audio";
            case VIDEO:
                return "vnd.android.cursor.dir/video";
            case VIDEO_THUMBNAILS:
                return "vnd.android.cursor.dir/video_thumb";
            case FILES:
                return "vnd.android.cursor.dir/file";
            default:
                try (Cursor row = query(uri, new String[]{"mime_type"}, null, null, null)) {
                    return row.moveToFirst() ? row.getString(0) : null;
                }
        }
    }
}
