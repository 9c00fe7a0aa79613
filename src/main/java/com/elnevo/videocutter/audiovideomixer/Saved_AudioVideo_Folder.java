/*
 * A menu screen whose two buttons open MyAudioList and MyVideoList. The toolbar's up arrow acts
 * like the back key, closing this screen.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

/**
 * Opens the saved audio (MyAudioList) or the saved videos (MyVideoList).
 */
public class Saved_AudioVideo_Folder extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_audio_video_folder);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.OutputFiles);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its click arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Button audioButton = (Button) findViewById(R.id.saved_audio);
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new activity on top of this one, which stays in the back
                // stack.
                startActivity(new Intent(Saved_AudioVideo_Folder.this, MyAudioList.class));
            }
        });
        Button videoButton = (Button) findViewById(R.id.saved_video);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Saved_AudioVideo_Folder.this, MyVideoList.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back key; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
