/*
 * A folder picker that lists the non-hidden subfolders of the external storage root and lets the
 * user drill down by tapping a row. currentDir and fileNames are shared state: onCreate,
 * onItemClick and onRequestPermissionsResult rebuild fileNames from currentDir, and the adapter
 * reads fileNames directly. On newer devices without read permission, the list stays empty until
 * the permission callback grants access; denial closes the screen. Choosing done stores
 * currentDir's path under "changed_loc" in the "location" preferences and finishes with RESULT_OK.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Chane_path extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Folder whose subfolders are shown and whose path done saves; it is set only once a storage
     * listing runs.
     */
    File currentDir;
    FilemanageAdapter adapter;
    /**
     * Bare folder names, not paths; onItemClick resolves each one against currentDir.
     */
    ArrayList<String> fileNames;
    ListView listView;
    private Toolbar toolbar;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_path);
        this.toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (this.toolbar != null) {
            this.toolbar.setTitle(getResources().getString(R.string.select_folder));
            // Errors from setting up the action bar are swallowed, so the listing below still
            // runs.
            try {
                setSupportActionBar(this.toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } catch (Throwable th) {
            }
        }
        this.listView = (ListView) findViewById(R.id.listView1);
        this.fileNames = new ArrayList<>();
        // Up to API 22 storage access is granted at install; later versions need the runtime
        // check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            this.currentDir = new File(Environment.getExternalStorageDirectory().toString());
            for (File file : this.currentDir.listFiles()) {
                // Only folders are listed, leaving out hidden ones (names starting with a dot).
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    this.fileNames.add(file.getName());
                }
            }
            this.adapter = new FilemanageAdapter();
            this.listView.setAdapter(this.adapter);
        } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            this.currentDir = new File(Environment.getExternalStorageDirectory().toString());
            for (File file : this.currentDir.listFiles()) {
                if (file.isDirectory() && !file.getName().startsWith(".")) {
                    this.fileNames.add(file.getName());
                }
            }
            this.adapter = new FilemanageAdapter();
            this.listView.setAdapter(this.adapter);
        } else {
            // The rationale result is ignored. Request code 11 is what onRequestPermissionsResult
            // matches on.
            shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE");
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 11);
        }
        // Set in every branch, so rows filled later by the permission callback respond to taps.
        this.listView.setOnItemClickListener(this);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only folders are ever listed, so this test normally passes; for example, tapping "DCIM"
        // under /storage/emulated/0 makes currentDir /storage/emulated/0/DCIM.
        if (!new File(this.currentDir, this.fileNames.get(position)).isFile()) {
            this.currentDir = new File(this.currentDir, this.fileNames.get(position));
            File[] listFiles = this.currentDir.listFiles();
            this.fileNames.clear();
            // listFiles returns null for an unreadable folder; the guard then leaves the list
            // empty instead of throwing.
            for (int index = 0; listFiles != null && index < listFiles.length; index++) {
                if (listFiles[index].isDirectory() && !listFiles[index].getName().startsWith(".")) {
                    this.fileNames.add(listFiles[index].getName());
                }
            }
            // A fresh adapter over the same fileNames list forces the ListView to redraw from the
            // top.
            this.adapter = new FilemanageAdapter();
            this.listView.setAdapter(this.adapter);
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.done:
                // commit writes synchronously, so the stored path is in place before finish
                // returns control to the caller.
                SharedPreferences.Editor edit = getSharedPreferences("location", MODE_PRIVATE).edit();
                edit.putString("changed_loc", this.currentDir.toString());
                edit.commit();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.success_changed_loc) + this.currentDir.toString(), Toast.LENGTH_LONG).show();
                // Tells the caller a new location was stored.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11:
                // Only the first (read) result is checked; an empty array, as from a cancelled
                // dialog, also closes the picker.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    return;
                }
                // Repeats onCreate's root listing into the still-empty fileNames now that access
                // is granted.
                this.currentDir = new File(Environment.getExternalStorageDirectory().toString());
                for (File file : this.currentDir.listFiles()) {
                    if (file.isDirectory() && !file.getName().startsWith(".")) {
                        this.fileNames.add(file.getName());
                    }
                }
                this.adapter = new FilemanageAdapter();
                this.listView.setAdapter(this.adapter);
                return;
            default:
                return;
        }
    }

    /**
     * Row position maps straight to an index in fileNames, and the item id is that same position.
     */
    public class FilemanageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public int getCount() {
            return fileNames.size();
        }

        public Object getItem(int position) {
            return fileNames.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The inflater is fetched again on every call, not cached once.
            this.mInflater = getLayoutInflater();
            // A recycled row already carries its ViewHolder in the tag, so inflating and
            // findViewById happen only for new rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = this.mInflater.inflate(R.layout.change_path_item, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.textView1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Null names leave the recycled row's previous text in place.
            if (fileNames.get(position) != null) {
                viewHolder.nameView.setText(fileNames.get(position));
            }
            return convertView;
        }
    }

    /**
     * Caches the row's TextView so recycled rows skip the lookup.
     */
    class ViewHolder {
        TextView nameView;

        ViewHolder() {
        }
    }
}
