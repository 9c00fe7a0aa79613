/*
 * Shows a K4LVideoTrimmer for a fixed file under external storage and ties a modal progress dialog
 * to its callbacks. onTrimStarted shows the dialog, and getResult, onError and cancelAction close
 * it. cancelAction also destroys the trimmer and finishes the activity. onError additionally shows
 * a short toast.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class AudioMixer2 extends AppCompatActivity implements OnTrimVideoListener{
    private K4LVideoTrimmer mVideoTrimmer;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_mixer2);

        mProgressDialog = new ProgressDialog(this);
        // Not cancelable, so only cancelAction, getResult or onError dismiss the dialog.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.loading));

        mVideoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);
        if (mVideoTrimmer != null) {
            mVideoTrimmer.setMaxDuration(10);
            mVideoTrimmer.setOnTrimVideoListener(this);
            // The path is the external storage directory joined with a fixed relative file name.
            mVideoTrimmer.setVideoURI(Uri.parse(Environment.getExternalStorageDirectory() + "/AudioVideoMixer/a.mp4"));
            mVideoTrimmer.setVideoInformationVisibility(true);
        }
    }


    @Override
    public void cancelAction() {
        mProgressDialog.cancel();
        mVideoTrimmer.destroy();
        finish();
    }


    @Override
    public void onTrimStarted() {
        mProgressDialog.show();
    }


    @Override
    public void getResult(Uri uri) {
        mProgressDialog.cancel();
    }

    @Override
    public void onError(String message) {
        mProgressDialog.cancel();
        // Posting to the UI thread lets onError be called from any thread, since a Toast needs a
        // Looper thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AudioMixer2.this, "cantu play", Toast.LENGTH_SHORT).show();

            }
        });
    }

}
