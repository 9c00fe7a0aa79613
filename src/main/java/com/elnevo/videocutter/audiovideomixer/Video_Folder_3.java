package com.elnevo.videocutter.audiovideomixer;

import android.app.Activity;
import android.os.Bundle;

/**
 * Video_Folder's folder list for extracting audio: a chosen folder opens AlbumWiseVideos_3.
 */
public class Video_Folder_3 extends Video_Folder {

    /**
     * Set in onCreate to the most recently created instance.
     */
    public static Activity videofolder3;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        videofolder3 = this;
    }

    @Override
    protected Class<?> albumScreen() {
        return AlbumWiseVideos_3.class;
    }
}
