/*
 * Lists the audio files that MediaStore records under the app's output folder, and lets the user
 * open, delete, share or inspect each one. onCreate checks storage permission on Marshmallow and
 * later. LoadData, started from onCreate or onRequestPermissionsResult, queries MediaStore off the
 * UI thread, fills the shared videos list and installs a VideoListAdapter over it. Tapping a row
 * records selectedPosition and selectedPath and opens showmenu. The menu handlers and the delete
 * and rename dialogs all index videos through selectedPosition, so they depend on videos still
 * matching the rows on screen. Deleting and renaming keep MediaStore in step through media scans,
 * removeMedia, addMedia and a direct insert.
 */
package com.elnevo.videocutter.audiovideomixer;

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

public class MyAudioList extends AppCompatActivity {

    String folderName;
    /**
     * Filled by LoadData and handed to each new adapter as its own list, so removals here appear
     * once notifyDataSetChanged is called.
     */
    ArrayList<Music> videos;
    VideoListAdapter adapter;
    ListView listView;
    String openLabel,shareLabel,detailsLabel,deleteLabel;
    /**
     * Index into videos of the row last tapped; the open, delete, share, details and rename
     * actions all read the entry at this index.
     */
    int selectedPosition;
    private String path;
    /**
     * Stays null until a row is tapped; openDialog builds a File from it, so it must run only
     * after a tap.
     */
    String selectedPath = null;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the storage request made in
     * onCreate.
     */
    final int permissionRequestCode = 100;

    ArrayList<Integer> selectedItems = new ArrayList<>();

        /**
         * With an empty selection the activity finishes. Otherwise the selection is cleared, rows
         * are redrawn and the options menu is rebuilt, using invalidateOptionsMenu only on
         * Honeycomb or later, where it exists.
         */
        @Override
    public void onBackPressed() {
        if (selectedItems.size()==0){
            finish();
            super.onBackPressed();
        }else{
            selectedItems.clear();
            adapter.notifyDataSetChanged();
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
                invalidateOptionsMenu();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_wise_videos);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getResources().getString(R.string.Audio));
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null){
            actionbar.setHomeButtonEnabled(true);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setTitle(getResources().getString(R.string.Audio)+" "+getResources().getString(R.string.OutputFiles));
        }
        listView = (ListView) findViewById(R.id.album_wise_images_gridview);
        openLabel = getResources().getString(R.string.Open);
        shareLabel = getResources().getString(R.string.Share);
        detailsLabel = getResources().getString(R.string.Deteils);
        deleteLabel = getResources().getString(R.string.delete);

        getIntent().getExtras();
        folderName = "AudioVideoMixer";
        // Runtime permissions exist only from Marshmallow on; earlier versions grant them at
        // install, so loading starts at once.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {

            int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            // When read access is missing, read and write are requested together and loading waits
            // for onRequestPermissionsResult.
            if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            } else {
                new LoadData().execute();
            }
        }else{
            new LoadData().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.android_action_bar_spinner_menu, menu);
        return true;
    }
    /**
     * Adapter over the list it is given, which is the activity's videos object, so clear() empties
     * that shared list as well.
     */
    public class VideoListAdapter extends BaseAdapter {



        private ArrayList<Music> videoList;
        private Context context;

        RelativeLayout rowView;
        public VideoListAdapter(Context context, ArrayList<Music> videoList) {
            this.context = context;
            this.videoList = videoList;
        }

        @Override
        public int getCount() {
            return videoList.size();
        }

        public void clear() {
            videoList.clear();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so an id changes when earlier rows are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            final ViewHolder holder;
            // Inflates and looks up child views only for a new row; a recycled row returns its
            // cached ViewHolder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.album_wise_video_single,
                        null);

                holder.titleView = (TextView) convertView
                        .findViewById(R.id.title);
                holder.durationView = (TextView) convertView
                        .findViewById(R.id.durations);

                holder.dateView = (TextView) convertView
                        .findViewById(R.id.date);

                holder.sizeView = (TextView) convertView
                        .findViewById(R.id.size);
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.time);

                holder.selectImage = (ImageView) convertView.findViewById(R.id.select_image);

                holder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.thumbimage);

                holder.overlay = (ImageView) convertView
                        .findViewById(R.id.imageView55);
                holder.layout = (RelativeLayout)convertView.findViewById(R.id.ll1);
                rowView = (RelativeLayout) convertView;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Music objItem = (Music) getItem(position);
            // This null check guards only the thumbnail. The lines below call getmusicPath() again
            // and need a non-null path.
            if (objItem.getmusicPath() != null) {
                Uri uri = Uri.fromFile(new File(objItem.getmusicPath()));

                // Loads the file through Glide, scaled and centre-cropped to 200 by 200, showing
                // the default audio drawable as a placeholder until the load finishes.
                Glide.with(MyAudioList.this)
                        .load(uri)
                        .override(200,200)
                        .centerCrop()
                        .placeholder(getResources().getDrawable(R.drawable.ic_audiodefalt))
                        .into(holder.thumbnail);
            }

            holder.titleView.setText(objItem.getTitle());
            String path3 = objItem.getmusicPath().substring(objItem.getmusicPath().lastIndexOf("/") + 1);
            path3.split("\\.(?=[^\\.]+$)");

            holder.titleView.setText(objItem.getTitle());

            // Date and time text come from the file's last-modified time on disk, not from
            // MediaStore.
            File file = new File(objItem.getmusicPath());

            Date lastModDate = new Date(file.lastModified());

            SimpleDateFormat form = new SimpleDateFormat("MMMM dd, yyyy");
            String date_modify = form.format(lastModDate);


            SimpleDateFormat ft =
                    new SimpleDateFormat ("hh:mm aaa");
            String time_modify = ft.format(lastModDate);

            // Size comes from the MediaStore SIZE column and duration from the DURATION column,
            // both formatted by helpers in this activity.
            holder.sizeView.setText(readableFileSize(objItem.getsize()));
            String time = timeconvert(objItem.getDuration());
            holder.titleView.setText(objItem.getTitle());
            holder.dateView.setText(date_modify);
            holder.timeView.setText(time_modify);
            holder.durationView.setText(time);
            // The listener is set again on every bind, so a recycled row always reports its
            // current position and path.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    selectedPath = videoList.get(position).getmusicPath();
                    showmenu();
                }
            });

            return convertView;
        }
    }

    /**
     * Formats a byte count with 1024-based units and at most one decimal. Zero or negative sizes
     * return "0" with no unit.
     */
    public static String readableFileSize(long size) {
        if (size <= 0)
            return "0";
        String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Floor of the log base 1024 of size picks the unit. For 1536 bytes the ratio is about
        // 1.06, giving 1, and 1536 / 1024 prints "1.5 KB". For 1023 bytes it gives 0 and prints
        // "1,023 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Caches a row's child views, found once when the row is inflated, so rebinding skips
     * findViewById.
     */
    class ViewHolder {
        ImageView thumbnail,selectImage,overlay;
        TextView titleView, dateView, durationView,sizeView,timeView;
        RelativeLayout layout;
    }
    public void onPause() {
        super.onPause();

    }
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds the delete confirmation; "yes" acts on the entry at selectedPosition, so that index
     * must still be valid when the button is pressed.
     */
    private AlertDialog AskOption()
    {
        AlertDialog myQuittingDialogBox =new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.delete))
                .setMessage(getResources().getString(R.string.delete))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String filePath = videos.get(selectedPosition).getmusicPath();
                        File file = new File(filePath);

                        Boolean isDeleted;
                        // A file that delete() could not remove keeps its list entry.
                        if (file.exists()) {
                            isDeleted = file.delete();
                            if (!isDeleted) {
                                Toast.makeText(MyAudioList.this, "Please try again", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Asks the media scanner to rescan the removed path; the completion
                        // callback does nothing.
                        final File f = new File(file.toString());
                        String[] paths = new String[]{f.toString()};


                        MediaScannerConnection.scanFile(MyAudioList.this, paths, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {}});

                        // Also reached when the file no longer existed, so a stale entry is
                        // dropped from the list without any delete being attempted.
                        videos.remove(selectedPosition);
                        adapter.notifyDataSetChanged();

                        dialog.dismiss();

                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        return myQuittingDialogBox;

    }
    /**
     * Broadcasts a media-scan request for one file so MediaStore picks up the new path.
     */
    public static void addMedia(Context cxt, File videoFile) {
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        i.setData(Uri.fromFile(videoFile));
        cxt.sendBroadcast(i);
    }

    /**
     * Deletes the audio MediaStore rows whose DATA column equals the file's absolute path, which
     * is passed as a bound argument.
     */
    private static void removeMedia(Context cxt, File videoFile) {
        cxt.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + "=?", new String[] {
                        videoFile.getAbsolutePath() });
    }

    /**
     * MediaStore is updated only after a successful rename. The old row is removed before the new
     * path is scanned, and false means nothing was changed. An existing file at the new path is
     * never replaced.
     */
    public static boolean renameImageFile(final Context cxt, final File sourceFile,
                                          final File destFile) {

        final boolean isRenamed = !destFile.exists() && sourceFile.renameTo(destFile);
        if (isRenamed) {
            removeMedia(cxt, sourceFile);
            addMedia(cxt, destFile);
            return true;
        } else {
            return false;
        }
    }
    /**
     * Reloads the list: onPreExecute and onPostExecute run on the UI thread, while doInBackground
     * runs the MediaStore query on a worker thread.
     */
    public class LoadData extends AsyncTask<String, Void, String> {

        private ProgressDialog mDialog;

        protected void onPreExecute() {
            // videos is replaced before the query runs, while the current adapter keeps the old
            // list until onPostExecute installs a new adapter.
            videos = new ArrayList();
            try {
                this.mDialog = new ProgressDialog(MyAudioList.this);
                this.mDialog.setMessage(getResources().getString(R.string.loading));
                // Not cancellable, so the user cannot dismiss the dialog while the query is still
                // running.
                this.mDialog.setCancelable(false);

                this.mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected String doInBackground(String... params){
            try {
                String selection = MediaStore.Audio.Media.BUCKET_DISPLAY_NAME + " = \"" + folderName + "\"";

                File f = new File(folderName);
                android.net.Uri test = android.net.Uri.parse(f
                        .getAbsolutePath());

                String filepath = Environment.getExternalStorageDirectory().getPath();
                // The folder comes from "changed_loc" in the "location" preferences and defaults
                // to AudioVideoMixer under external storage.
                SharedPreferences location = getSharedPreferences("location", Context.MODE_PRIVATE);

                String folderPath = location.getString("changed_loc",Environment.getExternalStorageDirectory() + "/AudioVideoMixer");
                String fname = folderPath.substring(folderPath.lastIndexOf('/') + 1).trim();

                // Rebuilds the folder as its parent plus its trimmed last segment plus a trailing
                // slash. For example, ".../AudioVideoMixer" becomes ".../AudioVideoMixer/", so the
                // LIKE prefix matches files inside that folder but not sibling folders whose names
                // merely start the same way.
                String thumbPath = new File(folderPath).getParent()+"/"+fname+"/";

                // the folder path is passed as an argument so quotes in it cannot break the query
                String where = MediaStore.Audio.Media.IS_MUSIC + " !=0" + " AND " + MediaStore.Audio.Media.DATA + " LIKE ?";
                String[] whereArgs = new String[] { thumbPath + "%" };

                Cursor c = null;
                String[] projection = new String[] {
                        MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.SIZE };

                // The projection covers every column Music reads, and rows come newest-added
                // first.
                c = getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                projection, where, whereArgs,
                                MediaStore.Audio.Media.DATE_ADDED + " DESC");
                assert c != null;
                // moveToFirst returns false for an empty result, leaving videos empty, so the list
                // shows no rows.
                if (c.moveToFirst()) {
                    do {
                        Music v = new Music(c, MyAudioList.this);
                        videos.add(v);
                    } while (c.moveToNext());
                }
                c.close();
            }catch(Exception e){
                e.printStackTrace();
            }

            // onPostExecute ignores the result, so null is returned.
            return null;
        }

        /**
         * Each load dismisses the progress dialog and builds a fresh adapter over the newly filled
         * videos list.
         */
        protected void onPostExecute(String s) {
            try {
                this.mDialog.cancel();

                adapter = new VideoListAdapter(MyAudioList.this, videos);
                listView.setAdapter(adapter);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a rename dialog prefilled with the selected file's name. On OK it renames the file,
     * updates MediaStore and reloads the list; cancelling does nothing.
     */
    public void openDialog() {
        LinearLayout layoutName = new LinearLayout(MyAudioList.this);
        layoutName.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
        layoutName.setPadding(30, 0, 30, 0);

        File f = new File(selectedPath);
        String fileName = f.getName();
        final EditText edtNewName = new EditText(MyAudioList.this);
        if (edtNewName.getLinksClickable())
        {
            edtNewName.setLinkTextColor(Color.BLUE);
        }
        edtNewName.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
        edtNewName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edtNewName.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Selecting all text on focus lets typing replace the whole old name at once.
        edtNewName.setSelectAllOnFocus(true);
        edtNewName.setTextColor(Color.parseColor("#FF0000"));
        edtNewName.setText(fileName);
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(MyAudioList.this);

        dialogBuilder.setTitle("Rename");
        dialogBuilder.setMessage("do you want to rename");

        layoutName.addView(edtNewName);
        dialogBuilder.setView(layoutName);

        dialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String newName = edtNewName.getEditableText().toString();

                String oldName = selectedPath.substring(selectedPath.lastIndexOf("/") + 1);

                // Swaps the last path segment for the typed text. For example, "/x/song.mp3" with
                // "tune.mp3" becomes "/x/tune.mp3".
                String newPath = selectedPath.replace(oldName, newName);
                File to = new File(newPath);
                File from = new File(selectedPath);

                // A failed rename leaves the file and the list as they were.
                if (!renameImageFile(MyAudioList.this, from, to)) {
                    Toast.makeText(MyAudioList.this, "Please try again", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reads the duration from the renamed file. If the file's metadata has no
                // duration, extractMetadata returns null and Integer.parseInt throws
                // NumberFormatException.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(String.valueOf(to));
                int vidDuration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                try {
                    mmr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Inserts an audio row for the new path with its duration and MIME type;
                // renameImageFile has already removed the old row and broadcast a scan for the new
                // file.
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, to.toString());
                values.put(MediaStore.Video.Media.DURATION, vidDuration);
                values.put(MediaStore.Files.FileColumns.MIME_TYPE, "audio/*");

                getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

                // Drops the old entry at once, then LoadData replaces the list with a fresh query.
                videos.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                new LoadData().execute();
            }
        });

        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });
        dialogBuilder.show();

    }
    /**
     * Menu item positions map to actions: 0 opens, 1 deletes, 2 shares and 3 shows details, each
     * for the entry at selectedPosition.
     */
    public void showmenu(){
        final CharSequence[] item = {openLabel,deleteLabel,shareLabel,detailsLabel};
        final AlertDialog.Builder builder = new AlertDialog.Builder(MyAudioList.this);
        builder.setTitle(R.string.SelectOption);
        builder.setCancelable(true);

        builder.setItems(item, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    final String moviePath = videos.get(selectedPosition).getmusicPath();

                    // FileProvider.getUriForFile throws IllegalArgumentException unless a provider
                    // is declared under this authority with a path covering the file.
                    Uri uri = FileProvider.getUriForFile(MyAudioList.this,
                            getApplicationContext().getPackageName() + ".provider", new File(moviePath));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "audio/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The read grant lets the receiving app open the content URI for as long as
                    // the receiving activity needs it.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);


                } else if (which == 1) {
                    AskOption().show();
                } else if(which == 2){
                    String filePath = videos.get(selectedPosition).getmusicPath();
                    Uri uri = FileProvider.getUriForFile(MyAudioList.this,
                            getApplicationContext().getPackageName() + ".provider", new File(filePath));


                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(shareIntent);
                }
                else if (which == 3) {
                    String filePath = videos.get(selectedPosition).getmusicPath();
                    File file = new File(filePath);
                    String name = file.getName();
                    String absolutePath = file.getAbsolutePath();
                    long sizeInMb = file.length() / 1024;
                    sizeInMb = sizeInMb / 1024;
                    // Details read the file on disk: its length goes through readableFileSize, and
                    // its last-modified time is formatted as day, short month and year.
                    String size = readableFileSize(file.length());

                    Date lastModDate = new Date(file.lastModified());

                    String date_modify = new SimpleDateFormat("dd MMM yyyy").format(lastModDate);

                    final Dialog detailsDialog = new Dialog(MyAudioList.this);
                    detailsDialog.setContentView(R.layout.custom);
                    detailsDialog.setTitle(getResources().getString(R.string.Deteils));
                    TextView diloagHeaderText = new TextView(MyAudioList.this);
                    diloagHeaderText.setText("File Detail");
                    int mPadding = 10;
                    diloagHeaderText.setPadding(mPadding, mPadding, mPadding, mPadding);
                    diloagHeaderText.setGravity(Gravity.CENTER);
                    diloagHeaderText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    detailsDialog.setTitle(R.string.Details);
                    // The custom layout must contain text1 to text4 and buttondialogok, or the
                    // setText and setOnClickListener calls below throw on null views.
                    TextView text = (TextView) detailsDialog.findViewById(R.id.text1);
                    TextView text2 = (TextView) detailsDialog.findViewById(R.id.text2);
                    TextView text3 = (TextView) detailsDialog.findViewById(R.id.text3);
                    TextView text4 = (TextView) detailsDialog.findViewById(R.id.text4);
                    text.setText(name);
                    text2.setText(size);
                    text3.setText(date_modify);
                    text4.setText(absolutePath);
                    Button declineButton = (Button) detailsDialog.findViewById(R.id.buttondialogok);

                    declineButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            detailsDialog.dismiss();
                        }
                    });
                    detailsDialog.show();
                }
            }
        });
        // setCancelable(false) overrides the earlier true, so only an item or the Cancel button
        // closes the menu.
        builder.setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so it clears a selection before leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Splits milliseconds into hours modulo 24, minutes and seconds, zero-padded. For example,
     * 3723000 ms is 1 hour, 2 minutes and 3 seconds and prints "01:02:03".
     */
    public String timeconvert(long dur){
        int hours = (int) TimeUnit.MILLISECONDS.toHours(dur) % 24;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(dur) % 60;
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(dur) % 60;

        return String.format("%02d:%02d:%02d", hours,minutes,seconds);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this activity's storage request code is handled. The first result belongs to read
        // access, which was requested first; a denied or cancelled request closes the activity.
        switch (requestCode) {
            case permissionRequestCode:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    new LoadData().execute();

                } else {

                   finish();
                }
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
