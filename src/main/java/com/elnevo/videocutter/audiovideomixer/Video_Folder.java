/*
 * Lists the device's video folders and opens a per-folder screen when one is tapped. On creation
 * it requests storage permission if needed. Once permission is held, an AsyncTask queries
 * MediaStore on a background thread, groups videos by folder and counts each folder, then hands
 * the list to VideoAlbumAdapter on the UI thread. A tap passes the folder name and passingVariable
 * to the class returned by albumScreen. A RESULT_OK reply carrying the shared request code is
 * passed back to this activity's own caller with its "path" extra, and the activity then finishes.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class Video_Folder extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Set to the most recently created instance in onCreate.
     */
    public static Activity videofolder;
    private ArrayList<GalleryVideoAlbum> arrayListAlbums;
    private ListView lvPhotoAlbum;
    private Toolbar toolbar;
    private VideoAlbumAdapter videoAlbumAdapter;
    String bucketName;
    String passingVariable;
    /**
     * Becomes "on" after a folder tap, at the same point where firstLoad is cleared.
     */
    String itemClickState = "off";


    ProgressDialog progressDialog;
    /**
     * Matched both by onRequestPermissionsResult and by onActivityResult.
     */
    final int permissionRequestCode = 100;
    private Cursor mPhotoCursor = null;


    /**
     * Does nothing when no albums were found, which leaves the list without an adapter. The first
     * call creates the adapter, and each call gives it the current list and attaches it to the
     * ListView.
     */
    private void setData() {
        if (arrayListAlbums.size() > 0) {
            if (videoAlbumAdapter == null) {
                videoAlbumAdapter = new VideoAlbumAdapter(this);
            } else videoAlbumAdapter.notifyDataSetChanged();
            videoAlbumAdapter.setData(arrayListAlbums);
            lvPhotoAlbum.setAdapter(videoAlbumAdapter);
        }
    }

    /**
     * Expects a non-null reply intent holding a "path" string, which becomes this activity's own
     * result.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == permissionRequestCode && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("path", path);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_folder);

        videofolder = this;
        lvPhotoAlbum = (ListView) findViewById(R.id.listViewAlbum);
        arrayListAlbums = new ArrayList<>();
        toolbar = (Toolbar) findViewById(R.id.tool_bar); // Attaching the layout to the toolbar object
        toolbar.setTitle(R.string.SelectFolder);
        setSupportActionBar(toolbar);

        /** Enabling Back button */
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }


        lvPhotoAlbum.setOnItemClickListener(this);


        /**
         * Check permissions are granted or not (For API >= 23)
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                return;
            }

        }


        // Both branches start the same load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new LoadAlbum().execute();
        } else {
            new LoadAlbum().execute();
        }
    }

    boolean firstLoad = true;

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void onDestroy() {
        super.onDestroy();

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes arrayListAlbums, the list given to the adapter in setData.
        bucketName = arrayListAlbums.get(position).getBucketName();
        firstLoad = false;
        itemClickState = "on";
        Intent intent = new Intent(this, albumScreen());
        intent.putExtra("Bucket name", bucketName);
        Bundle b = new Bundle();
        b.putString("passingvariable2", passingVariable);
        intent.putExtras(b);
        System.out.println(bucketName);

        startActivity(intent);

        System.out.println(bucketName);

    }

    /**
     * The screen that lists the chosen folder's videos; Video_Folder_2 and Video_Folder_3 open
     * their own.
     */
    protected Class<?> albumScreen() {
        return AlbumWiseVideos.class;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_user:
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionRequestCode)
            return;
        // Only the first result, read access, decides the outcome. A denial, or an empty array
        // from an interrupted request, closes the screen; a grant starts the load.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            new LoadAlbum().execute();
        }
    }

    public void onResume() {
        super.onResume();

    }

    public class LoadAlbum extends AsyncTask<String, Void, String> {
        public LoadAlbum() {
        }

        /**
         * Before starting background thread
         * Show Progress Dialog
         */

        protected void onPreExecute() {
            // Made non-cancelable so it stays up until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(Video_Folder.this);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * getting all video albums
         */
        protected String doInBackground(String... params) {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {"bucket_id", "bucket_display_name", "datetaken", "_data"};

            // the selection closes the WHERE clause early to group rows by bucket
            Cursor cursor = getContentResolver().query(uri, projection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
            String columnData = "_data";
            String columnDate = "datetaken";
            String columnBuckerName = "bucket_display_name";
            String columnId = "_id";
            String columnBuckerId = "bucket_id";
            // A null cursor, or one with no rows, leaves the list empty, and setData then attaches
            // nothing.
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(columnBuckerName);
                int dateIndex = cursor.getColumnIndex(columnDate);
                int dataIndex = cursor.getColumnIndex(columnData);
                int idIndex = cursor.getColumnIndex(columnId);
                int bucketIdIndex = cursor.getColumnIndex(columnBuckerId);
                do {
                    String bucketName = cursor.getString(nameIndex);
                    String date = cursor.getString(dateIndex);
                    String data = cursor.getString(dataIndex);
                    long bucketId = cursor.getInt(bucketIdIndex);
                    // Folders with a null or empty display name are left out of the list.
                    if (bucketName != null && bucketName.length() > 0) {

                        GalleryVideoAlbum photoAlbum = new GalleryVideoAlbum();
                        photoAlbum.setBucketId(bucketId);
                        photoAlbum.setBucketName(bucketName);
                        photoAlbum.setDateTaken(date);
                        photoAlbum.setData(data);
                        // Runs one extra query per folder, still on this background thread.
                        photoAlbum.setTotalCount(photoCountByAlbum(bucketName));
                        arrayListAlbums.add(photoAlbum);
                    }

                }

                while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the adapter can be attached here. Errors from dismissing
            // the dialog are swallowed, and the reference is cleared either way.
            setData();
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignored) {
            } finally {
                progressDialog = null;
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Counts videos whose folder display name equals name, so folders sharing a name share a count.
     * Returns 0 when nothing matches or the query throws. Also overwrites bucketName.
     */
    public int photoCountByAlbum(String name) {
        int count = 0;
        try {
            bucketName = name;
            String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            mPhotoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, new String[]{bucketName}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            // getCount is the number of matching rows. A folder "Camera" holding 3 videos gives 3,
            // and two folders both named "Movies" holding 2 and 4 videos each get 6.
            if (mPhotoCursor != null && mPhotoCursor.getCount() > 0) {
                count = mPhotoCursor.getCount();
            }
            // The cursor is closed before returning, so no cursor stays open between successive
            // folders.
            if (mPhotoCursor != null) {
                mPhotoCursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


}
