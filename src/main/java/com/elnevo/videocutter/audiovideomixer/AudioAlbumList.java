/*
 * Lists the media store's video buckets, each with its name and video count. onCreate sets up the
 * toolbar and list, then starts LoadAlbum either directly or, on API 23 and later without read
 * access, once that permission is granted. LoadAlbum queries one row per bucket off the UI thread,
 * counts each bucket's videos with photoCountByAlbum, and collects GalleryAudioAlbum entries in
 * arrayListAlbums. Its onPostExecute passes that list to AudioAlbumAdapter through setData and
 * closes the progress dialog opened in onPreExecute.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.app.ProgressDialog;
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class AudioAlbumList extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * This is the request code for the storage permission request, and onRequestPermissionsResult
     * checks it again.
     */
    final int requestCode = 100;
    AudioAlbumAdapter adapter;
    String bucketName;
    private ArrayList<GalleryAudioAlbum> arrayListAlbums;
    private ListView lvPhotoAlbum;
    private Toolbar toolbar;
    /**
     * Reused by each photoCountByAlbum call and closed there before that call returns.
     */
    private Cursor mPhotoCursor = null;
    ProgressDialog progressDialog;

    /**
     * Does nothing for an empty list, so no adapter is attached. The first call creates the
     * adapter, and later calls notify the existing one; in both cases the list is then handed over
     * and the adapter set on the ListView.
     */
    private void setData() {

        if (arrayListAlbums.size() > 0) {

            if (adapter == null) {
                adapter = new AudioAlbumAdapter(this);
            } else {
                adapter.notifyDataSetChanged();
            }
            adapter.setData(arrayListAlbums);

            lvPhotoAlbum.setAdapter(adapter);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_album_list);

        lvPhotoAlbum = (ListView) findViewById(R.id.listViewAlbum);
        arrayListAlbums = new ArrayList<GalleryAudioAlbum>();

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.SelectFolder);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        lvPhotoAlbum.setOnItemClickListener(this);

        // On API 23 and later, loading starts here only if read access is already granted.
        // Otherwise this method just requests both storage permissions with code 100, and
        // onRequestPermissionsResult starts loading once read access is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(AudioAlbumList.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.shouldShowRequestPermissionRationale(AudioAlbumList.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

                ActivityCompat.requestPermissions(AudioAlbumList.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);


            } else {
                new LoadAlbum().execute();
            }


        } else {
            new LoadAlbum().execute();

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, which is READ_EXTERNAL_STORAGE because it comes
        // first in the request. If it is denied, nothing loads and the list stays empty.
        if (requestCode == this.requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new LoadAlbum().execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Counts videos whose BUCKET_DISPLAY_NAME equals albumName, so buckets sharing a display name
     * are counted together; a bucket holding 12 videos returns 12. A null or empty cursor, or any
     * exception, gives 0. It also overwrites the bucketName field, and it runs on the caller's
     * thread, here LoadAlbum's background thread.
     */
    public int photoCountByAlbum(String albumName) {

        try {

            bucketName = albumName;
            String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
            String[] selectionArgs = {bucketName};

            mPhotoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");

            if (mPhotoCursor != null && mPhotoCursor.getCount() > 0) {
                int count = mPhotoCursor.getCount();
                mPhotoCursor.close();
                return count;

            } else {
                if (mPhotoCursor != null) {
                    mPhotoCursor.close();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    public class LoadAlbum extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // Bucket id and display name are the first two projected columns, which GROUP BY 1,(2
            // in the selection refers to. Sorting by MAX(datetaken) DESC puts the bucket with the
            // newest video first.
            String[] projection = new String[]{MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA};
            Uri path = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            // selection closes the WHERE clause early to group results by bucket
            Cursor cursor = getContentResolver().query(path, projection, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");

            if (cursor != null && cursor.moveToFirst()) {
                int indexAlbum = cursor.getColumnIndex(projection[1]);
                int indexDate = cursor.getColumnIndex(projection[2]);
                int indexData = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int indexImageId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int indexBucket = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

                do {
                    String album = cursor.getString(indexAlbum);
                    String date = cursor.getString(indexDate);
                    String dataPath = cursor.getString(indexData);

                    long bucketId = cursor.getInt(indexBucket);

                    // Rows with a null or empty display name are skipped, so such buckets never
                    // appear.
                    if (album != null && album.length() > 0) {
                        GalleryAudioAlbum galleryAlbum = new GalleryAudioAlbum();

                        galleryAlbum.setBucketId(bucketId);
                        galleryAlbum.setBucketName(album);
                        galleryAlbum.setDateTaken(date);
                        galleryAlbum.setData(dataPath);
                        // One extra count query runs per bucket inside this background loop.
                        galleryAlbum.setTotalCount(photoCountByAlbum(album));
                        arrayListAlbums.add(galleryAlbum);

                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the UI thread. The list is shown before the dialog is dismissed, errors
            // from dismissing are ignored, and the field is cleared either way.
            setData();
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            } catch (Exception ex) {

            } finally {
                progressDialog = null;

            }

            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created before the background work starts and cannot be cancelled by
            // the user; onPostExecute dismisses it.
            progressDialog = new ProgressDialog(AudioAlbumList.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

    }

}
