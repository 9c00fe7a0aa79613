/*
 * Plays one audio file, lets the user choose a start and end on a range bar, and cuts that span
 * into a new .mp3 through an ffmpeg-based controller. onCreate takes the input either from a path
 * in the launching intent or from a position in AudioListActivity_2.musicList, then builds the
 * bars. Once RECORD_AUDIO is held, initAudio starts playback and the waveform display. The range
 * callback keeps startMs, endMs, startTime and clipDuration in step, while a 100 ms handler loop
 * moves the position bar and pauses at endMs. ShellDummy receives the trim's output and
 * completion.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioPlayer extends AppCompatActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {
    Handler timerHandler = new Handler();
    int counter = 0;
    Handler progressHandler = new Handler();
    boolean completed = false;
    MediaPlayer mediaPlayer;
    Toolbar toolbar;
    SeekBar positionSeekBar;
    SeekBar progressSeekBar;
    Button trimButton;
    /**
     * Start of the selected range in milliseconds, written only by the range bar callback, so it
     * stays 0 until the user moves the lower thumb.
     */
    int startMs;
    /**
     * End of the selected range in milliseconds; onCreate sets it to the full duration, and
     * playback and the progress loop pause once the position reaches it.
     */
    int endMs;
    int duration;
    ImageButton playPauseButton;
    RangeSeekBar<Integer> rangeSeekBar;
    TextView currentTimeView;
    TextView maxDurView;
    TextView minDurView;
    RelativeLayout seekLayout;
    String baseName;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult, so the two must stay
     * equal.
     */
    final int permissionRequestCode = 9;
    String fileName;
    String defaultDir;
    String outputPath;
    TextView nameView;
    FfmpegController trimmer = null;
    boolean trimInProgress = false;
    boolean fromVideoView = false;
    ProgressDialog progressDialog;
    /**
     * Trim start in convert's "HH:MM:SS.mmm" form, handed to the trimmer as is; it begins at
     * "00:00:00.000".
     */
    String startTime;
    /**
     * Trim length in the same form as startTime, recomputed from endMs minus startMs whenever the
     * range changes.
     */
    String clipDuration;
    String inputPath;
    FfmpegAsyncTask trimTask;
    VisualizerView visualizerView;
    Visualizer visualizer;
    int playbackRate = 1;
    int progressSeconds, totalSeconds;
    int position;

    /**
     * mkdirs creates any missing parent folders as well; the method returns true in every case,
     * and mkdirs' own result is not checked.
     */
    public static boolean createDirIfNotExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return true;
    }

    /**
     * Runs the trim on its own thread. Looper.prepare gives this thread a Looper, and the
     * thread ends once the trim call returns.
     */
    private void ffmpegJob() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.prepare();
                ShellUtils.ShellCallback callback = new ShellDummy();
                File outputFile = new File(outputPath);

                // Reads inputPath, outputPath, startTime and clipDuration as they stand when this
                // thread runs, so a range change made after the trim starts can still reach this
                // call.
                trimmer.audioplayerTrimAudio(new File(inputPath), outputFile, callback, startTime, clipDuration);
            }
        }).start();
    }

    /**
     * Receives each line of ffmpeg output. A "Duration:" line sets totalSeconds, and a "time="
     * line sets progressSeconds. Both are fields, so a line matching neither leaves the earlier
     * values in place. The dialog's maximum is the selected span in whole seconds, not the file's
     * length: with a range of 10000 to 40000 ms the maximum is 30, and a line "time=00:00:12.60"
     * sets progress to 13.
     */
    private void getAudioJobProgress(String linetoParse) {

        Pattern p = Pattern.compile("Duration: (..):(..):(..)\\.(..)");
        Matcher m = p.matcher(linetoParse);
        if (m.find()) {

            totalSeconds = getTotSeconds(m);
        }
        Pattern p2 = Pattern.compile("time=(..):(..):(..)\\.(..)");
        Matcher m2 = p2.matcher(linetoParse);
        if (m2.find()) {

            progressSeconds = getTotSeconds(m2);
        }
        // The dialog is only updated after a Duration line has been seen; the update is posted to
        // the UI thread because the output arrives on the trim's side.
        if (totalSeconds != 0) {
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    int per_Total_Seconds = (endMs - startMs) / 1000;
                    progressDialog.setMax(per_Total_Seconds);
                    progressDialog.setProgress(progressSeconds);
                }
            });
        }
    }

    /**
     * Groups 1 to 4 come from the patterns in getAudioJobProgress, each exactly two characters, so
     * the fourth field is hundredths. For "01:02:05.75" this gives 3600 + 120 + 5 = 3725, then
     * 3726 after rounding.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int getTotSeconds(Matcher matcher) {

        int hours = Integer.parseInt(matcher.group(1));
        int mins = Integer.parseInt(matcher.group(2));
        int secs = Integer.parseInt(matcher.group(3));
        int milli = Integer.parseInt(matcher.group(4));
        int seconds = (int) (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(mins) + secs);
        // round up when the fractional part is above half a second
        if (milli > 50) {
            seconds = seconds + 1;
        }
        return seconds;
    }

    /**
     * Called only after RECORD_AUDIO is available, because the Visualizer attached to the player's
     * session needs that permission. Playback starts at once from the beginning, and clipDuration
     * is reset to the player's own full length, replacing the value onCreate worked out.
     */
    private void initAudio() {
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(inputPath)));
        if (mediaPlayer != null) {
            setupVisualizerFxAndUI();
            visualizer.setEnabled(true);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();
            playPauseButton.setBackgroundResource(R.drawable.ic_paush);
            clipDuration = convert(mediaPlayer.getDuration());

        } else {
            // MediaPlayer.create returns null when the file cannot be opened or prepared; the
            // screen closes instead of running with no player.
            this.finish();
            Toast.makeText(this, "Corrupted File", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupVisualizerFxAndUI() {

        // Attaches to the player's audio session, so the captured data is what this player
        // outputs.
        visualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        // Index 1 of the range is the largest capture size the device allows.
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                visualizerView.updateVisualizer(bytes);
            }

            public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
    }

    /**
     * Hours wrap at 24. The last field is the milliseconds, so 3723400 ms gives "01:02:03.400".
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String convert(long millis) {
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%03d", (int) (TimeUnit.MILLISECONDS.toHours(millis) % 24), (int) (TimeUnit.MILLISECONDS.toMinutes(millis) % 60), (int) (TimeUnit.MILLISECONDS.toSeconds(millis) % 60), (int) (millis % 1000)
        );
    }

    /**
     * Same wrapping as convert but without milliseconds, for the on-screen labels. 3723400 ms
     * shows as "01:02:03".
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String convertshow(long millis) {
        return String.format("%02d:%02d:%02d", (int) (TimeUnit.MILLISECONDS.toHours(millis) % 24), (int) (TimeUnit.MILLISECONDS.toMinutes(millis) % 60), (int) (TimeUnit.MILLISECONDS.toSeconds(millis) % 60));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Four cases are checked in order. At or past endMs, playback restarts from startMs.
            // After the player reached the end of the file, it also restarts from startMs. While
            // playing, it pauses and stops the visualizer. Otherwise it resumes, but from startMs,
            // not from the paused position.
            case R.id.play_pause_button:
                if ((endMs == mediaPlayer.getCurrentPosition() || endMs < mediaPlayer.getCurrentPosition())) {
                    mediaPlayer.seekTo(startMs);
                    mediaPlayer.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_paush);
                    visualizer.setEnabled(true);
                    completed = false;
                } else if (completed) {
                    mediaPlayer.seekTo(startMs);
                    mediaPlayer.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_paush);
                    completed = false;
                } else if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setBackgroundResource(R.drawable.ic_play);
                    visualizer.setEnabled(false);
                } else {
                    mediaPlayer.seekTo(startMs);
                    mediaPlayer.start();
                    playPauseButton.setBackgroundResource(R.drawable.ic_paush);
                    visualizer.setEnabled(true);
                }

                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player2);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getResources().getString(R.string.AudioCutter));
        setSupportActionBar(toolbar);
        // The output folder comes from the "changed_loc" key in the "location" preferences,
        // falling back to an AudioVideoMixer folder on external storage.
        SharedPreferences sharedPref = getSharedPreferences("location", Context.MODE_PRIVATE);
        defaultDir = sharedPref.getString("changed_loc", Environment.getExternalStorageDirectory() + "/AudioVideoMixer");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        createDirIfNotExists(defaultDir);
        progressDialog = new ProgressDialog(this);


        // A non-null "audio_path_from_videoview" extra means another screen passed a file path and
        // expects the trimmed file's path back as a result.
        if (getIntent().getStringExtra("audio_path_from_videoview") != null) {
            inputPath = getIntent().getStringExtra("audio_path_from_videoview");
            fromVideoView = true;
            // A temporary player is prepared only to read the length, then released. If
            // setDataSource or prepare fails, the exception is printed and duration keeps its
            // earlier value.
            MediaPlayer player = new MediaPlayer();


            // The stream is opened and closed only to test that the file can be read; a missing
            // file is printed and the code carries on.
            FileInputStream fileInputStream = null;

            try {
                fileInputStream = new FileInputStream(new File(inputPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                if (fileInputStream != null) {
                    fileInputStream.getFD();
                    fileInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                player.setDataSource(inputPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                player.prepare();
                duration = player.getDuration();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
        } else {
            duration = (int) (AudioListActivity_2.musicList.get(position).getDuration());
        }
        startTime = "00:00:00.000";
        // Before any range change, the whole file is the clip: for 95000 ms this gives
        // "00:01:35.000".
        clipDuration = convert(duration);
        if (getIntent().getStringExtra("audio_path_from_videoview") != null) {
            // The file name is followed by the current time in Unix seconds. The full file name,
            // extension included, is used here, so "clip.m4a" becomes "clip.m4a" + seconds +
            // ".mp3".
            String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
            baseName = new File(inputPath).getName();
            outputPath = defaultDir + File.separator + baseName + timeStamp + ".mp3";
            fileName = inputPath.substring(inputPath.lastIndexOf("/") + 1);
            nameView = (TextView) findViewById(R.id.tvvideoname);
            nameView.setText(fileName);
            positionSeekBar = (SeekBar) findViewById(R.id.seekBar1);
            trimButton = (Button) findViewById(R.id.trim);
            visualizerView = (VisualizerView) findViewById(R.id.myvisualizerview);
            playPauseButton = (ImageButton) findViewById(R.id.play_pause_button);
            seekLayout = (RelativeLayout) findViewById(R.id.seeklayout_new);
            playPauseButton.setOnClickListener(this);

            positionSeekBar.setProgress(0);
            // The position bar and the range bar both run in milliseconds from 0 to duration, so
            // their values can be passed straight to seekTo.
            positionSeekBar.setMax(duration);
            // Starts the 100 ms update loop before the player exists; the loop checks for null and
            // stops rescheduling until a player is created.
            updateProgressBar();
            positionSeekBar.setOnSeekBarChangeListener(this);

            rangeSeekBar = new RangeSeekBar<>(0, duration, this);
            seekLayout.addView(rangeSeekBar);
            rangeSeekBar.setOnRangeSeekBarChangeListener(this);
            // Without this the end would stay 0, and the loop's endMs check would never pause
            // playback.
            endMs = duration;

            maxDurView = (TextView) findViewById(R.id.max_dur);
            minDurView = (TextView) findViewById(R.id.min_dur1);
            currentTimeView = (TextView) findViewById(R.id.current);

            maxDurView.setText(convertshow(duration));
            minDurView.setText("00:00:00");
            currentTimeView.setText("00:00:00");
        } else if (AudioListActivity_2.musicList != null) {
            // The list position comes from the intent, with -1 when the extra is absent.
            position = getIntent().getIntExtra("position", -1);

            baseName = AudioListActivity_2.musicList.get(position).getTitle();
            // Keeps the text before the first dot, so a title "my.song.mp3" gives "my".
            baseName = baseName.split("\\.")[0];


            String timeStamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
            outputPath = defaultDir + File.separator + baseName + timeStamp + ".mp3";


            inputPath =  AudioListActivity_2.musicList.get(position).getmusicPath();

            fileName = inputPath.substring(inputPath.lastIndexOf("/") + 1);
            nameView = (TextView) findViewById(R.id.tvvideoname);
            nameView.setText(fileName);
            duration = (int) (AudioListActivity_2.musicList.get(position).getDuration());

            positionSeekBar = (SeekBar) findViewById(R.id.seekBar1);
            trimButton = (Button) findViewById(R.id.trim);
            visualizerView = (VisualizerView) findViewById(R.id.myvisualizerview);
            playPauseButton = (ImageButton) findViewById(R.id.play_pause_button);
            seekLayout = (RelativeLayout) findViewById(R.id.seeklayout_new);
            playPauseButton.setOnClickListener(this);


            positionSeekBar.setProgress(0);
            positionSeekBar.setMax(duration);
            updateProgressBar();
            positionSeekBar.setOnSeekBarChangeListener(this);
            rangeSeekBar = new RangeSeekBar<>(0, duration, this);
            seekLayout.addView(rangeSeekBar);
            rangeSeekBar.setOnRangeSeekBarChangeListener(this);
            endMs = duration;

            maxDurView = (TextView) findViewById(R.id.max_dur);
            minDurView = (TextView) findViewById(R.id.min_dur1);
            currentTimeView = (TextView) findViewById(R.id.current);

            maxDurView.setText(convertshow(duration));
            minDurView.setText("00:00:00");
            currentTimeView.setText("00:00:00");

        }
        // From Android M on, the permission must be granted at run time; initAudio waits for the
        // result callback when it is not yet held. Older versions grant it at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            } else {
                initAudio();
            }
        } else {
            initAudio();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_right, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-posting update loop before the player is released, so it no longer reads
        // that player.
        progressHandler.removeCallbacks(mUpdateTimeTask);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setBackgroundResource(R.drawable.ic_play);
        }
        if (mediaPlayer != null) {
            // visualizer is created in initAudio whenever mediaPlayer is, so both are released
            // together.
            visualizer.release();
            mediaPlayer.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Pauses playback before trimming, then starts a fresh task; each task builds its own
            // controller and dialog.
            case R.id.action:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playPauseButton.setBackgroundResource(R.drawable.ic_play);
                }
                trimTask = new FfmpegAsyncTask();
                trimTask.execute();
                break;


        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playPauseButton.setBackgroundResource(R.drawable.ic_play);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Moving the lower thumb seeks to the new start. Moving the upper thumb seeks one second
     * before the new end, so the next play reaches the cut point quickly, and the update loop then
     * pauses there. For a range of 10000 to 25000 ms, startTime becomes "00:00:10.000" and
     * clipDuration "00:00:15.000".
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
        if (startMs != minValue.intValue()) {
            mediaPlayer.seekTo(minValue.intValue());
            minDurView.setText(convertshow(minValue.intValue()));
        }
        if (endMs != maxValue.intValue()) {
            mediaPlayer.seekTo(maxValue.intValue() - 1000);
            maxDurView.setText(convertshow(maxValue.intValue()));
        }
        // Saved only after the two comparisons above, which need the previous values to tell which
        // thumb moved.
        startMs = (int) minValue;
        endMs = (int) maxValue;
        positionSeekBar.setSecondaryProgress((int) minValue);
        startTime = convert((int) minValue);
        clipDuration = convert((int) maxValue - (int) minValue);
        positionSeekBar.setProgress((int) minValue);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode:
                // Only the first result is checked, which is RECORD_AUDIO in the requested order;
                // storage refusal alone does not close the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAudio();
                } else {
                    this.finish();
                }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onPause paused playback, so the button shows play on return.
        playPauseButton.setBackground(this.getResources().getDrawable(R.drawable.ic_play));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging the position bar only stops the update loop, because onProgressChanged does
        // nothing and the player is not moved. Releasing the bar restarts the loop.
        progressHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateProgressBar();
    }

    // Follows playback position and pauses once the selected end is reached
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                positionSeekBar.setProgress(currentPosition);

                // Reposts itself every 100 ms for as long as a player exists, so a single
                // updateProgressBar call keeps it running until callbacks are removed.
                progressHandler.postDelayed(this, 100);
                currentTimeView.setText(convertshow(mediaPlayer.getCurrentPosition()));

                // endMs of 0 skips the pause, and at or past the end the player is paused, though
                // the loop keeps running.
                if (endMs != 0 && (endMs == mediaPlayer.getCurrentPosition() || endMs < mediaPlayer.getCurrentPosition())) {
                    mediaPlayer.pause();
                    playPauseButton.setBackgroundResource(R.drawable.ic_play);
                }
            }
        }
    };

    public void updateProgressBar() {
        progressHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private Runnable mUpdateTimeTask1 = new Runnable() {
        @Override
        public void run() {
            int currentPosition = mediaPlayer.getCurrentPosition();
            maxDurView.setText(convertshow(endMs));
            progressSeekBar.setProgress(currentPosition);
            timerHandler.postDelayed(this, 100);

            if (endMs != 0 && (endMs == mediaPlayer.getCurrentPosition() || endMs < mediaPlayer.getCurrentPosition())) {
                mediaPlayer.pause();
                playPauseButton.setBackgroundResource(R.drawable.ic_play);
            }
        }
    };

    public void updateProgressBar1() {
        progressHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * onPreExecute runs on the UI thread and builds the controller and the progress dialog.
     * doInBackground only starts ffmpegJob's own thread and returns at once, so onPostExecute
     * fires while the trim is still running. Finishing the job is left to ShellDummy.
     */
    private class FfmpegAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                trimmer = new FfmpegController(AudioPlayer.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            progressDialog = new ProgressDialog(AudioPlayer.this);
            progressDialog.setMessage(getResources().getString(R.string.pleasewaitwhileprocessing));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            // Cancel closes the dialog, ends the ffmpeg process if one was started, and deletes
            // any partial output file.
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog.dismiss();
                    if (trimmer.process != null) {
                        trimmer.process.destroy();
                    }
                    if (new File(outputPath).exists()) {
                        new File(outputPath).delete();
                    }
                }
            });
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            ffmpegJob();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Passed to the trimmer, which reports output lines, the exit value and whether the process
     * started.
     */
    private class ShellDummy implements ShellUtils.ShellCallback {

        @Override
        public void shellOut(String msg) {
            getAudioJobProgress(msg);
        }

        @Override
        public void processComplete(int exitValue) {

            // A non-zero exit value is cleaned up and closed as Cancel does, the user is told, and the
            // screen stays in place.
            if (exitValue == 0 && AudioPlayer.this != null) {
                // Given a path by the launching screen, the new file's path goes back to it as the
                // "pathofeditedaudio" extra with RESULT_OK, and no media scan is done.
                if (fromVideoView) {

                    Intent intentToVideoList = new Intent();
                    intentToVideoList.putExtra("pathofeditedaudio", outputPath);

                    setResult(Activity.RESULT_OK, intentToVideoList);
                    progressDialog.dismiss();
                    AudioPlayer.this.finish();
                    return;
                }
                // On versions newer than JELLY_BEAN_MR2 a scan broadcast is sent for the single
                // new file; before KITKAT a mount broadcast for all external storage is sent
                // instead. The MediaScannerConnection scan below runs in every case.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(outputPath)); //Where the file is
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(final String path, Uri uri) {
                                progressDialog.dismiss();

                                AudioPlayer.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent intent = new Intent(AudioPlayer.this, MyAudioList.class);
                                        // Closes the list screen that opened this one and this
                                        // screen, then opens MyAudioList.
                                        AudioListActivity_2.audiolistactivity2.finish();
                                        finish();
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
            } else if (progressDialog.isShowing()) {
                // After Cancel itself the dialog is closed already.
                new File(outputPath).delete();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(AudioPlayer.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                });
                progressDialog.dismiss();
            }
        }

        @Override
        public void processNotStartedCheck(final boolean started) {
            // When the process fails to start, only the dialog is closed and the screen stays
            // open.
            if (!started && AudioPlayer.this != null) {
                AudioPlayer.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                    }
                });
                progressDialog.dismiss();
            }
        }
    }


}
