/*
 * Holds one video's metadata, read from the current row of a MediaStore video cursor, plus an
 * optional thumbnail bitmap supplied later through setThumb. Every field except the thumbnail is
 * fixed when the object is built, and the getters only return stored values.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class Video {

    private Bitmap thumb;
    private final long duration;
    private final int id;
    private final String mimeType;
    private final String videoPath;
    private final long size;
    private final String title;

    /*
      Video.videoPath為影片地址
      Video.title為檔案名稱
      Video.id為資料庫id
      Video.mime_type為檔案類型
      Video.size為檔案大小
      Video.thumb為縮圖
      Video.duration為影片長度
    */
    public Video(Cursor cursor, Cursor thumbCursor, Context context) {
        // Reads only the cursor's current row, so the caller must position the cursor first. The
        // title uses getColumnIndexOrThrow and fails at once if its column is absent, while the
        // other columns use getColumnIndex.
        this.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE));
        this.videoPath = cursor.getString(cursor.getColumnIndex("_data"));
        this.size = cursor.getLong(cursor.getColumnIndex("_size"));
        this.mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
        this.duration = cursor.getLong(cursor.getColumnIndex("duration"));
        this.id = cursor.getInt(cursor.getColumnIndex("_id"));
    }

    public long getDuration() {
        return this.duration;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getMoviePath() {
        return this.videoPath;
    }

    public long getSize() {
        return this.size;
    }

    /**
     * Returns null until setThumb is called, because the constructor never assigns the thumbnail.
     */
    public Bitmap getThumb() {
        return this.thumb;
    }

    public String getTitle() {
        return this.title;
    }

    public int getid() {
        return this.id;
    }

    public void setThumb(Bitmap bitmap) {
        this.thumb = bitmap;
    }

    @Override
    public String toString() {
        return "Movie [title=" + this.title + ", moviePath=" + this.videoPath + ", mimeType=" + this.mimeType + ", duration=" + this.duration + ", id=" + this.id + "]";
    }

}
