/*
 * Hosts a K4LVideoTrimmer over the video given in the "videopath" extra and reacts to its trim
 * callbacks. onTrimStarted shows a progress dialog that the user can't dismiss. getResult has the
 * media scanner index the saved file and, once the scan reports back, closes the dialog, both
 * picker screens held in static fields and this screen, then opens MyVideoList. cancelAction and
 * onError both cancel the dialog, but only cancelAction also destroys the trimmer and leaves the
 * screen.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Shows K4LVideoTrimmer over the video picked in AlbumWiseVideos_2 ("videopath"), with its whole
 * length allowed, and saves the chosen range. Once the cut file is scanned, MyVideoList opens and
 * the picker screens close.
 */
public class Video_Cutter extends AppCompatActivity implements OnTrimVideoListener {
    private K4LVideoTrimmer mVideoTrimmer;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_mixer2);

        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so a back press can't hide it while a trim runs; only the trim callbacks
        // below close it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.pleasewaitwhileprocessing));

        mVideoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        // Integer.MAX_VALUE lifts the trimmer's length cap, so any range up to the whole video can
        // be kept.
        mVideoTrimmer.setMaxDuration(Integer.MAX_VALUE);
        mVideoTrimmer.setOnTrimVideoListener(this);
        mVideoTrimmer.setVideoURI(Uri.parse(getIntent().getStringExtra("videopath")));
        mVideoTrimmer.setVideoInformationVisibility(true);
    }

    @Override
    public void onTrimStarted() {
        mProgressDialog.show();
    }

    @Override
    public void getResult(final Uri uri) {
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{uri.getPath()}, null,
                new OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri scannedUri) {
                        // The scan-completed callback can arrive off the main thread, so the
                        // dialog and activity calls are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                                // These static references stay null if those screens were never
                                // created, so each is checked before it is finished.
                                if (Video_Folder_2.videofolder2 != null)
                                    Video_Folder_2.videofolder2.finish();
                                if (AlbumWiseVideos_2.awv != null)
                                    AlbumWiseVideos_2.awv.finish();
                                finish();
                                startActivity(new Intent(Video_Cutter.this, MyVideoList.class));
                            }
                        });
                    }
                });
    }

    @Override
    public void cancelAction() {
        mProgressDialog.cancel();
        mVideoTrimmer.destroy();
        finish();
    }

    @Override
    public void onError(final String message) {
        // Posted to the UI thread because the trimmer may report errors from a worker thread; the
        // screen stays open so the user can try again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.cancel();
                Toast.makeText(Video_Cutter.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
