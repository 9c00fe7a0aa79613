/*
 * Holds one audio album bucket for list display: id, name, thumbnail bitmap, data path, date-taken
 * text, size and item count. Each value is set and read through plain accessors, with no checks or
 * derived values.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.graphics.Bitmap;

public class GalleryAudioAlbum {
	/**
	 * Package-private, unlike the other fields, so code in this package can also read or set it
	 * without the accessors.
	 */
	Bitmap thumb;
	private long bucketId;
	private String bucketName;
	private String data;
	private String dateTaken;
	private int size;

	public long getBucketId() {
		return bucketId;
	}

	public String getBucketName() {
		return bucketName;
	}
	
	public Bitmap getBucketThumb() {
		return thumb;
	}

	public String getData() {
		return data;
	}

	public String getDateTaken() {
		return dateTaken;
	}

	public int getSize() {
		return size;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	private int totalCount;

	public void setBucketId(long bucketId) {
		this.bucketId = bucketId;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setBucketThumb(Bitmap thumb) {
		this.thumb = thumb;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
