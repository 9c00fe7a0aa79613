/*
 * Captures one audio row from a MediaStore cursor as immutable values (display name, file path,
 * MIME type, duration, id and size), read once in the constructor and returned by getters.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class Music {

	private final String title;
	private final String musicPath;
	private final String mimeType;
	private final long duration;
	private final int id;
	private final int size;
	


	
	/**
	 * Reads whichever row the cursor currently points at and never moves it, so callers must
	 * position it first. DISPLAY_NAME and SIZE use getColumnIndexOrThrow and throw
	 * IllegalArgumentException when the projection lacks them.
	 */
	public Music(Cursor c, Context context) {

		this.title = c.getString(c
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
		this.musicPath = c.getString(c
				.getColumnIndex(MediaStore.Audio.Media.DATA));
		this.mimeType = c.getString(c
				.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
		// MediaStore reports audio duration in milliseconds, which is the unit timeconvert
		// expects.
		this.duration = c.getLong(c
				.getColumnIndex(MediaStore.Audio.Media.DURATION));
		this.id = c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID));
		this.size = c.getInt(c
				.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

	}

	public long getDuration() {
		return duration;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getTitle() {
		return title;
	}

	public int getid() {
		return id;
	}

	public String getmusicPath() {
		return musicPath;
	}

	public int getsize() {
		return size;
	}

	@Override
	public String toString() {
		return "Movie [title=" + title + ", moviePath=" + musicPath
				+ ", mimeType=" + mimeType + ", duration=" + duration + ", id="
				+ id + "]";
	}

}
