package com.elnevo.videocutter.audiovideomixer;

import android.app.Activity;
import android.os.Bundle;

/**
 * Video_Folder's folder list for the video cutter: a chosen folder opens AlbumWiseVideos_2.
 */
public class Video_Folder_2 extends Video_Folder {

    /**
     * Set in onCreate to the most recently created instance.
     */
    public static Activity videofolder2;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        videofolder2 = this;
    }

    @Override
    protected Class<?> albumScreen() {
        return AlbumWiseVideos_2.class;
    }
}
