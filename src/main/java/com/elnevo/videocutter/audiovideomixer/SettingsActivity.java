/*
 * Shows the save folder in a text view and starts Chane_path for a result when the change button
 * is clicked. A RESULT_OK answer to that request re-reads the "location" preferences and shows the
 * folder again. Any other result leaves the text as it is. The toolbar's up arrow acts like the
 * back key.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the folder outputs are saved in (the "location" preference "changed_loc") and lets
 * Chane_path pick another one.
 */
public class SettingsActivity extends AppCompatActivity {
    /**
     * Tags the Chane_path request so onActivityResult can tell its answer apart.
     */
    final int changePathRequestCode = 1;
    TextView locationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.settings);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        locationText = (TextView) findViewById(R.id.location);
        // Fills the text as the screen is created, before any change is made.
        showLocation();
        Button changeButton = (Button) findViewById(R.id.change_location);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SettingsActivity.this, Chane_path.class), changePathRequestCode);
            }
        });
    }

    private void showLocation() {
        // Uses the same default folder as K4LVideoTrimmer's saving, so the folder shown is where
        // new cuts are written while the preference is unset.
        locationText.setText(getSharedPreferences("location", MODE_PRIVATE).getString("changed_loc",
                Environment.getExternalStorageDirectory() + "/AudioVideoMixer"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer to this request re-reads the preference; a cancel keeps the text
        // shown.
        if (requestCode == changePathRequestCode && resultCode == RESULT_OK) {
            showLocation();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back key and closes this screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
