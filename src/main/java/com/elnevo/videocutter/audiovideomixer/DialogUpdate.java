package com.elnevo.videocutter.audiovideomixer;

import android.support.v7.app.AppCompatActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update prompt MainActivity.verChk opens: shows the image at "playImg", and "update" opens
 * "playUrl" (in the app named by "playType" when it is installed) and returns RESULT_OK; "later"
 * returns RESULT_CANCELED.
 */
public class DialogUpdate extends AppCompatActivity {
    private ImageView updateImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        setFinishOnTouchOutside(false);
        final String playImg = getIntent().getStringExtra("playImg");
        final String playUrl = getIntent().getStringExtra("playUrl");
        final String playType = getIntent().getStringExtra("playType");

        updateImageView = (ImageView) findViewById(R.id.update_image);
        // The fetch runs on its own thread because the platform rejects network access on the
        // main thread; the image is set back on the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(playImg).openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateImageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        Button updateButton = (Button) findViewById(R.id.update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playUrl));
                // As MainActivity's link types: a named app that is installed opens the link,
                // otherwise any app that handles it.
                if (playType != null && !playType.equals("") && !playType.equals("default")
                        && getPackageManager().getLaunchIntentForPackage(playType) != null) {
                    intent.setPackage(playType);
                }
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        });
        Button laterButton = (Button) findViewById(R.id.later);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
