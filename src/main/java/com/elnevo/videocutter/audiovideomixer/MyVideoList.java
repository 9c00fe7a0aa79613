/*
 * Lists the videos in the app's output folder and lets the user open, delete, share or inspect
 * one. onCreate reads the folder from the "changed_loc" preference and checks storage permission,
 * then starts LoadData, either at once or from onRequestPermissionsResult once the user grants
 * access. LoadData queries MediaStore on a background thread into the shared videoList and then
 * binds a VideoListAdapter over it. Tapping a row records selectedPosition and selectedPath before
 * showmenu opens, and the open, delete, share, details and rename dialogs all read those two
 * fields instead of receiving the row. Rename works through openDialog and renameImageFile, which
 * update MediaStore and then reload the whole list.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The row click listener writes selectedPosition and selectedPath, and the menu, delete and rename
 * dialogs read them later, so these fields must be set before any of those dialogs runs.
 */
public class MyVideoList extends AppCompatActivity implements View.OnClickListener {


    /**
     * Menu labels are loaded once in onCreate. Their order in showmenu decides the which index
     * that each menu action tests.
     */
    String shareLabel, detailsLabel, deleteLabel, openLabel;

    /**
     * Must match the case label in onRequestPermissionsResult, which is the only place that starts
     * loading after a permission prompt.
     */
    final int permissionRequestCode = 100;
    ListView videoListView;
    /**
     * Written on the background thread by LoadData from the "changed_loc" preference on every run.
     */
    private String folderPath;
    String bucketName;
    /**
     * Replaced with a fresh list in each LoadData onPreExecute and filled in doInBackground. The
     * adapter is given this same reference, so removals made through videoList appear after
     * notifyDataSetChanged.
     */
    ArrayList<Video> videoList;
    VideoListAdapter videoAdapter;
    /**
     * Only onBackPressed reads this list: when it is empty Back finishes the activity, otherwise
     * Back clears it and redraws the list.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Index into videoList for the row last tapped. The delete handler removes by this index, so
     * it must still point at the same entry when the user confirms.
     */
    int selectedPosition;
    /**
     * Set together with selectedPosition. openDialog builds a File from it and cuts substrings
     * from it, so it must be non-null before a rename.
     */
    String selectedPath = null;
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_wise_videos);
        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setTitle(getResources().getString(R.string.Video));
        setSupportActionBar(toolBar);
        SharedPreferences location = getSharedPreferences("location", MODE_PRIVATE);
        // Falls back to "/AudioVideoMixer" under external storage when the preference has never
        // been written. LoadData reads the same key and default.
        outputPath = location.getString("changed_loc", Environment.getExternalStorageDirectory() + "/AudioVideoMixer");
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.video) + " " + getResources().getString(R.string.OutputFiles));
        }
        videoListView = findViewById(R.id.album_wise_images_gridview);

        openLabel = getResources().getString(R.string.Open);
        shareLabel = getResources().getString(R.string.Share);
        detailsLabel = getResources().getString(R.string.Deteils);
        deleteLabel = getResources().getString(R.string.delete);

        getIntent().getExtras();
        bucketName = "AudioVideoMixer";

        // From API 23 storage access is a runtime permission. Below that it is granted at install,
        // so loading can start at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);

                // The answer comes back asynchronously in onRequestPermissionsResult. No loading
                // starts on this path until the user responds.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            } else {
                (new LoadData()).execute();
            }

        } else {
            (new LoadData()).execute();
        }
    }

    /**
     * Runs in three steps: onPreExecute on the UI thread resets the list and shows a dialog,
     * doInBackground queries MediaStore, and onPostExecute binds the adapter. The String result is
     * always null.
     */
    public class LoadData extends AsyncTask<String, Void, String> {
        private ProgressDialog mDialog;

        @Override
        protected void onPreExecute() {
            // A new list for every run, so a reload never shows rows from an earlier load.
            videoList = new ArrayList<Video>();
            try {
                // The dialog cannot be cancelled by the user and stays up until onPostExecute
                // closes it.
                mDialog = new ProgressDialog(MyVideoList.this);
                mDialog.setMessage(getResources().getString(R.string.loading_videos));
                mDialog.setCancelable(false);
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                String data = (MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = \"" + bucketName + "\"");
                Uri.parse(new File(bucketName).getAbsolutePath());
                SharedPreferences location = getSharedPreferences("location", MODE_PRIVATE);
                // Reads the preference on each run, so a changed output location takes effect on
                // the next reload.
                folderPath = location.getString("changed_loc", Environment.getExternalStorageDirectory() + "/AudioVideoMixer");
                // The last path segment of the folder. For "/storage/emulated/0/AudioVideoMixer",
                // folderName is "AudioVideoMixer" and the LIKE pattern below becomes
                // "/storage/emulated/0/AudioVideoMixer/%". The % also matches '/', so files in
                // subfolders are listed too. The newest DATE_TAKEN comes first.
                String folderName = folderPath.substring(folderPath.lastIndexOf('/') + 1).trim();
                File f = new File(folderPath);
                // The Video constructor receives this cursor positioned on the current row, so
                // these are the columns available to it.
                String[] requestedColumns = new String[]
                        {MediaStore.Video.Media._ID,
                                MediaStore.Video.Media.TITLE,
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.MIME_TYPE,
                                MediaStore.Video.Media.DURATION,
                                MediaStore.Video.Media.SIZE,
                        };

                String[] videoThumbColumns = {MediaStore.Video.Thumbnails.DATA};

                // the folder path is passed as an argument so that quotes in it cannot break the query
                Cursor cursorVideo = getContentResolver().query(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        requestedColumns, "bucket_id !=0" + " AND " + MediaStore.Video.Media.DATA + " LIKE ?",
                        new String[]{f.getParent() + '/' + folderName + '/' + "%"},
                        MediaStore.Video.Media.DATE_TAKEN + " DESC"
                );

                assert cursorVideo != null;
                // On an empty result moveToFirst is false, the loop is skipped, and the adapter is
                // bound to an empty list.
                if (cursorVideo.moveToFirst()) {
                    do {

                        int colidx_id = cursorVideo.getColumnIndex(MediaStore.Video.Media._ID);

                        int vid_id = cursorVideo.getInt(colidx_id);

                        // One thumbnail query per video, matched by VIDEO_ID. It may return no
                        // rows, and it is closed right after its Video is built.
                        Cursor thumbs = getContentResolver().query(
                                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                                videoThumbColumns,
                                MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(vid_id)}, null);
                        Video video = new Video(cursorVideo, thumbs, MyVideoList.this);
                        videoList.add(video);
                        thumbs.close();
                    } while (cursorVideo.moveToNext());
                }
                cursorVideo.close();


            } catch (Exception e) {
                // Any failure here, including a null cursor, is only logged. videoList keeps
                // whatever rows were added before the failure.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Closes the progress dialog before binding. If anything here throws, the error is
                // logged and the list keeps its previous adapter.
                mDialog.cancel();
                // A new adapter for every load, wrapping the videoList filled by this run.
                videoAdapter = new VideoListAdapter(MyVideoList.this, videoList);
                videoListView.setAdapter(videoAdapter);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hours are taken modulo 24, so a day or longer wraps around. For example, 3,725,000 ms gives
     * 1 h 2 min 5 s, which is "01:02:05", while 90,000,000 ms (25 h) gives "01:00:00".
     */
    public String timeconvert(long time) {

        final int hr = (int) TimeUnit.MILLISECONDS.toHours(time) % 24;
        final int min = (int) TimeUnit.MILLISECONDS.toMinutes(time) % 60;
        final int sec = (int) TimeUnit.MILLISECONDS.toSeconds(time) % 60;
        return String.format("%02d:%02d:%02d", hr, min, sec);
    }

    @Override
    public void onClick(View v) {

        selectedPositions.size();

    }

    /**
     * Returns a bare "0" with no unit for zero or negative sizes. Otherwise it picks the largest
     * 1024-based unit that keeps the number at or above 1.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The floor of the base-1024 logarithm. For 1,572,864 bytes the log is about 2.06, so 2 is
        // used, giving 1,572,864 / 1024² = 1.5 and "1.5 MB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern groups thousands and keeps at most one decimal, so 1023 bytes gives
        // digitGroups 0 and prints "1,023 B".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Shows one row per Video in the list it is given, which is the activity's videoList at the
     * time of binding.
     */
    public class VideoListAdapter extends BaseAdapter {
        private Context context;
        /**
         * Overwritten each time a new row is inflated, so it refers only to the most recently
         * created row view.
         */
        RelativeLayout rootLayout;
        private ArrayList<Video> videoList;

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
            // The position doubles as the id, so ids shift when an earlier entry is removed.
            return position;
        }

        /**
         * Empties the shared list itself, so the activity's videoList becomes empty too.
         */
        public void clear() {
            videoList.clear();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Inflates and looks up child views only when there is no recycled row. The ViewHolder
            // stored as the tag spares the findViewById calls on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.album_wise_video_single2, null);
                holder.titleText = convertView.findViewById(R.id.title);
                holder.durationText = convertView.findViewById(R.id.durations);
                holder.dateText = convertView.findViewById(R.id.date);
                holder.sizeText = convertView.findViewById(R.id.size);
                holder.timeText = convertView.findViewById(R.id.time);
                holder.selectImage = convertView.findViewById(R.id.select_image);
                holder.thumbImage = convertView.findViewById(R.id.thumbimage);
                holder.overlayImage = convertView.findViewById(R.id.imageView55);
                holder.itemLayout = convertView.findViewById(R.id.ll1);
                rootLayout = (RelativeLayout) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Video objViewVideo = (Video) getItem(position);
            // Glide loads the thumbnail from the file itself, scaled to 200×200 and
            // centre-cropped, and shows the placeholder until it is ready. A null path only skips
            // the thumbnail.
            if (objViewVideo.getMoviePath() != null) {
                Uri uri = Uri.fromFile(new File(objViewVideo.getMoviePath()));

                Glide.with(MyVideoList.this).load(uri)
                        .override(200, 200).centerCrop()
                        .placeholder(getResources().getDrawable(R.drawable.ic_placeholder))
                        .into(holder.thumbImage);
            }
            holder.titleText.setText(objViewVideo.getTitle());
            // The regex splits only at the last dot, because the lookahead allows no further dots
            // after it. For example, "clip.final.mp4" becomes ["clip.final", "mp4"].
            String[] video_format = objViewVideo.getMoviePath().substring(objViewVideo.getMoviePath().lastIndexOf('/') + 1).split("\\.(?=[^\\.]+$)");

            File f = new File(objViewVideo.getMoviePath());
            // Date and time come from the file's last-modified time on disk, formatted as full
            // month name, day and year, and as a 12-hour clock with an AM/PM marker.
            Date lastModDate = new Date(f.lastModified());
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
            final String modifiedDate = sdf.format(lastModDate);
            SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aaa");
            String modifiedTime = sdf1.format(lastModDate);
            holder.dateText.setText(modifiedDate);
            // Size and duration come from the Video object and are formatted by readableFileSize
            // and timeconvert.
            String size = readableFileSize(objViewVideo.getSize());
            holder.sizeText.setText(size);
            String time = timeconvert(objViewVideo.getDuration());
            holder.durationText.setText(time);
            holder.titleText.setText(objViewVideo.getTitle());
            holder.timeText.setText(modifiedTime);
            holder.durationText.setText(time);


            // The listener is set on every bind, so a recycled row always reports its current
            // position.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu actions read these fields rather than taking a position, so they
                    // are recorded before showmenu opens.
                    selectedPosition = position;
                    selectedPath = videoList.get(position).getMoviePath();
                    showmenu();
                }
            });


            return convertView;
        }
    }

    /**
     * Caches one row's child views, so a recycled row can be rebound without searching its
     * hierarchy again.
     */
    class ViewHolder {
        ImageView selectImage;
        ImageView thumbImage;
        ImageView overlayImage;
        TextView durationText;
        TextView sizeText;
        TextView titleText;
        TextView dateText;
        TextView timeText;
        RelativeLayout itemLayout;

    }

    /**
     * Only the first result is checked, which is READ_EXTERNAL_STORAGE as the first permission
     * requested. A denial closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new LoadData().execute();
                } else {
                    finish();
                    return;
                }
                break;
        }
    }

    /**
     * Returning true displays the options menu, but no items are ever added to it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // The up arrow goes through onBackPressed, so it follows the same
        // clear-selection-or-finish rule as the Back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds, without showing, the delete confirmation for the entry at selectedPosition. The
     * caller shows it.
     */
    private AlertDialog AskOption() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.delete))
                .setMessage(getResources().getString(R.string.deleteoption))

                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String filepath = videoList.get(selectedPosition).getMoviePath();
                        File file = new File(filepath);
                        // A file that is already gone counts as deleted. Only a failed delete of
                        // an existing file stops here, with a toast, and leaves the list entry in
                        // place.
                        if (file.exists() && !file.delete()) {
                            Toast.makeText(MyVideoList.this, "Please try again", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Scans the now-missing path so the media database can drop its entry. The
                        // completion callback does nothing.
                        MediaScannerConnection.scanFile(MyVideoList.this,
                                new String[]{file.toString()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                        // The int argument selects List.remove(int), which removes by index rather
                        // than by value. The adapter is then told to redraw.
                        videoList.remove(selectedPosition);
                        videoAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }

                })


                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create();
        return alertDialog;
    }

    /**
     * Item order fixes which: 0 opens, 1 deletes, 2 shares and 3 shows details, always for the row
     * at selectedPosition.
     */
    public void showmenu() {
        String[] items;

        items = new String[]{openLabel, deleteLabel, shareLabel, detailsLabel};

        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle(R.string.SelectOption);
        // The setCancelable(false) later in the chain overrides this, so only an item or the
        // cancel button closes the menu.
        builder.setCancelable(true);
        builder.setItems(items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        if (which == 0) {
                            String filepath = videoList.get(selectedPosition).getMoviePath();

                            // FileProvider turns the file path into a content URI. The authority
                            // is the package name plus ".provider" and must match a provider
                            // declared with that authority.
                            Uri uri = FileProvider.getUriForFile(MyVideoList.this,
                                    getApplicationContext().getPackageName() + ".provider",
                                    new File(filepath));
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "video/*");
                            // The read grant lets the receiving player open the content URI
                            // without storage permission of its own.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);

                        } else if (which == 1) {
                            AskOption().show();

                        } else if (which == 2) {

                            String filepath = videoList.get(selectedPosition).getMoviePath();

                            Uri uri = FileProvider.getUriForFile(MyVideoList.this,
                                    getApplicationContext().getPackageName() + ".provider",
                                    new File(filepath));
                            Intent intent = new Intent(
                                    android.content.Intent.ACTION_SEND);
                            // The content URI travels as EXTRA_STREAM, and the intent is sent
                            // directly without a chooser.
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(intent);
                        } else if (which == 3) {
                            final String filepath = videoList.get(selectedPosition).getMoviePath();
                            File file = new File(filepath);
                            String name = file.getName();
                            String path = file.getAbsolutePath();

                            // Integer division truncates: 5,767,168 bytes is 5632 KB and then 5
                            // MB, not 5.5. Any file under 1 MB shows "0 MB".
                            long length = file.length() / 1024 / 1024;
                            String sizeText = String.valueOf(length) + " MB";
                            Date lastModDate = new Date(file.lastModified());
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                            final String modifiedDate = sdf.format(lastModDate);
                            final Dialog detailsDialog = new Dialog(MyVideoList.this);
                            // The custom layout must provide the four text views and the OK button
                            // looked up below.
                            detailsDialog.setContentView(R.layout.custom);

                            TextView titleTextView = new TextView(MyVideoList.this);
                            titleTextView.setText("File Detail");
                            titleTextView.setPadding(10, 10, 10, 10);
                            titleTextView.setGravity(Gravity.CENTER);
                            titleTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                            detailsDialog.setTitle("Details");
                            TextView text = (TextView) detailsDialog.findViewById(R.id.text1);
                            TextView text1 = (TextView) detailsDialog.findViewById(R.id.text2);
                            TextView text2 = (TextView) detailsDialog.findViewById(R.id.text3);
                            TextView text3 = (TextView) detailsDialog.findViewById(R.id.text4);
                            text.setText(name);
                            text1.setText(sizeText);
                            text2.setText(modifiedDate);
                            text3.setText(path);
                            Button dialogButton = (Button) detailsDialog.findViewById(R.id.buttondialogok);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    detailsDialog.dismiss();
                                }
                            });
                            detailsDialog.show();
                        }
                    }
                }).setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog menuDialog = builder.create();
        menuDialog.show();
    }

    /**
     * Shows a rename prompt pre-filled with the selected file's name. It needs selectedPath and
     * selectedPosition to still describe the same file.
     */
    public void openDialog() {

        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setPadding(30, 0, 30, 0);
        File selectedFile = new File(selectedPath);
        String fileName = selectedFile.getName();
        final EditText editText = new EditText(this);
        if (editText.getLinksClickable()) {
            editText.setLinkTextColor(Color.BLUE);
        }
        LinearLayoutCompat.LayoutParams LLParams = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(LLParams);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setSelectAllOnFocus(true);
        editText.setTextColor(Color.parseColor("#FF0000"));
        editText.setText(fileName);

        final AlertDialog.Builder builder = new AlertDialog.Builder(MyVideoList.this);
        builder.setTitle("Rename");
        builder.setMessage("do you want to rename");
        linearLayout.addView(editText);

        builder.setView(linearLayout);

        builder.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String filename = editText.getEditableText().toString();
                String nameFromPath = selectedPath.substring(selectedPath.lastIndexOf("/") + 1);

                // The new path is made by swapping the typed name in for the current file name
                // within selectedPath.
                String newPath = selectedPath.replace(nameFromPath, filename);
                File newFile = new File(newPath);
                File oldFile = new File(selectedPath);
                // Fails when the target already exists or the rename itself fails. A toast is
                // shown and nothing else changes.
                if (!renameImageFile(MyVideoList.this, oldFile, newFile)) {
                    Toast.makeText(MyVideoList.this, "Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reads the duration from the renamed file so the new MediaStore row can carry it.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(String.valueOf(newFile));
                String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                int millSecond = Integer.parseInt(duration);
                try {
                    media.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Inserts a MediaStore row for the new path with its duration and a generic video
                // MIME type.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, newFile.toString());
                values.put(MediaStore.Video.Media.DURATION, millSecond);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");

                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);


                // Drops the old entry at once. LoadData then rebuilds the whole list from
                // MediaStore, which now holds the new path.
                videoList.remove(selectedPosition);
                videoAdapter.notifyDataSetChanged();
                (new LoadData()).execute();


            }
        });
        builder.setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Deletes video rows whose data column equals this absolute path. Images.Media.DATA names the
     * same "_data" column as Video.Media.DATA.
     */
    private static void removeMedia(Context context, File f) {
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{f.getAbsolutePath()});
    }

    /**
     * Asks the media scanner to index the file, so it shows up in MediaStore queries.
     */
    public static void addMedia(Context context, File f) {
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        i.setData(Uri.fromFile(f));
        context.sendBroadcast(i);
    }

    /**
     * Returns true only when the target did not exist and the rename succeeded. On success the old
     * path's media row is removed and the new file is queued for scanning.
     */
    public static boolean renameImageFile(Context context, File from, File to) {
        // renameTo would replace a file already at the new path.
        if (!to.exists() && from.renameTo(to)) {
            removeMedia(context, from);
            addMedia(context, to);

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * With no selection Back closes the activity. Otherwise it only clears the selection, redraws
     * the rows and rebuilds the options menu.
     */
    @Override
    public void onBackPressed() {
        if (selectedPositions.size() == 0) {
            finish();
            super.onBackPressed();
            return;
        }
        selectedPositions.clear();
        videoAdapter.notifyDataSetChanged();
        // invalidateOptionsMenu exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            invalidateOptionsMenu();
        }
    }

    /**
     * Set in onCreate from the same "changed_loc" preference and default that LoadData reads.
     */
    String outputPath;

    @Override
    public void onResume() {
        super.onResume();
    }
}
