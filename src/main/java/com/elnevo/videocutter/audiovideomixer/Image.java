/*
 * Captures one video row from a MediaStore cursor as fixed values (title, file path, MIME type and
 * id) and exposes them through getters.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class Image {


    private final int id;
    private final String title;
    private final String imagePath;
    private final String mimeType;



    /**
     * Reads the row the cursor currently points at and does not move it. Only the title column is
     * fetched with getColumnIndexOrThrow; the other three use getColumnIndex.
     */
    public Image(Cursor c, Cursor c1, Context context) {
        this.title = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
        this.imagePath = c.getString(c
                .getColumnIndex(MediaStore.Video.Media.DATA));
        this.mimeType = c.getString(c
                .getColumnIndex(MediaStore.Video.Media.MIME_TYPE));

        this.id = c.getInt(c.getColumnIndex(MediaStore.Video.Media._ID));



    }

    public String getMimeType() {
        return mimeType;
    }


    public String getMoviePath() {
        return imagePath;
    }

    public String getTitle() {
        return title;
    }

    public int getid() {
        return id;
    }



    @Override
    public String toString() {
        return "Movie [title=" + title + ", moviePath=" + imagePath
                + ", mimeType=" + mimeType + ", duration="
                + ", id=" + id  + "]";
    }

}
