/*
 * Lists the videos of one media-store bucket and opens a player for the one the user taps.
 * onCreate reads the bucket name from the launching intent and starts LoadData. LoadData queries
 * the external video table off the main thread behind a blocking progress dialog, fills the static
 * videos list with Video objects, and then binds a VideoListAdapter to the list view. Each row
 * shows a Glide-loaded frame, the title, size and duration, and the file's last-modified date and
 * time. Tapping a row records its path and position and starts VideoViewActivity, while a
 * successful result for request 1000 passes its path back to this activity's caller.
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

public class AlbumWiseVideos extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Path of the most recently tapped row, written by the row click listener; being static, it
     * outlives this instance.
     */
    static String selectedVideoPath;

    ListView gridView;
    /**
     * Value matched against bucket_display_name, taken from the "Bucket name" intent extra.
     */
    String bucketName;

    VideoListAdapter adapter;
    Thumbloader thumbLoader;

    Toolbar toolbar;
    /**
     * Static reference to the most recently created instance, set at the start of onCreate.
     */
    public static Activity awv;
    /**
     * Shared video list. onCreate and LoadData each replace it with a fresh list, LoadData doing
     * so on its background thread; the adapter keeps whichever list it was handed in
     * onPostExecute.
     */
    static ArrayList<Video> videos;

    /**
     * Position of the last tapped row, set together with selectedVideoPath.
     */
    int selectedPosition;


    /**
     * Picks the largest 1024-based unit not above size as floor(log1024(size)), then prints the
     * scaled value with grouping and at most one decimal. Example: 1536 gives a log ratio of about
     * 1.06, so digitGroups is 1 and 1536/1024 = 1.5 prints "1.5 KB"; 1023 stays in bytes as "1,023
     * B". Zero or negative sizes return "0" with no unit, before log10 is reached.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * When request 1000 comes back with RESULT_OK, its "path" extra is copied into a new result
     * for this activity's own caller, and this screen closes so control returns there.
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

        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // it; the up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        gridView.setItemsCanFocus(true);
        thumbLoader = new Thumbloader();
        // getExtras() must be non-null, so this activity has to be launched with a "Bucket name"
        // extra.
        bucketName = getIntent().getExtras().getString("Bucket name");
        gridView.setOnItemClickListener(this);
        videos = new ArrayList<>();

        // Loading is asynchronous and the adapter is attached only in LoadData.onPostExecute, so
        // the list stays empty until the query finishes.
        new LoadData().execute();



    }

    /**
     * Fetches a MINI_KIND thumbnail for each video by its media id and stores it on that Video.
     * After each one it asks the adapter to redraw, so rows fill in one by one. It reads the
     * shared videos list and needs adapter to be set before its progress updates arrive.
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

                // publishProgress runs onProgressUpdate on the main thread, where
                // notifyDataSetChanged may be called.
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
     * Returns true without inflating any menu, so the toolbar shows only the up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action_user is consumed with no action.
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
     * Loads the bucket's videos in three steps. onPreExecute shows a non-cancelable dialog,
     * doInBackground queries the media store, and onPostExecute closes the dialog and binds the
     * adapter. The String parameters and the result are not used.
     */
    public class LoadData extends AsyncTask<String, Void, String> {

        private ProgressDialog mDialog;

        @Override
        protected String doInBackground(String... params) {

            try {

                // The bucket name is bound as a selection argument rather than concatenated, so
                // names containing quotes still match.
                String where = "bucket_display_name = ?";

                File imageDir = new File(bucketName);

                Uri.parse(imageDir.getAbsolutePath());





                // Replaces the shared list from the background thread; the adapter is built on
                // this new list only later, in onPostExecute.
                videos = new ArrayList<>();

                Cursor mediaCursor = null;
                Cursor thumbCursor = null;

                AlbumWiseVideos base = AlbumWiseVideos.this;

                String projection[] = { MediaStore.Video.VideoColumns._ID,
                        MediaStore.Video.VideoColumns.TITLE,
                        MediaStore.Video.VideoColumns.DATA,
                        MediaStore.Video.VideoColumns.MIME_TYPE,
                        MediaStore.Video.VideoColumns.SIZE,
                        MediaStore.Video.VideoColumns.DURATION,
                        MediaStore.Video.VideoColumns.DATA };
                String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA };

                // Newest first by DATE_TAKEN, which fixes the order of rows in the list.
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
                            // For each video row, its thumbnail entries are looked up by VIDEO_ID.
                            // The Video constructor gets both cursors while mediaCursor still sits
                            // on this row, so it must run before moveToNext.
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
                            // The thumbnail cursor is closed on every row, so at most one is open
                            // at a time.
                            thumbCursor.close();
                        } while (mediaCursor.moveToNext());
                    }
                    if (mediaCursor != null)
                        mediaCursor.close();

                }

            }
            catch (Exception e) {

                // Any failure is logged and reported with a toast, which has to be shown on the UI
                // thread, hence runOnUiThread. Rows added before the failure stay in the list and
                // are still shown.
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AlbumWiseVideos.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                });

            }


            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            try{
                // Closes the dialog first, then wraps the current videos list in a new adapter;
                // any exception here is only logged.
                this.mDialog.cancel();
                adapter = new VideoListAdapter(AlbumWiseVideos.this,videos);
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
                // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses
                // it.
                this.mDialog = new ProgressDialog(AlbumWiseVideos.this);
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
     * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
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
     * Adapter over a fixed list of Video objects; the item id is simply the position.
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
            // A null convertView means a new row, which is inflated and has its views cached.
            // Otherwise the holder stored in the recycled row's tag is reused.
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

                rowView.setTag(holder);
            }
            else {

                holder = (ViewHolder) convertView.getTag();
            }

            Video video = (Video) getItem(position);

            // The listener is set again on every bind, so the captured position always matches the
            // row now on screen. It records the choice in selectedVideoPath and selectedPosition
            // and opens VideoViewActivity with the path and position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    clickedLayout = (RelativeLayout) v;

                    selectedVideoPath = videoList.get(position).getMoviePath();
                    selectedPosition = position;

                    Intent intent = new Intent(AlbumWiseVideos.this, VideoViewActivity.class);
                    intent.putExtra("videopath", selectedVideoPath);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });


            // The stored bitmap is set first. Glide then loads a frame from the file itself,
            // scaled to 200 by 200 and center-cropped, showing a placeholder while it loads, and
            // its result replaces that bitmap.
            if(video.getMoviePath() != null){

                holder.thumbImage.setImageBitmap(video.getThumb());
                Uri uri = Uri.fromFile(new File(video.getMoviePath()));
                Glide.with(AlbumWiseVideos.this)
                        .load(uri)
                        .override(200,200)
                        .centerCrop()
                        .placeholder(AlbumWiseVideos.this.getResources().getDrawable(R.drawable.ic_placeholder))
                        .into(holder.thumbImage);
            }

            holder.titleView.setText(video.getTitle());
            holder.titleView.setText(video.getTitle());

            String path = video.getMoviePath();

            // Date and time come from the file's last-modified time, not from the media store.
            // File.lastModified returns 0 when the file cannot be read, which formats as the
            // epoch.
            File file = new File(path);
            Date lastModified = new Date(file.lastModified());

            // The date uses the full month name, a two-digit day and a four-digit year. The time
            // is 12-hour with an AM/PM marker, and both follow the default locale.
            String date = new SimpleDateFormat("MMMM dd, yyyy").format(lastModified);
            String time = new SimpleDateFormat("hh:mm aaa").format(lastModified);


            holder.dateView.setText(date);
            holder.sizeView.setText(AlbumWiseVideos.readableFileSize(video.getSize()));

            // The duration in milliseconds becomes HH:MM:SS via timeconvert.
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
     * Splits milliseconds into hours, minutes and seconds, each taken modulo the next larger unit.
     * Example: 3,725,000 ms is 1 hour, 62 minutes and 3,725 seconds in total, which reduces to 1,
     * 2 and 5 and prints "01:02:05". Hours wrap at 24, so a 25-hour duration prints as 01.
     */
    public String timeconvert(long mtime)
    {
        return String.format("%02d:%02d:%02d",
                (int) TimeUnit.MILLISECONDS.toHours(mtime) % 24,
                (int) TimeUnit.MILLISECONDS.toMinutes(mtime) % 60,
                (int) TimeUnit.MILLISECONDS.toSeconds(mtime) % 60);

    }








    /**
     * Does nothing, because row taps are handled by the listener getView sets on each row's
     * layout.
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
