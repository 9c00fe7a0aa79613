/*
 * Shows the videos of one media-store bucket, named by the "Bucket name" intent extra, as rows
 * with thumbnail, title, last-modified date and time, size and duration. onCreate sets up the
 * toolbar and list, then starts LoadData. LoadData queries MediaStore off the UI thread, fills the
 * shared static videoList and binds it through VideoListAdapter. Tapping a row stores its path in
 * static selectedVideoPath and opens ExtractAudio with that path and the row position. A
 * successful result with request code 1000 has its "path" extra passed back to this activity's
 * caller, and the activity closes.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AlbumWiseVideos_3 extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Assigned the newest instance in onCreate, giving static access to this activity.
     */
    public static Activity awv;
    static String selectedVideoPath;
    /**
     * Static and shared across instances: reset in onCreate, reassigned by LoadData before it adds
     * rows, and read by the adapter and Thumbloader.
     */
    static ArrayList<Video> videoList;
    ListView gridView;
    Thumbloader thumbLoader;
    VideoListAdapter videoAdapter;
    Toolbar toolbar;
    String bucketName;
    int selectedPosition;

    /**
     * Picks the largest power of 1024 not above size from the base-1024 logarithm, then formats
     * with at most one decimal. For example, 1536 gives a log of about 1.06, so group 1, and 1536
     * / 1024 = 1.5, printed as "1.5 KB"; 500 prints as "500 B". Sizes of zero or less return "0"
     * with no unit.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1000 is relayed; its "path" extra is copied
        // into a new result intent for this activity's caller before the screen finishes.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("path", path);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_wise_videos);
        awv = this;

        gridView = (ListView) findViewById(R.id.album_wise_images_gridview);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getResources().getString(R.string.SelectVideo));
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.video_list);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        gridView.setItemsCanFocus(true);
        thumbLoader = new Thumbloader();

        // Requires the launching intent to carry extras, since getExtras() returning null here
        // would throw; LoadData matches this value against BUCKET_DISPLAY_NAME.
        bucketName = getIntent().getExtras().getString("Bucket name");

        gridView.setOnItemClickListener(this);
        videoList = new ArrayList<Video>();

        // The query runs on a background thread, and the list has no adapter until onPostExecute
        // attaches one.
        new LoadData().execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home arrow acts like the back button, action_user is consumed without any action,
        // and other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.action_user:
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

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
     * Each unit is reduced modulo the next larger one. For example, 3,725,000 ms is 1 h, 62 min
     * and 3,725 s, giving "01:02:05". Hours wrap at 24, so a 25-hour value prints its hours as
     * "01".
     */
    public String timeconvert(long millis) {

        int hours = (int) TimeUnit.MILLISECONDS.toHours(millis) % 24;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(millis) % 60;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }


    /**
     * onPreExecute shows a blocking dialog, doInBackground queries MediaStore, and onPostExecute
     * closes the dialog and attaches the adapter; the String result is always null.
     */
    public class LoadData extends AsyncTask<String, Void, String> {
        private ProgressDialog mDialog;

        @Override
        protected String doInBackground(String... params) {

            try {

                // Matches videos whose bucket display name equals bucketName, passed as a bound
                // argument, with the newest DATE_TAKEN first.
                String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
                String[] selectionArgs = {bucketName};
                Uri path = Uri.parse(new File(bucketName).getAbsolutePath());

                videoList = new ArrayList<Video>();
                String[] columns = {MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA};
                String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");

                if (cursor != null && cursor.moveToFirst()) {

                    do {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        // One extra query per video fetches its thumbnail rows by VIDEO_ID. That
                        // cursor is passed to the Video constructor together with the main cursor
                        // positioned on the current row, and it is closed after each video.
                        Cursor thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(id)}, null);

                        Video video = new Video(cursor, thumbCursor, AlbumWiseVideos_3.this);
                        videoList.add(video);

                        thumbCursor.close();
                    } while (cursor.moveToNext());

                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ex) {
                // Any failure ends the loop but keeps the videos already added. The toast is
                // posted with runOnUiThread because doInBackground is not on the UI thread.
                ex.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AlbumWiseVideos_3.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                mDialog.cancel();
                // The adapter keeps a reference to the static videoList as it stands now, which is
                // a partial list if the query failed midway.
                videoAdapter = new VideoListAdapter(AlbumWiseVideos_3.this, videoList);

                gridView.setAdapter(videoAdapter);
                gridView.invalidateViews();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                mDialog = new ProgressDialog(AlbumWiseVideos_3.this);
                mDialog.setMessage(getResources().getString(R.string.loading_videos));
                // The dialog is not cancelable, so the user cannot dismiss it during the query;
                // only onPostExecute closes it.
                mDialog.setCancelable(false);
                mDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * For each video in videoList, it fetches a MINI_KIND thumbnail by media id and stores it on
     * the Video. It publishes progress after each one so the adapter redraws, which requires
     * videoAdapter to be set already.
     */
    class Thumbloader extends AsyncTask<Void, Void, Void> {
        Bitmap thumbnail;

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < videoList.size(); i++) {
                int id = videoList.get(i).getid();
                thumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                videoList.get(i).setThumb(thumbnail);

                publishProgress();


            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            videoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Inside this class, the videoList field shadows the activity's static list, and item ids are
     * simply positions.
     */
    public class VideoListAdapter extends BaseAdapter {

        RelativeLayout selectedLayout;
        private ArrayList<Video> videoList;
        private Context context;

        public VideoListAdapter(Context context, ArrayList<Video> videoList) {
            this.context = context;
            this.videoList = videoList;
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // keep reference to ImageView and TextView so we don't need to re-inflate
            // the layout each time
            ViewHolder viewHolder = null;

            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.album_wise_video_single, null);
                viewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                viewHolder.durationText = (TextView) convertView.findViewById(R.id.durations);
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.date);
                viewHolder.sizeText = (TextView) convertView.findViewById(R.id.size);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
                viewHolder.selectImage = (ImageView) convertView.findViewById(R.id.select_image);
                viewHolder.thumbImage = (ImageView) convertView.findViewById(R.id.thumbimage);
                viewHolder.overlayImage = (ImageView) convertView.findViewById(R.id.imageView55);
                viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.ll1);
                convertView.setTag(viewHolder);

            } else {

                viewHolder = (ViewHolder) convertView.getTag();

            }

            final Video video = (Video) getItem(position);

            // A new listener is attached on every bind, so a recycled row opens the video at its
            // current position rather than the one it was first inflated for.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedLayout = (RelativeLayout) v;

                    selectedVideoPath = videoList.get(position).getMoviePath();
                    selectedPosition = position;
                    Intent intent = new Intent(AlbumWiseVideos_3.this, ExtractAudio.class);
                    intent.putExtra("videopath", selectedVideoPath);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });

            if (video.getMoviePath() != null) {

                // The stored bitmap shows first. Glide then replaces it with the placeholder and,
                // once decoded, with a 200x200 center-cropped image taken from the video file
                // itself.
                viewHolder.thumbImage.setImageBitmap(video.getThumb());

                Uri uri = Uri.fromFile(new File(video.getMoviePath()));
                Glide.with(AlbumWiseVideos_3.this).load(uri)
                        .override(200, 200)
                        .centerCrop().placeholder(getResources().getDrawable(R.drawable.ic_placeholder))
                        .into(viewHolder.thumbImage);
            }

            viewHolder.titleText.setText(video.getTitle());

            viewHolder.titleText.setText(video.getTitle());
            String fileFullPath = video.getMoviePath();

            // File.lastModified returns 0 for a missing file, so such a row shows the epoch date
            // and time.
            File file = new File(fileFullPath);
            Date date = new Date(file.lastModified());

            //convert file's last modified-date into required format
            DateFormat formatterDate = new SimpleDateFormat("MMMM dd, yyyy");
            String sLastModifiedDate = formatterDate.format(date);
            DateFormat formatterTime = new SimpleDateFormat("hh:mm aaa");
            // (hh:mm a) for 12 hours with AM/PM
            String sLastModifiedTime = formatterTime.format(date);
            viewHolder.dateText.setText(sLastModifiedDate);
            viewHolder.sizeText.setText(readableFileSize(video.getSize()));
            // timeconvert treats the duration value as milliseconds.
            String sDuration = timeconvert(video.getDuration());
            viewHolder.durationText.setText(sDuration);

            viewHolder.titleText.setText(video.getTitle());

            viewHolder.dateText.setText(sLastModifiedDate);

            viewHolder.timeText.setText(sLastModifiedTime);

            viewHolder.durationText.setText(sDuration);

            return convertView;

        }

    }

    /**
     * Caches one row's views so recycled rows skip findViewById; getView stores it as the row's
     * tag.
     */
    class ViewHolder {
        ImageView thumbImage;
        ImageView selectImage;
        ImageView overlayImage;
        TextView titleText;
        TextView sizeText;
        TextView durationText;
        TextView dateText;
        TextView timeText;
        RelativeLayout container;
    }




}
