/*
 * Holds one photo album bucket for list display: id, name, thumbnail bitmap, data path, date-taken
 * text and item count, with no size field. Each value passes through plain accessors without
 * checks.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.graphics.Bitmap;

public class GalleryPhotoAlbum {
	/**
	 * Package-private, so code in this package can reach the thumbnail without getBucketThumb or
	 * setBucketThumb.
	 */
	Bitmap thumb;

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

	public int getTotalCount() {
		return totalCount;
	}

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

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	private long bucketId;
	private String bucketName;
	private String data;
	private String dateTaken;
	private int totalCount;

}
