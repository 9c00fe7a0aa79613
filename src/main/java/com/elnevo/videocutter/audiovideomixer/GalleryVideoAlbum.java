/*
 * Holds the values that describe one media album: a bucket id and name, a thumbnail bitmap, a data
 * string, date text, a size and an item count. Each value has a getter and setter pair with no
 * checks.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.graphics.Bitmap;

public class GalleryVideoAlbum {

	private String data;
	private String dateTaken;
	private int size;
	/**
	 * Package-private, so classes in this package can read and assign the thumbnail directly
	 * without the setter.
	 */
	Bitmap bucketThumb;
	private long bucketId;
	private int totalCount;
	private String bucketName;
	public long getBucketId() {
		return bucketId;
	}
	public void setBucketId(long bucketId) {
		this.bucketId = bucketId;
	}
	public String getBucketName() {
		return bucketName;
	}
	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public Bitmap getBucketThumb() {
		return bucketThumb;
	}
	public void setBucketThumb(Bitmap bucketThumb) {
		this.bucketThumb = bucketThumb;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	
	public String getDateTaken() {
		return dateTaken;
	}
	public void setDateTaken(String dateTaken) {
		this.dateTaken = dateTaken;
	}
	
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

}
