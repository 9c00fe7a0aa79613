/*
 * Lets the user trim a video taken from AlbumWiseVideos_3.videoList and extract the audio of the
 * selected span to an .aac file with ffmpeg. onCreate loads the video from the intent's position
 * and wires a range bar whose bounds set startMillis and endMillis and the ffmpeg strings
 * startTime and durationText. It also starts a 100 ms poll that moves the time bar and pauses
 * playback at the range end. The toolbar action runs ffmpegasyn: its onPreExecute builds the
 * controller and progress dialog, then ffmpegJob runs ffmpeg on a separate thread. ShellDummy
 * turns ffmpeg output into dialog progress and, on success, has the file scanned and opens
 * MyAudioList.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.elnevo.videocutter.audiovideomixer.RangeSeekBar.OnRangeSeekBarChangeListener;
import com.elnevo.videocutter.audiovideomixer.ShellUtils.ShellCallback;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class ExtractAudio extends AppCompatActivity implements OnCompletionListener, OnClickListener, OnSeekBarChangeListener, OnRangeSeekBarChangeListener<Integer> {

    SeekBar timeSeekBar,audioSeekBar;
    TextView startTimeText, endTimeText, audioNameText, audioTimeText, selectedStartText,videoNameText;
    RelativeLayout rangeContainer, resultLayout, lastLayout;
    /**
     * startTime and durationText are the HH:MM:SS.mmm strings handed to ffmpeg as the cut's offset
     * and length, and outputPath is the .aac target.
     */
    String audioPath, outputPath, startTime, durationText,audioInputPath,selectedAudioPath,audioFileName;
    Handler videoHandler = new Handler(),audioHandler=new Handler(),seekHandler=new Handler();
    VideoView videoView;
    MediaPlayer videoMediaPlayer;
    RangeSeekBar<Integer> rangeSeekBar;
    /**
     * startMillis and endMillis bound the selected range in milliseconds of the video, and
     * durationMillis is its full length. currentSeconds and totalSeconds come from parsed ffmpeg
     * output.
     */
    int startMillis,endMillis,durationMillis,videoPosition,currentSeconds, totalSeconds;
    ProgressDialog progressDialog;
    ImageButton playButton;
    Button actionButton;
    LinearLayout linearLayout;
    ffmpegasyn extractTask;
    String sourcePath,storageDir;
    Toolbar toolbar;
    String mimeExtension;
    String moviePath, movieTitle;
    /**
     * Set when the video reaches its end, so the next play tap restarts from startMillis instead
     * of pausing.
     */
    boolean needsRestart = false;
    boolean flag = false;
    /**
     * Every 100 ms this copies the video position onto the time labels and seek bar, then
     * reschedules itself on videoHandler. Once the position reaches endMillis it pauses the video,
     * so playback stops at the range end while the loop keeps running. An endMillis of zero skips
     * the stop.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            int mCurrentPosition = videoView.getCurrentPosition();
            endTimeText.setText(convert(endMillis));
            startTimeText.setText(convert(mCurrentPosition));
            timeSeekBar.setProgress(mCurrentPosition);
            videoHandler.postDelayed(this, 100);
            if (endMillis != 0) {
                if (endMillis == videoView.getCurrentPosition() || endMillis < videoView.getCurrentPosition()) {
                    videoView.pause();
                }
            }
        }
    };

    /**
     * Copies audioPlayer's position onto audioSeekBar every 100 ms and reschedules itself on
     * audioHandler until removed.
     */
    private Runnable mUpdateTimeTask1 = new Runnable() {
        public void run() {
            int mCurrentPosition = audioPlayer.getCurrentPosition();
            audioSeekBar.setProgress(mCurrentPosition);
            audioHandler.postDelayed(this, 100);
        }
    };
    FfmpegController ffmpeg;
    MediaPlayer audioPlayer;
    String pickedPath;
    String pendingAudioPath;
    /**
     * Last position the audio bar was set to; onClick seeks the audio player here after each play
     * or pause.
     */
    int audioSeekPos = 0;
    File tempVideoFile,tempAudioFile;
    boolean audioSelected = false;
    boolean audioMuted = false;

    /**
     * Creates path with any missing parent directories when it is absent; an existing path is left
     * alone.
     */
    public static boolean createDirIfNotExists(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return true;
    }

    /**
     * Runs the extraction on its own thread. Looper.prepare() gives that thread a message queue,
     * so code reached through the callback can create Handlers there. The call returns once ffmpeg
     * has exited, and the thread then ends.
     */
    private void ffmpegJob() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                ffmpeg.extracaudioExtractAudio(new File(sourcePath), new File(outputPath), new ShellDummy(), startTime, durationText);
            }
        });
        thread.start();
    }

    /**
     * Receives output lines, exit status and start status from the ffmpeg run started by
     * ffmpegJob. Toasts and the switch to the next screen are posted through runOnUiThread.
     */
    private class ShellDummy implements ShellCallback {
        @Override
        public void shellOut(String msg) {
            getAudioJobProgress(msg);
        }

        @Override
        public void processComplete(int exitValue) {
            // Exit value 0 means success. The new file is announced to the media store, and once
            // MediaScannerConnection reports the scan done, the dialog closes. The UI thread then
            // finishes this activity and the two album screens held in static fields, and opens
            // MyAudioList.
            if (exitValue == 0) {
                if (ExtractAudio.this == null) {
                    return;
                } else {
                    // JELLY_BEAN_MR2 is API 18 and KITKAT is 19, so exactly one of the two
                    // broadcasts is sent: the per-file scan intent from 19 up, the whole-storage
                    // mount intent below it.
                    if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Intent i = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        i.setData(Uri.fromFile(new File(outputPath)));
                        sendBroadcast(i);
                    }
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_MOUNTED,
                                Uri.parse("file://"
                                        + Environment
                                        .getExternalStorageDirectory())));
                    }
                    MediaScannerConnection.scanFile(
                            getApplicationContext(), new String[] { outputPath },
                            null, new OnScanCompletedListener() {

                                @Override
                                public void onScanCompleted(String path,
                                                            Uri uri) {
                                    progressDialog.dismiss();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Finishing the two earlier screens and this one
                                            // leaves MyAudioList without them behind it in the
                                            // back stack.
                                            Intent ic=new Intent(ExtractAudio.this,MyAudioList.class);
                                            Video_Folder_3.videofolder3.finish();
                                            AlbumWiseVideos_3.awv.finish();
                                            ExtractAudio.this.finish();
                                            startActivity(ic);
                                        }
                                    });
                                }
                            });
                }
            } else if (progressDialog.isShowing()) {
                // A failed run is cleaned up and closed as Cancel does, and the user is told. After
                // Cancel itself the dialog is closed already.
                new File(outputPath).delete();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(ExtractAudio.this,
                                "Please try again", Toast.LENGTH_SHORT).show();
                    }
                });
                progressDialog.dismiss();
            }
        }

        @Override
        public void processNotStartedCheck(boolean started) {
            // A process that never started gets the same toast and dialog dismissal as a failed
            // run, but no file deletion.
            if (!started) {
                if (ExtractAudio.this != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(ExtractAudio.this,
                                    "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    });

                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Runs the extraction from the toolbar action. onPreExecute does the UI setup on the main
     * thread. doInBackground only launches ffmpegJob's thread and returns at once, so
     * onPostExecute runs while ffmpeg is still working, and completion is handled by ShellDummy
     * instead.
     */
    private class ffmpegasyn extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            ffmpegJob();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If the controller cannot be created, the IOException is only logged and ffmpeg keeps
            // its earlier value.
            try {
                ffmpeg = new FfmpegController(ExtractAudio.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            progressDialog = new ProgressDialog(ExtractAudio.this);
            progressDialog.setMessage(getResources().getString(R.string.pleasewaitwhileprocessing));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Back presses and outside taps do not close the dialog; only the Cancel button below
            // stops the run.
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                // Cancel closes the dialog first, then kills the ffmpeg process if one was started
                // and removes any partial output file.
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog.dismiss();
                    if (ffmpeg.process != null) {
                        ffmpeg.process.destroy();
                    }
                    if (new File(outputPath).exists()) {
                        new File(outputPath).delete();
                    }
                }
            });
            progressDialog.show();

        }

    }


    /**
     * Scans one ffmpeg output line: a "Duration:" match sets totalSeconds and a "time=" match sets
     * currentSeconds, each through getTotSeconds. Once any duration has been seen, the UI thread
     * sets the dialog maximum to the selected span in whole seconds and its progress to
     * currentSeconds. For a range of 10,000 to 40,500 ms the maximum is 30,500 / 1000 = 30.
     */
    private void getAudioJobProgress(String msg) {

        String totalTime = "Duration: (..):(..):(..)\\.(..)";
        String PrePattern = "time=(..):(..):(..)\\.(..)";
        Pattern p;
        p = Pattern.compile(totalTime);
        Matcher durationMatcher = p.matcher(msg);
        if (durationMatcher.find()) {

            totalSeconds = getTotSeconds(durationMatcher);

        }

        Pattern timePattern = Pattern.compile(PrePattern);
        Matcher timeMatcher = timePattern.matcher(msg);
        if (timeMatcher.find()) {

            currentSeconds = getTotSeconds(timeMatcher);

        }

        if (totalSeconds != 0) {

            runOnUiThread(new Runnable() {
                public void run() {
                    int newtotSec = (endMillis - startMillis) / 1000;
                    progressDialog.setMax(newtotSec);
                    progressDialog.setProgress(currentSeconds);

                }
            });

        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int getTotSeconds(Matcher matcher) {

        // Groups 1 to 4 are the two-character hours, minutes, seconds and hundredths fields
        // captured by the patterns in getAudioJobProgress.
        int hours = Integer.parseInt(matcher.group(1));
        int minutes = Integer.parseInt(matcher.group(2));
        int seconds = Integer.parseInt(matcher.group(3));
        int hundredths = Integer.parseInt(matcher.group(4));
        int secs = (int) (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes) + seconds);
        // The result rounds up only above half a second: "00:01:05.75" gives 65 + 1 = 66, while
        // ".50" stays 65.
        if (hundredths > 50) {
            secs = secs + 1;
        }

        return secs;
    }

    /**
     * Plays pendingAudioPath from the start on the music stream, which the volume keys then
     * control. If MediaPlayer.create returns null, the activity finishes with a "Corrupted File"
     * toast.
     */
    private void initAudio() {

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        audioPlayer = MediaPlayer.create(ExtractAudio.this,
                android.net.Uri.fromFile(new File(pendingAudioPath)));

        if (audioPlayer != null) {

            audioPlayer.setOnCompletionListener(this);
            audioPlayer.start();

        } else {
            finish();
            Toast.makeText(ExtractAudio.this, "Corrupted File",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("DefaultLocale")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String convert(long millis) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millis) % 24;
        int min = (int) TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        int sec = (int) TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return String.format("%02d:%02d:%02d", hours, min, sec);
    }

    /**
     * Same wrap as convert, plus the milliseconds of millis as the fractional field. Used for the
     * start and duration arguments given to ffmpeg.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String convert2(long millis) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(millis) % 24;
        int min = (int) TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        int sec = (int) TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        // 3,725,250 ms gives "01:02:05.250". Locale.ENGLISH keeps ASCII digits in the ffmpeg
        // argument whatever the device locale.
        int mili = (int) (millis % 1000);
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%03d", hours, min, sec, mili);
    }

    /**
     * Loads audioInputPath into audioPlayer without starting it and binds audioSeekBar to it in
     * milliseconds. On a null player the activity finishes with a toast and the bar is left
     * unbound.
     */
    public void getInit() {

        audioSeekBar = (SeekBar) findViewById(R.id.seekBar_audio);
        audioNameText = (TextView) findViewById(R.id.nameaudio);
        audioPlayer = MediaPlayer.create(ExtractAudio.this, Uri.fromFile(new File(audioInputPath)));
        if (audioPlayer != null) {
            audioPlayer.setOnCompletionListener(this);

        } else {
            finish();
            Toast.makeText(ExtractAudio.this, "Corrupted File", Toast.LENGTH_SHORT).show();
            return;
        }

        audioSeekBar.setMax(audioPlayer.getDuration());
        audioSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateProgressBar1();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the 100 ms audio poll while the thumb is dragged, so the poll does not
                // overwrite the dragged position.
                audioHandler.removeCallbacks(mUpdateTimeTask1);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Every progress change, including ones set from code, seeks the player and
                // becomes the audioSeekPos that onClick restores.
                audioPlayer.seekTo(progress);
                audioSeekPos = progress;
                audioTimeText.setText(convert(audioPlayer
                        .getCurrentPosition()));

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 10 only records the chosen path in pickedPath; request 20 makes the chosen file
        // the extra audio track.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            pickedPath = data.getStringExtra("path");
        }

        if (requestCode == 20 && resultCode == RESULT_OK) {
            audioInputPath = data.getStringExtra("path");
            selectedAudioPath = audioInputPath;
            audioSelected = true;
            linearLayout.setVisibility(View.INVISIBLE);
            getInit();
            // The name shown is the text after the last '/', so "/sdcard/Music/song.mp3" shows as
            // "song.mp3".
            audioFileName = selectedAudioPath.substring(selectedAudioPath.lastIndexOf("/") + 1);
            audioNameText.setText(audioFileName);
            resultLayout.setVisibility(View.VISIBLE);
            audioPath = audioInputPath;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Volumes are set in two passes, and the audioMuted pass runs last, so its settings
            // win where both passes touch the same player. When muted, both players are silenced.
            // Otherwise a loaded, selected audio track plays at 0.75 with the video silent, and
            // without one the video plays at 0.75.
            case R.id.buttonplay:

                if (audioSelected) {

                    if (videoMediaPlayer != null)
                        videoMediaPlayer.setVolume(0, 0);
                    if (audioPlayer != null)
                        audioPlayer.setVolume(0.75f, 0.75f);

                } else {
                    if (videoMediaPlayer != null)
                        videoMediaPlayer.setVolume(0.75f, 0.75f);
                    if (audioPlayer != null)
                        audioPlayer.setVolume(0, 0);

                }

                if (audioMuted) {
                    if (videoMediaPlayer != null)
                        videoMediaPlayer.setVolume(0, 0);
                    if (audioPlayer != null)
                        audioPlayer.setVolume(0, 0);
                } else {
                    if (videoMediaPlayer != null)
                        videoMediaPlayer.setVolume(0.75f, 0.75f);
                    if (audioPlayer != null && audioSelected) {
                        audioPlayer.setVolume(0.75f, 0.75f);
                        if (videoMediaPlayer != null)
                            videoMediaPlayer.setVolume(0, 0);
                    }
                }

                // Three cases follow. After the video has ended it restarts from startMillis;
                // while it is playing it pauses and rewinds to startMillis; otherwise it starts
                // from startMillis. The audio player follows each case, and without one the method
                // returns before the audio seek.
                boolean isEnded = needsRestart;

                if (isEnded) {
                    needsRestart = false;
                    videoView.start();
                    videoView.seekTo(startMillis);
                    playButton.setBackgroundResource(R.drawable.ic_paush);

                    if (audioPlayer == null) {
                        return;
                    }
                    if (audioPlayer != null)
                        audioPlayer.start();
                } else if (videoView.isPlaying()) {

                    videoView.pause();
                    videoView.seekTo(startMillis);
                    playButton.setBackgroundResource(R.drawable.ic_play);

                    if (audioPlayer == null) {
                        return;
                    }
                    audioPlayer.pause();

                } else {

                    videoView.start();
                    videoView.seekTo(startMillis);
                    playButton.setBackgroundResource(R.drawable.ic_paush);
                    if (audioPlayer == null) {
                        return;
                    }
                    audioPlayer.start();

                }
                // Reached only with a non-null audioPlayer, since each branch returns earlier when
                // it is null.
                audioPlayer.seekTo(audioSeekPos);
                break;

            default:
                break;
        }
    }

    /**
     * Receives the audio player's completion, registered in initAudio and getInit; the video has
     * its own completion listener set in onCreate.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Toast.makeText(ExtractAudio.this, "Finish",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Output goes under the folder saved as "changed_loc" in the "location" preferences, or
        // AudioVideoMixer on external storage by default.
        SharedPreferences prefs = getSharedPreferences("location", MODE_PRIVATE);
        storageDir = prefs.getString("changed_loc", Environment.getExternalStorageDirectory() + "/AudioVideoMixer");
        progressDialog = new ProgressDialog(this);
        File tempDir = new File(storageDir + "/temp");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // Temp files left from an earlier session are removed before anything new is written.
        tempVideoFile = new File(storageDir + "/temp" + File.separator + "temp.mp4");
        if (tempVideoFile.exists()) {
            tempVideoFile.delete();
        }
        tempAudioFile = new File(storageDir + "/temp" + File.separator + "audio_temp.mp3");
        if (tempAudioFile.exists()) {
            tempAudioFile.delete();
        }
        createDirIfNotExists(storageDir);

        // Seconds since the epoch, appended to the title so that repeated extractions of one video
        // get distinct names.
        String timestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        videoPosition = getIntent().getIntExtra("position", -1);
        setContentView(R.layout.activity_extrect_audio);
        actionButton = (Button) findViewById(R.id.button);
        lastLayout = (RelativeLayout) findViewById(R.id.las);
        resultLayout = (RelativeLayout) findViewById(R.id.las);
        linearLayout = (LinearLayout) findViewById(R.id.linear);
        videoView = (VideoView) findViewById(R.id.videoView1);
        timeSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        rangeContainer = (RelativeLayout) findViewById(R.id.seeklayout_new);
        playButton = (ImageButton) findViewById(R.id.buttonplay);
        startTimeText = (TextView) findViewById(R.id.min_dur);
        endTimeText = (TextView) findViewById(R.id.max_dur);
        selectedStartText = (TextView) findViewById(R.id.min_dur1);
        videoNameText = (TextView) findViewById(R.id.tvvideoname);
        audioTimeText = (TextView) findViewById(R.id.audiocurrentduration);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(getResources().getString(R.string.ExtractAudio));
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Without a valid "position" extra or a loaded videoList, nothing below runs. No video is
        // shown, and sourcePath, outputPath and the range stay unset.
        if (videoPosition != -1) {
            if(AlbumWiseVideos_3.videoList!=null) {
                durationMillis = (int) AlbumWiseVideos_3.videoList.get(videoPosition).getDuration();
                moviePath = AlbumWiseVideos_3.videoList.get(videoPosition).getMoviePath();
                movieTitle = AlbumWiseVideos_3.videoList.get(videoPosition).getTitle();

                videoNameText.setText(movieTitle);
                // For a title "clip" the target is storageDir/clip, followed by the timestamp
                // digits and ".aac".
                outputPath = storageDir + File.separator + movieTitle + timestamp + ".aac";
                // Keeps the part after the last '/' of the MIME type, so "video/mp4" gives "mp4".
                mimeExtension = AlbumWiseVideos_3.videoList.get(videoPosition).getMimeType().split("\\/")[(AlbumWiseVideos_3.videoList.get(videoPosition).getMimeType().split("\\/")).length - 1];

                videoView.setVideoPath(moviePath);
                videoView.start();
                videoView.pause();

                if (!videoView.isPlaying()) {
                    playButton.setBackground(getResources()
                            .getDrawable(R.drawable.ic_play));
                }
                // The prepared MediaPlayer is kept so that onClick can change the video's volume.
                // Until preparation finishes it is null and onClick skips it.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoMediaPlayer = mp;
                    }
                });
                sourcePath = moviePath;
                videoView
                        .setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                playButton
                                        .setBackgroundResource(R.drawable.ic_play);
                                if (audioPlayer != null) {
                                    audioPlayer.pause();
                                }
                                needsRestart = true;
                            }
                        });
                playButton.setOnClickListener(this);

                timeSeekBar.setProgress(0);
                timeSeekBar.setMax(durationMillis);
                updateProgressBar();
                timeSeekBar.setOnSeekBarChangeListener(this);

                // The range bar spans the whole video in milliseconds and starts fully selected.
                // With no adjustment, ffmpeg gets start "00:00:00" and the full length as
                // durationText.
                rangeSeekBar = new RangeSeekBar<Integer>(0, durationMillis, this);
                rangeContainer.addView(rangeSeekBar);
                rangeSeekBar.setOnRangeSeekBarChangeListener(this);
                endMillis = durationMillis;
                startMillis = 0;
                startTimeText.setText("00:00:00");
                endTimeText.setText(convert(durationMillis));

                selectedStartText.setText("00:00:00");
                startTime = "00:00:00";
                durationText = convert2(durationMillis);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar_right, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stops the video poll. The audio player is paused and released only if it is playing at
        // that moment, and the video is paused inside the same check.
        super.onDestroy();
        videoHandler.removeCallbacks(mUpdateTimeTask);
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            audioPlayer.release();
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action item pauses the preview and starts a new extraction task, which reads the
        // current startTime and durationText. Home behaves like back, and every item is reported
        // as handled.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.action:
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                extractTask = new ffmpegasyn();
                extractTask.execute();
                break;

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio and video are paused only when the audio player exists and is playing.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    /**
     * Drags on the time bar do not seek the video; only the range bar moves playback.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    /**
     * A new minimum seeks the video there and shows it as the selected start. A new maximum seeks
     * one second before it, so the end of the span is shown. Both bounds then become the ffmpeg
     * arguments: 5,000 to 20,500 ms gives startTime "00:00:05.000" and durationText
     * "00:00:15.500".
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
        if (startMillis != minValue.intValue()) {
            videoView.seekTo(minValue);
            selectedStartText.setText(convert(minValue));
        }
        if (endMillis != maxValue.intValue()) {
            videoView.seekTo(maxValue - 1000);
        }
        startMillis = minValue;
        endMillis = maxValue;
        timeSeekBar.setSecondaryProgress(startMillis);
        startTime = convert2(startMillis);
        durationText = convert2(maxValue - minValue);
        timeSeekBar.setProgress(minValue);
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        playButton.setBackground(getResources().getDrawable(
                R.drawable.ic_play));
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the video poll during a drag; onStopTrackingTouch restarts it.
        videoHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateProgressBar();
    }

    /**
     * One-second poll of the audio position. Each call updates audioSeekBar and reposts
     * audioProgressTask, which calls back here.
     */
    public void seekUpdation1() {
        audioSeekBar.setProgress(audioPlayer.getCurrentPosition());
        audioHandler.postDelayed(audioProgressTask, 1000);
    }

    /**
     * Schedules mUpdateTimeTask once after 100 ms; from then on the task keeps rescheduling
     * itself.
     */
    public void updateProgressBar() {
        videoHandler.postDelayed(mUpdateTimeTask, 100);
    }

    Runnable audioProgressTask = new Runnable() {

        public void run() {
            seekUpdation1();
        }
    };

    public void updateProgressBar1() {
        videoHandler.postDelayed(mUpdateTimeTask, 100);
    }
}
