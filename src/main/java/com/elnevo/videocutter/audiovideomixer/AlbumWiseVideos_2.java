/*
 * Lists the videos of one media-store bucket and sends the tapped one to the Video_Cutter screen.
 * onCreate reads the bucket name from the intent and starts LoadData. LoadData runs the
 * media-store query in the background behind a progress dialog, fills the static videos list, and
 * then attaches a VideoListAdapter to the list view. Each row shows a Glide-loaded frame, the
 * title, size and duration, and the file's last-modified date and time. A successful result for
 * request 1000 has its path forwarded to this activity's caller, and the activity then finishes.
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AlbumWiseVideos_2 extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Path of the last row the user tapped; it is static, so its value remains after this activity
     * is gone.
     */
    static String selectedVideoPath;

    ListView gridView;
    /**
     * Bucket display name used as the query filter, read from the "Bucket name" extra.
     */
    String bucketName;

    VideoListAdapter adapter;
    Thumbloader thumbLoader;

    Toolbar toolbar;
    /**
     * Static handle to the newest instance, assigned in onCreate.
     */
    public static Activity awv;
    /**
     * Shared list of loaded videos. onCreate and LoadData each swap in a new list, LoadData from
     * its worker thread; the adapter holds the list it received in onPostExecute.
     */
    static ArrayList<Video> videos;

    /**
     * Row position of the last tap, stored with selectedVideoPath.
     */
    int selectedPosition;


    /**
     * Computes the unit index as floor(log1024(size)) and prints size divided by 1024 to that
     * power, with grouping and one optional decimal. Example: 5,242,880 gives a ratio of about
     * 2.2, so the index is 2 and the value 5, printing "5 MB"; 500 prints "500 B". Sizes of zero
     * or less return "0" with no unit.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }


    /**
     * On RESULT_OK for request 1000, the returned "path" extra is wrapped in a fresh intent, set
     * as this activity's result and delivered by finishing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("path");

            Intent i = new Intent();
            i.putExtra("path", result);

            setResult(RESULT_OK, i);

            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_wise_videos);

        awv = this;


        gridView = findViewById(R.id.album_wise_images_gridview);

        toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.SelectVideo);

        // The action bar can only be fetched after setSupportActionBar; the home arrow it turns on
        // is handled as android.R.id.home below.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        gridView.setItemsCanFocus(true);
        thumbLoader = new Thumbloader();
        // Requires launch extras containing "Bucket name"; getExtras() returning null would stop
        // onCreate here.
        bucketName = getIntent().getExtras().getString("Bucket name");
        gridView.setOnItemClickListener(this);
        videos = new ArrayList<>();

        // The query runs asynchronously, and the adapter is set only when it completes, so nothing
        // is listed before then.
        new LoadData().execute();



    }

    /**
     * Requests a MINI_KIND thumbnail for every video by media id, saves it into the Video, and
     * publishes progress after each one so the list redraws as thumbnails arrive. It depends on
     * the shared videos list and on adapter already being assigned.
     */
    class Thumbloader extends AsyncTask<Void,Void,Void>
    {

        Bitmap thumbnail;

        @Override
        protected Void doInBackground(Void... params) {



            for (int i=0; i<videos.size();i++)
            {
                int id = videos.get(i).getid();
                thumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                videos.get(i).setThumb(thumbnail);

                // onProgressUpdate runs on the main thread, where the adapter may be notified.
                publishProgress();

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * No menu resource is inflated; returning true still lets the action bar display.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action_user is swallowed without doing anything.
        if (id == R.id.action_user) {
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Background loader for the bucket's videos. A blocking dialog is shown before the query and
     * closed afterwards, and only then is the adapter created. Its String parameters and result
     * are ignored.
     */
    public class LoadData extends AsyncTask<String, Void, String> {

        private ProgressDialog mDialog;

        @Override
        protected String doInBackground(String... params) {

            try {

                // The bucket name is passed as a bound argument, so its contents never change the
                // SQL.
                String where = "bucket_display_name = ?";

                File imageDir = new File(bucketName);

                Uri.parse(imageDir.getAbsolutePath());





                // A new list is created on the worker thread; the UI sees it only once
                // onPostExecute builds the adapter on it.
                videos = new ArrayList<>();

                Cursor mediaCursor = null;
                Cursor thumbCursor = null;




                AlbumWiseVideos_2 base = AlbumWiseVideos_2.this;

                String projection[] = { MediaStore.Video.VideoColumns._ID,
                        MediaStore.Video.VideoColumns.TITLE,
                        MediaStore.Video.VideoColumns.DATA,
                        MediaStore.Video.VideoColumns.MIME_TYPE,
                        MediaStore.Video.VideoColumns.DURATION,
                        MediaStore.Video.VideoColumns.SIZE,
                        MediaStore.Video.VideoColumns.DATA };
                String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA };

                // Most recently taken first, which becomes the row order.
                String orderBy = MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC";
                mediaCursor = getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, where, new String[] { bucketName }, orderBy);

                if (mediaCursor != null)
                {
                    Video video;
                    if (mediaCursor.moveToFirst())
                    {
                        do{
                            // For each video id, a cursor over its thumbnail entries is queried by
                            // VIDEO_ID. The Video is built while mediaCursor is still on the
                            // current row, so construction must happen before moveToNext.
                            int id = mediaCursor.getInt(mediaCursor
                                    .getColumnIndex(MediaStore.Video.VideoColumns._ID));
                            thumbCursor = getContentResolver().query(
                                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                    thumbColumns,
                                    MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                                    new String[] { String.valueOf(id) },
                                    null );

                            video = new Video(mediaCursor, thumbCursor,base);
                            videos.add(video);
                            // Closing each thumbnail cursor inside the loop keeps only one open at
                            // a time.
                            thumbCursor.close();
                        } while (mediaCursor.moveToNext());
                    }
                    if (mediaCursor != null)
                        mediaCursor.close();

                }





            }
            catch (Exception e) {

                // Failures are logged, and a toast is posted to the UI thread because it cannot be
                // shown from the worker. Videos already added before the error are still bound.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AlbumWiseVideos_2.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                });

            }


            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            try{
                // The dialog is dismissed before binding. The adapter is created over whatever
                // videos now holds, and errors are only logged.
                this.mDialog.cancel();
                adapter = new VideoListAdapter(AlbumWiseVideos_2.this,videos);
                gridView.setAdapter(adapter);
                gridView.invalidateViews();
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {
            try{
                // Not cancelable, so the dialog stays until onPostExecute removes it.
                this.mDialog = new ProgressDialog(AlbumWiseVideos_2.this);
                this.mDialog.setMessage(getResources().getString(R.string.loading_videos));
                this.mDialog.setCancelable(false);
                this.mDialog.show();
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }

    }


    /**
     * Per-row cache of child views, stored as the row's tag to avoid repeated findViewById calls.
     */
    class ViewHolder {
        TextView titleView;
        ImageView thumbImage;
        ImageView selectImage;
        TextView durationView;
        TextView dateView;
        TextView sizeView;
        RelativeLayout itemLayout;
        TextView timeView;
        ImageView overlayImage;
    }

    /**
     * Adapter over a fixed Video list, using each row's position as its id.
     */
    public class VideoListAdapter extends BaseAdapter {



        private final Context context;
        private final ArrayList<Video> videoList;
        RelativeLayout clickedLayout;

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
            ViewHolder holder;
            View rowView = convertView;
            // New rows are inflated and get a fresh holder; recycled rows take the holder back
            // from their tag.
            if (convertView == null) {

                holder = new ViewHolder();

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.album_wise_video_single, null);

                holder.titleView = rowView.findViewById(R.id.title);
                holder.durationView = rowView.findViewById(R.id.durations);
                holder.dateView = rowView.findViewById(R.id.date);
                holder.sizeView = rowView.findViewById(R.id.size);
                holder.timeView = rowView.findViewById(R.id.time);
                holder.selectImage = rowView.findViewById(R.id.select_image);
                holder.thumbImage = rowView.findViewById(R.id.thumbimage);
                holder.overlayImage = rowView.findViewById(R.id.imageView55);
                holder.itemLayout = rowView.findViewById(R.id.ll1);

                holder.itemLayout = rowView.findViewById(R.id.ll1);

                rowView.setTag(holder);
            }
            else {

                holder = (ViewHolder) convertView.getTag();
            }

            Video video = (Video) getItem(position);

            // Set on every bind so the captured position stays correct for recycled rows. It saves
            // the tapped path and position and starts Video_Cutter with the "videopath" and
            // "position" extras.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickedLayout = (RelativeLayout) v;

                selectedVideoPath = videoList.get(position).getMoviePath();
                selectedPosition = position;

                Intent intent = new Intent(AlbumWiseVideos_2.this,Video_Cutter.class);

                intent.putExtra("videopath",selectedVideoPath);
                intent.putExtra("position", position);
                startActivity(intent);
                }
            });


            // The stored thumbnail bitmap goes in first. Glide then decodes a frame straight from
            // the file at 200 by 200, center-cropped, with a placeholder in between, and its
            // result overwrites the bitmap.
            if(video.getMoviePath() != null){

                holder.thumbImage.setImageBitmap(video.getThumb());
                Uri uri = Uri.fromFile(new File(video.getMoviePath()));
                Glide.with(AlbumWiseVideos_2.this)
                        .load(uri)
                        .override(200,200)
                        .centerCrop()
                        .placeholder(AlbumWiseVideos_2.this.getResources().getDrawable(R.drawable.ic_placeholder))
                        .into(holder.thumbImage);
            }

            holder.titleView.setText(video.getTitle());
            holder.titleView.setText(video.getTitle());

            String path = video.getMoviePath();

            // Date and time shown are the file's last-modified time; if the file cannot be read,
            // lastModified is 0 and the epoch is shown.
            File file = new File(path);
            Date lastModified = new Date(file.lastModified());

            // The date format gives the full month name, day and year, and the time format gives a
            // 12-hour clock with AM/PM, both in the default locale.
            String date = new SimpleDateFormat("MMMM dd, yyyy").format(lastModified);
            String time = new SimpleDateFormat("hh:mm aaa").format(lastModified);


            holder.dateView.setText(date);
            holder.sizeView.setText(AlbumWiseVideos_2.readableFileSize(video.getSize()));

            // The millisecond duration is rendered as HH:MM:SS by timeconvert.
            String duration = timeconvert(video.getDuration());

            holder.durationView.setText(duration);

            holder.titleView.setText(video.getTitle());
            holder.dateView.setText(date);
            holder.timeView.setText(time);
            holder.durationView.setText(duration);



            return rowView;
        }
    }


    /**
     * Each field is the total in that unit reduced modulo the next larger unit. Example: 90,000 ms
     * is 0 hours, 1 minute and 90 seconds in total, giving 0, 1 and 30, so "00:01:30". Hours are
     * reduced modulo 24, so 26 hours prints as 02.
     */
    public String timeconvert(long mtime)
    {
        return String.format("%02d:%02d:%02d",
                (int) TimeUnit.MILLISECONDS.toHours(mtime) % 24,
                (int) TimeUnit.MILLISECONDS.toMinutes(mtime) % 60,
                (int) TimeUnit.MILLISECONDS.toSeconds(mtime) % 60);

    }



    /**
     * Empty, because each row's layout carries its own click listener set in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public void onPause() {
        super.onPause();





    }
    @Override
    public void onResume() {
        super.onResume();




    }



}
