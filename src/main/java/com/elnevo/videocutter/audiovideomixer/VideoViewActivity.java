/*
 * Lets the user preview a video picked from AlbumWiseVideos by list position, choose a trim range
 * on a RangeSeekBar, pick one or more audio tracks or mute, and export the result through
 * FfmpegController. During preview a VideoView and a separate MediaPlayer for the audio are kept
 * in step by updatePlayPause and by 100 ms Handler loops. Flags set by the UI (muted, trimOnly,
 * multipleAudio, mixOriginalAudio, useShortest, keepFullAudio) decide which ffmpegJob method
 * ffmpegasyn starts on a new thread. ShellDummy takes ffmpeg's output to drive the progress
 * dialog. On success it either starts the second stage of a two-stage mix or scans the output and
 * opens MyVideoList.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.amlcurran.showcaseview.targets.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own play-button click listener, video seek bar listener and range bar listener. Its
 * onCompletion is set on the audio player only for a moment, because getInit replaces it at once
 * with its own listener.
 */
public class VideoViewActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, RangeSeekBar.OnRangeSeekBarChangeListener<Integer> {

    /**
     * outputVideoPath is built once in onCreate. It is both ffmpeg's target and the file that
     * Cancel or a failed run deletes. inputVideoPath is the source video given to every export
     * job.
     */
    String outputVideoPath, audioName, inputVideoPath;
    SeekBar videoSeekBar, audioSeekBar;
    VideoView videoView;
    ImageButton playButton;
    /**
     * videoPlayer is the VideoView's own MediaPlayer and stays null until onPrepared hands it
     * over. audioPlayer plays the chosen track and is rebuilt by getInit.
     */
    MediaPlayer videoPlayer, audioPlayer;
    TextView videoNameText, trimStartText, trimEndText, audioStartText, audioCurrentDurationText;
    TextView audioNameText;
    Button muteButton;
    String videoPath, videoTitle, videoExtension, audioPath;
    /**
     * Index into AlbumWiseVideos.videos, taken from the "position" extra. It is -1 when the extra
     * is absent, and then onCreate sets up no video at all.
     */
    int selectedPosition;
    /**
     * Used when a single track is shorter than the trim range. True (dialog option 0) selects the
     * trimmerge commands and false selects the withoutshortest ones. It also decides the progress
     * bar's length in getAudioJobProgress.
     */
    boolean useShortest = true;
    /**
     * seekPending is not used by the code in this class.
     */
    boolean seekPending = false;
    Handler videoHandler = new Handler();
    Handler audioHandler = new Handler();
    Handler handler = new Handler();
    /**
     * audioTotalSeconds and currentAudioSeconds hold the last Duration and time values parsed from
     * ffmpeg output, in whole seconds.
     */
    int videoDurationMs, audioTotalSeconds, currentAudioSeconds;
    /**
     * Trim range in milliseconds, taken from the range bar; trimEndMs starts at the full video
     * length. totalAudioMs is the summed length of all chosen tracks and is recomputed on each
     * export.
     */
    int trimStartMs = 0, trimEndMs, totalAudioMs;
    RelativeLayout rangeLayout, audioInfoLayout;
    RangeSeekBar<Integer> rangeSeekBar;
    /**
     * trimStartTime and trimDuration are the ffmpeg-ready strings passed to the muted and
     * trim-only jobs. onRangeSeekBarValuesChanged keeps them in step with trimStartMs and
     * trimEndMs.
     */
    String trimStartTime;
    /**
     * Set when the video plays to its end, so that the next updatePlayPause restarts playback
     * instead of pausing it.
     */
    boolean videoCompleted = false;
    /**
     * Offset into the current track where preview and mix begin. The audio seek bar writes it, and
     * choosing a first track resets it to 0.
     */
    int audioSeekMs = 0;
    String selectedAudioPath = null;
    /**
     * hasAudio means a track is active for preview and export. hasAudioSelection (below) controls
     * the add-music menu item. Removing the last track clears both.
     */
    boolean hasAudio = false;
    /**
     * When true, the export drops the video's sound (ffmpegJob) unless a track path is chosen, and
     * both players are silenced in preview.
     */
    boolean muted = false;
    /**
     * mixTask is the latest export task. videoProcessor is created anew in each
     * ffmpegasyn.onPreExecute, and the stage-two task reuses it.
     */
    ffmpegasyn mixTask;
    FfmpegController videoProcessor = null;
    ProgressDialog progressDialog;
    LinearLayout controlsLayout;
    int audioDurationMs;
    Button addAudioButton;
    String trimDuration;
    File tempVideoFile;
    boolean trimOnly = false;
    /**
     * Two labels filled in onCreate and shared by both length dialogs. Index 0 is the preselected
     * choice, which matches the defaults that onOptionsItemSelected resets before each export.
     */
    CharSequence dialogOptions[] = new CharSequence[2];
    int option = 0;
    RelativeLayout audioPanelLayout;
    ImageButton crossButton;
    File tempAudioFile;
    SwitchCompat toggleSwitch;
    /**
     * Becomes true when a second track is added through request 30. After that, exports use the
     * list-based jobs even if tracks are later removed down to one, because nothing here sets it
     * back.
     */
    boolean multipleAudio = false;
    boolean hasAudioSelection = false;
    /**
     * Used when several tracks together are shorter than the trim range. False (option 0) selects
     * the withshortest command, and true keeps the full video with the remaining part silent.
     */
    boolean keepFullAudio = false;
    ListView audioListView;
    AudioListAdapter audioListAdapter;
    MenuItem addMusicItem;
    boolean audioEnabled = false;
    MenuItem actionItem;
    /**
     * audioIndex is the position in audioPaths of the track the preview player holds. The
     * completion listener advances it and wraps it to 0 after the last track.
     */
    int audioIndex = 0;
    ArrayList<String> audioPaths;
    /**
     * editIndex is the list row whose track was sent to AudioPlayer, so that request 19 can write
     * the edited path back to that row.
     */
    int editIndex;
    String currentAudioPath;
    /**
     * Set by toggleSwitch to keep the video's own sound and mix the chosen audio over it. This
     * selects the mixer jobs, and it also skips the too-short-audio dialogs.
     */
    boolean mixOriginalAudio = false;
    View addMusicView;
    /**
     * 0 for a single-pass export. A multi-track mix that keeps the original audio runs as stage 1
     * (merge the tracks into tempAudioFile) and then stage 2 (mix that file into the video).
     * Progress and completion handling branch on this value.
     */
    int processStage = 0;
    /**
     * Output folder, read in onCreate from the "location" preferences with a default under
     * external storage. The temp files live in its "temp" subfolder.
     */
    String saveDirectory;
    Toolbar toolBar;
    private boolean dontshow = false;
    /**
     * Creates the folder and any missing parents. The result is true whatever mkdirs reports.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return ret;
    }

    /**
     * Muted export: the video is trimmed and its sound dropped. Like every job method, it returns
     * as soon as the thread starts, so ffmpegasyn.doInBackground finishes at once and results only
     * come back through ShellDummy.
     */
    private void ffmpegJob() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this worker thread its own message queue, so code run on it may create a
                // Handler. The controller call returns once ffmpeg has exited, and the thread then
                // ends.
                Looper.prepare();
                ShellDummy shellCallback = new ShellDummy();
                // Holds with the defaults stored in onCreate. Values written by
                // onRangeSeekBarValuesChanged carry a millisecond part (for example
                // "00:00:00.000"), so after any range change the start-and-length variant runs.
                if (trimStartTime.equalsIgnoreCase("00:00:00") && trimDuration.equalsIgnoreCase(convert2(videoDurationMs))){

                    videoProcessor.audioVideoMixerOperationMuteVideo2(new File(inputVideoPath), new File(outputVideoPath),
                            shellCallback, trimStartTime, trimDuration);
                    }else {

                    videoProcessor.audioVideoMixerOperationMuteVideo(new File(inputVideoPath), new File(outputVideoPath),
                            shellCallback, trimStartTime, trimDuration);
                }
            }
        });
        thread.start();
    }

    /**
     * Single-track export without the video's own sound. useShortest picks the command family, and
     * an untouched range picks its "2" variant.
     */
    private void ffmpegJobAddAudio() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Length of audio remaining after the seek point. For example, a 60000 ms track
                // seeked to 15000 gives 45000, sent as "00:00:45.000".
                int audioTrimEnd = audioPlayer.getDuration() - audioSeekMs;
                Looper.prepare();
                ShellDummy shellCallback = new ShellDummy();
                if (!useShortest) {
                    // audioTrimEnd equals the full duration exactly when audioSeekMs is 0. This
                    // branch is therefore the case of the full video with audio from its start.
                    if (trimStartMs == 0 && trimEndMs == videoDurationMs && audioSeekMs == 0 && audioTrimEnd == audioPlayer.getDuration()) {
                        videoProcessor.trimmergewithoutshortest2(new File(inputVideoPath), selectedAudioPath, new File(outputVideoPath),
                                shellCallback, convert2(trimStartMs), convert2(trimEndMs - trimStartMs), convert2(audioSeekMs),
                                convert2(audioTrimEnd));
                    } else {
                        videoProcessor.trimmergewithoutshortest(new File(inputVideoPath), selectedAudioPath, new File(outputVideoPath),
                                shellCallback, convert2(trimStartMs), convert2(trimEndMs - trimStartMs), convert2(audioSeekMs),
                                convert2(audioTrimEnd));
                    }
                } else {
                    if (trimStartMs == 0 && trimEndMs == videoDurationMs && audioSeekMs == 0 && audioTrimEnd == audioPlayer.getDuration()) {
                        videoProcessor.trimmerge2(new File(inputVideoPath), selectedAudioPath, new File(outputVideoPath),
                                shellCallback, convert2(trimStartMs), convert2(trimEndMs - trimStartMs), convert2(audioSeekMs),
                                convert2(audioTrimEnd));
                    } else {
                        // Arguments are video start, video length, audio start and audio length.
                        // For example, a range of 5000 to 20000 sends "00:00:05.000" and
                        // "00:00:15.000".
                        videoProcessor.trimmerge(new File(inputVideoPath), selectedAudioPath, new File
                                        (outputVideoPath), shellCallback, convert2(trimStartMs),
                                convert2(trimEndMs - trimStartMs), convert2(audioSeekMs),
                                convert2(audioTrimEnd));
                    }
                }
            }
        });
        thread.start();
    }


    /**
     * Single-track export that keeps the video's own sound (mixOriginalAudio). It sends the track
     * list with the same trim values and full-range test as ffmpegJobAddAudio.
     */
    private void ffmpegJobMixer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int audioTrimEnd = audioPlayer.getDuration() - audioSeekMs;
                Looper.prepare();
                ShellDummy shellCallback = new ShellDummy();
                if (trimStartMs == 0 && trimEndMs == videoDurationMs && audioSeekMs == 0 && audioTrimEnd == audioPlayer.getDuration()) {
                    videoProcessor.audioVideoMixerOperationMixer2(new File(inputVideoPath), audioPaths, new File(outputVideoPath),
                            shellCallback, convert2(trimStartMs), convert2(trimEndMs - trimStartMs), convert2(audioSeekMs),
                            convert2(audioTrimEnd));
                } else {
                    videoProcessor.audioVideoMixerOperationMixer(new File(inputVideoPath), audioPaths, new File(outputVideoPath),
                            shellCallback, convert2(trimStartMs),
                            convert2(trimEndMs - trimStartMs), convert2(audioSeekMs),
                            convert2(audioTrimEnd));
                }

            }
        });
        thread.start();
    }

    /**
     * Stage 1 of the multi-track mix with original audio: all tracks in audioPaths are joined into
     * tempAudioFile. When it succeeds, ShellDummy.processComplete moves to stage 2 through mix().
     */
    private void ffmpegJobMixerwithMultiple() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final int audioTrimEnd = audioPlayer.getDuration() - audioSeekMs;
                final int audioTrimStart = audioSeekMs;
                Looper.prepare();
                ShellDummy shellCallback = new ShellDummy();
                videoProcessor.audioVideoMixerOperationMixerMultiple2Merge(audioPaths,tempAudioFile, shellCallback);
            }
        });
        thread.start();
    }

    /**
     * Multi-track export without the video's sound. Only the video range decides between the "2"
     * and ranged variants; the audio seek point plays no part here.
     */
    private void ffmpegJobMultipleAudioTest() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final int audioTrimEnd = audioPlayer.getDuration();
                final int audioTrimStart = audioSeekMs;
                Looper.prepare();
                ShellDummy shellCallback = new ShellDummy();
                // keepFullAudio comes from showdialogssAudioLenght; it stays false when that
                // dialog was never shown.
                if (keepFullAudio) {
                    if (trimStartMs == 0 && trimEndMs == videoDurationMs) {
                        videoProcessor.trimmergeMultipleAudioTest2(new File(inputVideoPath), audioPaths, new File(outputVideoPath),
                                shellCallback, convert2(trimStartMs), convert2(trimEndMs - trimStartMs));
                    } else {
                        videoProcessor.trimmergeMultipleAudioTest(new File(inputVideoPath), audioPaths, new File(outputVideoPath),
                                shellCallback, convert2(trimStartMs), convert2(trimEndMs - trimStartMs));
                    }
                } else {
                    if (trimStartMs == 0 && trimEndMs == videoDurationMs) {
                        videoProcessor.trimmergeMultipleAudioTestwithshortest2(new File(inputVideoPath), audioPaths, new File(outputVideoPath),
                                shellCallback, convert2(trimStartMs), convert2(trimEndMs - trimStartMs));
                    } else {
                        videoProcessor.trimmergeMultipleAudioTestwithshortest(new File(inputVideoPath), audioPaths, new File(outputVideoPath),
                                shellCallback, convert2(trimStartMs), convert2(trimEndMs - trimStartMs));
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Export that only cuts the video to the chosen range. ffmpegasyn runs it when trimOnly has
     * been set by openDialog.
     */
    private void ffmpegJobTrimOnly() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                ShellDummy shellCallback = new ShellDummy();
                // Same untouched-range test as in ffmpegJob, with the same dependence on the
                // string format of trimStartTime.
                if (trimStartTime.equalsIgnoreCase("00:00:00") && trimDuration.equalsIgnoreCase(convert2(videoDurationMs))) {
                    videoProcessor.audioVideoMixerOperationTrimOnly2(new File(inputVideoPath), new File(outputVideoPath),
                            shellCallback, trimStartTime, trimDuration);
                } else {
                    videoProcessor.audioVideoMixerOperationTrimOnly(new File(inputVideoPath), new File(outputVideoPath),
                            shellCallback, trimStartTime, trimDuration);
                }
            }
        });
        thread.start();
    }

    /**
     * Stage 2 of the multi-track mix: the merged tempAudioFile is mixed into the trimmed video
     * from the audio seek point.
     */
    private void ffmpegJobwithmultpleaudioorignalaudio() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final int audioTrimEnd = audioPlayer.getDuration();
                final int audioTrimStart = audioSeekMs;
                Looper.prepare();
                ShellDummy shellCallback = new ShellDummy();
                videoProcessor.audioVideoMixerOperationMixerMultiple2(new File(inputVideoPath), tempAudioFile.getAbsolutePath(), new File(outputVideoPath),
                        shellCallback, convert2(trimStartMs), convert2(trimEndMs - trimStartMs), convert2(audioSeekMs));

            }
        });
        thread.start();
    }

    /**
     * Called for each line ffmpeg prints. It keeps the last total and the last elapsed time in
     * seconds and moves the progress dialog on the UI thread, because shellOut arrives on the
     * worker thread.
     */
    private void getAudioJobProgress(String output) {
        // Each (..) takes exactly two characters, so a line such as "Duration: 00:03:20.50" gives
        // hours, minutes, seconds and a two-digit fraction.
        Pattern p = Pattern.compile("Duration: (..):(..):(..)\\.(..)");
        Matcher m = p.matcher(output);
        if (m.find()) {
            audioTotalSeconds = getTotSeconds(m);
        }
        p = Pattern.compile("time=(..):(..):(..)\\.(..)");
        m = p.matcher(output);
        if (m.find()) {
            currentAudioSeconds = getTotSeconds(m);
        }
        // No update happens until a Duration line has been seen. The field is not cleared
        // afterwards, so later time lines keep updating.
        if (audioTotalSeconds != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int audioTrimStart = trimStartMs;
                    int audioTrimEnd = trimEndMs;
                    int currentMs = 0;
                    if (processStage == 1)
                    {
                        // Stage 1 spans the merge and the mix. For example, 90000 ms of audio and
                        // a range of 10000 to 40000 give a maximum of (90000 + 30000) / 1000 = 120
                        // seconds.
                        final int total = (totalAudioMs + trimEndMs - trimStartMs) / 1000;
                        progressDialog.setMax(total);
                        progressDialog.setProgress(currentAudioSeconds);
                        currentMs = currentAudioSeconds;

                    } else if (processStage == 2) {

                        // Stage 2 keeps the maximum set during stage 1 and only moves the
                        // progress.
                        progressDialog.setProgress(currentAudioSeconds + 0);

                    } else {
                        // With useShortest, the bar spans the trim range: 10000 to 40000 gives 30
                        // seconds. Otherwise it spans the audio after the seek point: a 60000 ms
                        // track from 15000 gives 45 seconds.
                        if(useShortest) {
                            audioTrimEnd = trimEndMs;
                            audioTrimStart = trimStartMs;
                        }else{
                            audioTrimEnd = audioPlayer.getDuration();
                            audioTrimStart = audioSeekMs;

                        }
                        final int total = (audioTrimEnd - audioTrimStart) / 1000;
                        progressDialog.setMax(total);
                    }
                    progressDialog.setProgress(currentAudioSeconds);
                }
            });
        }
    }

    /**
     * Turns a matched time into whole seconds, rounding up when the two-digit fraction is above
     * 50. For example, 00:01:05.75 gives 65 + 1 = 66, and 00:01:05.50 stays 65.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int getTotSeconds(Matcher m) {
        int hours = Integer.parseInt(m.group(1));
        int minutes = Integer.parseInt(m.group(2));
        int seconds = Integer.parseInt(m.group(3));
        int milliseconds = Integer.parseInt(m.group(4));
        int totalSeconds = (int) ((TimeUnit.HOURS.toSeconds(hours) +
                TimeUnit.MINUTES.toSeconds(minutes) +
                seconds));
        if (milliseconds > 50)
            totalSeconds++;
        return totalSeconds;
    }

    /**
     * Starts stage two. ffmpegasyn2 does no setup of its own in onPreExecute, so it relies on the
     * progress dialog and FfmpegController that stage one's ffmpegasyn created.
     */
    private void mix() {
        ffmpegasyn2 task = new ffmpegasyn2();
        task.execute();
    }

    /**
     * Shown for a single track that is shorter than the trim range. OK starts the export with the
     * choice picked here; Cancel and tapping outside leave it unstarted.
     */
    private void showdialogss() {
        AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        dialog.setCancelable(true);
        dialog.setTitle(getResources().getString(R.string.small_audio_lenght));
        dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mixTask = new ffmpegasyn();
                mixTask.execute();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        // Option 0 ("trim video till audio") sets useShortest; option 1 ("mute remaining") clears
        // it.
        dialog.setSingleChoiceItems(dialogOptions, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    useShortest = true;
                } else if (item == 1) {
                    useShortest = false;
                }
            }
        });
        AlertDialog dialogFinal = dialog.create();
        dialogFinal.show();
    }

    /**
     * Several tracks together are shorter than the range. This dialog cannot be dismissed by
     * tapping outside, so the user must answer OK or Cancel.
     */
    private void showdialogssAudioLenght() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.small_audio_lenght));
        dialog.setCancelable(false);
        dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mixTask = new ffmpegasyn();
                mixTask.execute();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        // The same two labels as showdialogss, but here option 1 keeps the full video by setting
        // keepFullAudio.
        dialog.setSingleChoiceItems(dialogOptions, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    keepFullAudio = false;
                } else if (item == 1) {
                    keepFullAudio = true;
                }
            }
        });

        AlertDialog dialogFinal = dialog.create();
        dialogFinal.show();
    }


    /**
     * Toggles muted. Muting pauses the audio player and silences the video; unmuting restores the
     * video at 0.75. Both branches keep the same button label and change only its color.
     */
    private void updateMute() {
        if (!muted) {
            muted = true;
            if (audioPlayer != null) {
                if (audioPlayer.isPlaying())
                    audioPlayer.pause();
            }
            muteButton.setText(getResources().getString(R.string.Mute));
            videoPlayer.setVolume(0, 0);
            muteButton.setBackgroundColor(Color.RED);
        } else {
            muted = false;
            muteButton.setText(R.string.Mute);
            videoPlayer.setVolume(0.75f, 0.75f);
            muteButton.setBackgroundResource(R.color.colorPrimary);
        }
    }

    /**
     * Sets the volumes from the audio, mixing and mute flags, then toggles playback. Every path
     * starts or rewinds at trimStartMs, and the audio at audioSeekMs.
     */
    private void updatePlayPause() {
        if (hasAudio) {
            if (videoPlayer != null) {
                if (mixOriginalAudio)
                    videoPlayer.setVolume(75, .75f);
                else
                    videoPlayer.setVolume(0, 0);
            }
            if (audioPlayer != null)
                audioPlayer.setVolume(.75f, .75f);
        } else {
            if (videoPlayer != null)
                videoPlayer.setVolume(.75f, .75f);
            if (audioPlayer != null)
                audioPlayer.setVolume(0f, 0f);
        }

        // This block runs last, so it decides the final volumes. Muted silences both players.
        // Otherwise the video plays at 0.75, and when a track is active the audio is at 0.75 and
        // the video keeps its sound only if mixOriginalAudio is set.
        if (muted) {
            if (videoPlayer != null)
                videoPlayer.setVolume(0, 0);
            if (audioPlayer != null)
                audioPlayer.setVolume(0, 0);
        } else {
            if (videoPlayer != null)
                videoPlayer.setVolume(.75f, .75f);
            if (audioPlayer != null && hasAudio) {
                audioPlayer.setVolume(.75f, .75f);
                if (mixOriginalAudio) {
                    if (videoPlayer != null)
                        videoPlayer.setVolume(.75f, .75f);
                } else {
                    if (videoPlayer != null)
                        videoPlayer.setVolume(0f, 0f);
                }
            }
        }
        // Three cases: after the end, restart from trimStartMs; while playing, pause and rewind to
        // trimStartMs; while paused, start from trimStartMs. The audio player follows the video in
        // each case.
        if (videoCompleted) {
            videoCompleted = false;
            videoView.start();
            videoView.seekTo(trimStartMs);
            playButton.setBackgroundResource(R.drawable.ic_paush);
            if (audioPlayer != null) {
                if (audioPlayer != null)
                    audioPlayer.start();
            }
        } else if (videoView.isPlaying()) {
            videoView.pause();
            videoView.seekTo(trimStartMs);
            playButton.setBackgroundResource(R.drawable.ic_play);
            if (audioPlayer != null)
                audioPlayer.pause();
        } else {
            videoView.start();
            videoView.seekTo(trimStartMs);
            playButton.setBackgroundResource(R.drawable.ic_paush);
            if (audioPlayer != null)
                audioPlayer.start();
        }

        // The audio is realigned to audioSeekMs on every toggle, so that the video and audio start
        // points match.
        if (audioPlayer != null) {
            audioPlayer.seekTo(audioSeekMs);
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss for labels, with hours taken modulo 24. For example,
     * 3725000 gives "01:02:05".
     */
    @SuppressLint("DefaultLocale")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String convert(long timeLong) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(timeLong) % 24;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(timeLong) % 60;
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(timeLong) % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Formats milliseconds as hh:mm:ss.mmm for ffmpeg arguments. Locale.ENGLISH keeps the digits
     * ASCII on every device. For example, 3725450 gives "01:02:05.450".
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String convert2(long timeLong) {
        int hours = (int) TimeUnit.MILLISECONDS.toHours(timeLong) % 24;
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(timeLong) % 60;
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(timeLong) % 60;
        int milli = (int) (timeLong % 1000);
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%03d", hours, minutes, seconds, milli);
    }

    /**
     * Formats milliseconds as mm:ss for list rows, with minutes taken modulo 60. For example,
     * 185000 gives "03:05".
     */
    @SuppressLint("DefaultLocale")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String convertAudioListDuration(long timeLong) {
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(timeLong) % 60;
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(timeLong) % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 100 ms preview loop that writes the current position into the seek bar and into the label
     * also used for the trim start. Once the position reaches trimEndMs, playback is stopped at
     * the range end.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            int currentPosition = videoView.getCurrentPosition();
            trimStartText.setText(convert(currentPosition));
            videoSeekBar.setProgress(currentPosition);
            // Running this thread after 100 milliseconds
            videoHandler.postDelayed(this, 100);
            // Unless videoCompleted is set, updatePlayPause finds the video just paused and
            // restarts it from trimStartMs. The audio it has started is then paused by the next
            // lines.
            if (trimEndMs != 0 && (trimEndMs == videoView.getCurrentPosition() || trimEndMs < videoView.getCurrentPosition())) {
                videoView.pause();
                updatePlayPause();
                if (audioPlayer != null && audioPlayer.isPlaying())
                    audioPlayer.pause();
            }
        }
    };

    private Runnable mUpdateTimeTask1 = new Runnable() {
        public void run() {
            int currentPosition = audioPlayer.getCurrentPosition();
            audioSeekBar.setProgress(currentPosition);
            audioHandler.postDelayed(this, 100);
        }
    };
    /**
     * Wrapper that lets seekUpdation1 repost itself on audioHandler every 100 ms once it has been
     * called.
     */
    Runnable seekUpdateTask = new Runnable() {
        @Override
        public void run() {
            seekUpdation1();
        }
    };

    /**
     * Prepares the output folders and clears the temp files, then loads the chosen video into the
     * player, the seek bar and the range bar. Everything video-related is skipped when no valid
     * position was passed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("location", MODE_PRIVATE);
        // The saved location wins; the default is a folder under external storage.
        saveDirectory = prefs.getString("changed_loc", Environment.getExternalStorageDirectory() + "/AudioVideoMixer");
        dialogOptions[0] = getResources().getString(R.string.trim_video_till_audio);
        dialogOptions[1] = getResources().getString(R.string.mute_remaining);
        progressDialog = new ProgressDialog(VideoViewActivity.this);
        File folder = new File(saveDirectory + File.separator + "temp");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Leftover temp files from an earlier run are deleted, so that the merge stage never finds
        // an old audio_temp.mp3.
        tempVideoFile = new File(saveDirectory + File.separator + "temp" + File.separator + "temp.mp4");
        if (tempVideoFile.exists())
            tempVideoFile.delete();
        tempAudioFile = new File(saveDirectory + File.separator + "temp" + File.separator + "audio_temp.mp3");
        if (tempAudioFile.exists())
            tempAudioFile.delete();

        String rootFolder = saveDirectory;
        createDirIfNotExists(rootFolder);
        // Current time in whole seconds, added to the output name so that each export gets its own
        // file.
        String currentTimeStampFolder = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        selectedPosition = getIntent().getIntExtra("position", -1);
        setContentView(R.layout.activity_video_view);

        addAudioButton = (Button) findViewById(R.id.button);
        toggleSwitch = (SwitchCompat) findViewById(R.id.toggleButton);
        toggleSwitch.setVisibility(View.GONE);
        crossButton = (ImageButton) findViewById(R.id.cross);
        muteButton = (Button) findViewById(R.id.button1);

        // When videoPlayer is not yet prepared, the switch changes neither mixOriginalAudio nor
        // the volume.
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (videoPlayer != null)
                        mixOriginalAudio = true;
                    else
                        return;
                    videoPlayer.setVolume(0.75f, .75f);

                } else {
                    if (videoPlayer != null)
                        mixOriginalAudio = false;
                    else
                        return;

                    videoPlayer.setVolume(0.0f, 0.0f);
                }
            }
        });

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMute();
            }
        });
        audioPanelLayout = (RelativeLayout) findViewById(R.id.las);
        // Closes the audio panel and drops every chosen track. The menu is rebuilt so that
        // add-music disappears.
        crossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasAudio = false;
                audioPanelLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.VISIBLE);
                if (audioPlayer != null) {
                    if (audioPlayer.isPlaying())
                        audioPlayer.pause();
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setBackground(getResources().getDrawable(R.drawable.ic_play));
                }
                if (audioPaths.size() > 0) {
                    audioPaths.clear();
                    hasAudioSelection = false;
                    toggleSwitch.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        invalidateOptionsMenu();
                    }
                }
            }
        });
        // This looks up the same view id as audioPanelLayout, so both fields refer to one layout.
        audioInfoLayout = (RelativeLayout) findViewById(R.id.las);
        controlsLayout = (LinearLayout) findViewById(R.id.linear);

        videoView = (VideoView) findViewById(R.id.videoView1);
        videoSeekBar = (SeekBar) findViewById(R.id.seekBar1);
        rangeLayout = (RelativeLayout) findViewById(R.id.seeklayout_new);
        playButton = (ImageButton) findViewById(R.id.buttonplay);
        trimStartText = (TextView) findViewById(R.id.min_dur);
        trimEndText = (TextView) findViewById(R.id.max_dur);
        audioStartText = (TextView) findViewById(R.id.min_dur1);
        videoNameText = (TextView) findViewById(R.id.tvvideoname);
        audioCurrentDurationText = (TextView) findViewById(R.id.audiocurrentduration);
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolBar);
        toolBar.setTitle("Select Video");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (selectedPosition != -1) {
            if (AlbumWiseVideos.videos != null) {
                videoDurationMs = (int) AlbumWiseVideos.videos.get(selectedPosition).getDuration();
                videoPath = AlbumWiseVideos.videos.get(selectedPosition).getMoviePath();
                videoTitle = AlbumWiseVideos.videos.get(selectedPosition).getTitle();
                videoNameText.setText(videoTitle);
                // Output file name is the video title followed by the seconds stamp, in the save
                // folder.
                outputVideoPath = rootFolder + File.separator + videoTitle +
                        currentTimeStampFolder + ".mp4";
                String mimeType = AlbumWiseVideos.videos.get(selectedPosition).getMimeType();
                // Takes the part after the last slash; for example, "video/mp4" gives "mp4".
                String mimeParts[] = mimeType.split("\\/");
                videoExtension = mimeParts[mimeParts.length - 1];
                videoView.setVideoPath(videoPath);
                // Starting and pausing at once leaves the view paused, so the play icon is shown.
                videoView.start();
                videoView.pause();
                if (!videoView.isPlaying()) {
                    playButton.setBackground(getResources().getDrawable(R.drawable.ic_play));
                }
                // Keeps the VideoView's MediaPlayer, the only handle this class has for setting
                // the video volume.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoPlayer = mp;
                    }
                });
                // Unsupported files close the screen. Returning false lets VideoView go on to its
                // own error handling.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Toast.makeText(VideoViewActivity.this, getResources().getString(R.string.formatnotsupported), Toast.LENGTH_SHORT).show();
                        finish();
                        return false;
                    }
                });
                inputVideoPath = videoPath;
                // Marks completion so that updatePlayPause restarts from the trim start on the
                // next tap.
                videoView.setOnCompletionListener(
                        new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Change button image to play button
                                playButton.setBackgroundResource(R.drawable.ic_play);
                                if (audioPlayer != null)
                                    audioPlayer.pause();
                                videoCompleted = true;
                            }
                        });
                // Listeners
                playButton.setOnClickListener(this);
                videoSeekBar.setProgress(0);
                videoSeekBar.setMax(videoDurationMs);
                updateProgressBar();
                videoSeekBar.setOnSeekBarChangeListener(VideoViewActivity.this);
                // The range bar covers the whole video in milliseconds, and its callbacks keep the
                // trim fields up to date.
                rangeSeekBar = new RangeSeekBar<Integer>(0, videoDurationMs, this);
                rangeLayout.addView(rangeSeekBar);
                rangeSeekBar.setOnRangeSeekBarChangeListener(this);

                // Defaults describe the whole video, which is the case the "2" variants of the
                // export jobs test for.
                trimEndMs = videoDurationMs;
                trimStartMs = 0;
                trimStartText.setText("00:00:00");
                trimEndText.setText(convert(videoDurationMs));
                audioStartText.setText("00:00:00");
                trimStartTime = "00:00:00";
                trimDuration = convert2(videoDurationMs);
                addAudioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VideoViewActivity.this, AudioListActivity.class);
                        // Request 20 chooses the first track and resets the track list; see
                        // onActivityResult.
                        startActivityForResult(intent, 20);
                    }
                });
            }
        }
    }

    /**
     * Updates the trim fields from the range bar and shows the frame at whichever thumb moved.
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValueIn, Integer maxValueIn) {
        if (trimStartMs != minValueIn.intValue()) {
            trimStartMs = minValueIn;
            videoView.seekTo(minValueIn);
            audioStartText.setText(convert(minValueIn));
            trimStartText.setText(convert(minValueIn));
        }
        if (trimEndMs != maxValueIn.intValue()) {
            trimEndMs = maxValueIn;
            // The preview seeks one second before the end thumb, so that the frame shown lies
            // inside the range.
            videoView.seekTo(maxValueIn - 1000);
            trimEndText.setText(convert(maxValueIn));
            trimStartText.setText(convert(minValueIn));
        }
        trimStartMs = minValueIn;
        trimEndMs = maxValueIn;
        videoSeekBar.setSecondaryProgress(minValueIn);
        trimStartTime = convert2(minValueIn);
        // For example, thumbs at 2000 and 10000 give trimStartTime "00:00:02.000" and trimDuration
        // "00:00:08.000".
        trimDuration = convert2(maxValueIn - minValueIn);
        videoSeekBar.setProgress(minValueIn);
    }

    /**
     * Left empty, so dragging the video seek bar does not seek the video.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Stops the preview loop while the user drags, so that the loop does not overwrite the bar;
     * onStopTrackingTouch posts it again.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        videoHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        updateProgressBar();
    }

    /**
     * If this runs, the video is paused when an audio track ends. getInit installs its own
     * completion listener in its place.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (videoView.isPlaying())
            videoView.pause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonplay:
                updatePlayPause();
                break;
        }
    }

    public void updateProgressBar() {
        videoHandler.postDelayed(mUpdateTimeTask, 100);
    }

    public void updateProgressBar1() {
        // The video loop is already running: it is posted anew, not a second time.
        videoHandler.removeCallbacks(mUpdateTimeTask);
        videoHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Writes the audio position into the audio seek bar. Its listener then also seeks the player
     * and updates audioSeekMs.
     */
    public void seekUpdation1() {
        audioSeekBar.setProgress(audioPlayer.getCurrentPosition());

        audioHandler.postDelayed(seekUpdateTask, 100);
    }

    /**
     * Rebuilds the audio player for the track at audioIndex and wires the audio seek bar to it.
     * Each caller runs it after changing audioPaths or the selected index.
     */
    public void getInit(ArrayList<String> paths) {
        audioSeekBar = (SeekBar) findViewById(R.id.seekBar_audio);
        audioNameText = (TextView) findViewById(R.id.nameaudio);
        if (audioPlayer != null)
            audioPlayer.release();
        // MediaPlayer.create returns null when the file cannot be opened, which is handled just
        // below.
        audioPlayer = MediaPlayer.create(this, Uri.fromFile(new File(paths.get(audioIndex))));
        if (audioPlayer != null) {
            audioPlayer.setOnCompletionListener(this);
        } else {
            // An unreadable track closes the whole screen. Callers that go on using the player
            // must check it for null afterwards, as request 20 does.
            finish();
            Toast.makeText(this, "Corrupted File", Toast.LENGTH_SHORT).show();
            return;
        }
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Play the next selected audio; after the last one, rewind to the first and pause
                if (audioPaths.size() != 0) {
                    audioIndex++;
                    if (audioIndex < audioPaths.size()) {
                        audioPlayer.reset();
                        try {
                            audioPlayer.setDataSource(audioPaths.get(audioIndex));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            audioPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        audioPlayer.start();

                    } else {
                        // After the last track, the player reloads the first one and is started
                        // and paused at once, so that it is ready at the list start without
                        // playing.
                        audioIndex = 0;
                        audioPlayer.reset();
                        try {
                            audioPlayer.setDataSource(audioPaths.get(audioIndex));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            audioPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        audioPlayer.start();
                        audioPlayer.pause();
                    }
                }
            }
        });
        // Getting audio duration in milliseconds.
        audioSeekBar.setMax(audioPlayer.getDuration());
        audioSeekBar.setProgress(0);
        // Moving the audio bar sets where both preview and export begin in the track.
        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also runs when code sets the progress, so every setProgress on this bar
                // seeks the player and changes audioSeekMs.
                audioPlayer.seekTo(progress);
                audioSeekMs = progress;
                audioCurrentDurationText.setText(convert(audioPlayer.getCurrentPosition()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                audioHandler.removeCallbacks(mUpdateTimeTask1);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the audio bar restarts the video loop, not an audio one.
                updateProgressBar1();
            }
        });
    }

    /**
     * Handles three results. 20 chooses the first track, 30 adds another one, and 19 returns an
     * edited copy of a listed track.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Target rightTarget = new Target() {
            @Override
            public Point getPoint() {
                int actionBarSize = toolBar.getHeight();
                int screenWidth = toolBar.getWidth();
                int x = screenWidth - actionBarSize / 2;
                int y = actionBarSize / 2;
                return new Point(x, y);

            }
        };
        if (requestCode == 10 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("path");
        }

        // The edited file replaces the list entry at editIndex, and the player is rebuilt for the
        // track at audioIndex.
        if (requestCode == 19 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("pathofeditedaudio");

            audioPaths.set(editIndex, result);
            audioListAdapter.notifyDataSetChanged();
            if (audioPaths.size() > 1) {
                if (audioListView.getVisibility() != View.VISIBLE)
                    audioListView.setVisibility(View.VISIBLE);
            }
            getInit(audioPaths);
        }

        // Adding a track is reachable only through the add-music item. That item is shown only
        // after request 20 has created audioPaths.
        if (requestCode == 30 && resultCode == RESULT_OK) {
            audioPath = data.getStringExtra("path");
            currentAudioPath = audioPath;
            hasAudio = true;
            audioInfoLayout.setVisibility(View.GONE);
            // On the first added track, the list view and its adapter are created. Later additions
            // only refresh the adapter.
            if (!multipleAudio) {
                audioListView = (ListView) findViewById(R.id.audioListView);
                if (audioListView != null)
                    audioListView.setVisibility(View.VISIBLE);

                audioPaths.add(currentAudioPath);
                audioListAdapter = new AudioListAdapter(this);
                audioListView.setAdapter(audioListAdapter);
                multipleAudio = true;
            } else {
                audioPaths.add(currentAudioPath);
                audioListAdapter.notifyDataSetChanged();
            }
            if (audioPaths.size() > 1) {
                if (audioListView.getVisibility() != View.VISIBLE)
                    audioListView.setVisibility(View.VISIBLE);
            }
            getInit(audioPaths);
        }

        // First track: a new one-item list replaces any earlier choice, and the panel shows the
        // file name.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            audioPath = data.getStringExtra("path");
            currentAudioPath = audioPath;
            hasAudio = true;
            audioPaths = new ArrayList<>();
            audioPaths.add(currentAudioPath);
            getInit(audioPaths);
            // getInit has already called finish when the file could not be opened.
            if (audioPlayer == null)
                return;
            muted = false;
            audioPlayer.pause();
            videoView.pause();
            controlsLayout.setVisibility(View.INVISIBLE);
            audioDurationMs = audioPlayer.getDuration();
            audioSeekMs = 0;
            // File name after the last slash; for example, "a/b/song.mp3" gives "song.mp3".
            audioName = currentAudioPath.substring(currentAudioPath.lastIndexOf("/") + 1);
            audioNameText.setText(audioName);
            audioInfoLayout.setVisibility(View.VISIBLE);
            selectedAudioPath = audioPath;
            hasAudioSelection = true;
            // The menu is rebuilt so that onCreateOptionsMenu now shows add-music.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                invalidateOptionsMenu();
            if (audioPaths.size() > 1) {
                if (audioListView.getVisibility() != View.VISIBLE)
                    audioListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_video_view, menu);
        addMusicItem = menu.findItem(R.id.add_music);
        addMusicView = menu.findItem(R.id.add_music).getActionView();
        actionItem = menu.findItem(R.id.action);
        // Add-music is visible only after a first track has been chosen.
        if (hasAudioSelection) {
            addMusicItem.setVisible(true);
        }
        if (!hasAudioSelection) {
            addMusicItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home goes back, add-music opens the track picker with request 30, and action starts the
     * export.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.add_music:
                Intent intent = new Intent(VideoViewActivity.this, AudioListActivity.class);
                startActivityForResult(intent, 30);
                return true;
            case R.id.action:
                // An export needs either a track or the mute option.
                if (!hasAudio && !muted) {
                    Toast.makeText(this, getResources().getString(R.string.Pleaseselectanaudiofileormuteoption), Toast.LENGTH_SHORT).show();
                } else {
                    // updatePlayPause pauses a playing preview and rewinds it, so nothing plays
                    // while ffmpeg runs.
                    if (videoView.isPlaying()) {
                        updatePlayPause();
                    }
                    if (audioPlayer != null) {
                        if (audioPlayer.isPlaying())
                            updatePlayPause();
                        ffmpegasyn task = null;
                        totalAudioMs = 0;
                        // The lengths of all listed tracks are read from their metadata and summed
                        // in milliseconds. A track whose duration cannot be read would make
                        // parseInt throw.
                        if (audioPaths != null && audioPaths.size() > 0) {
                            for (int i = 0; i < audioPaths.size(); i++) {
                                Uri uri = Uri.parse(audioPaths.get(i));
                                MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                                metaRetriever.setDataSource(String.valueOf(uri));
                                String durationStr = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                try {
                                    metaRetriever.release();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                totalAudioMs = totalAudioMs + Integer.parseInt(durationStr);
                            }
                        }
                        // Each export starts from the choice the dialogs show checked (index 0);
                        // one picked in a dialog left with Cancel is not kept.
                        useShortest = true;
                        keepFullAudio = false;
                        if (multipleAudio) {
                            // For example, a range of 0 to 40000 with 30000 ms of tracks asks the
                            // user first. Keeping the original audio skips the question.
                            if (trimEndMs - trimStartMs > totalAudioMs) {
                                if(!mixOriginalAudio) {
                                    showdialogssAudioLenght();
                                    // break leaves the switch without starting a task; the
                                    // dialog's OK button starts it later.
                                    break;
                                }

                            }
                            task = new ffmpegasyn();
                        } else {
                            // For example, a 30000 ms track seeked to 5000 leaves 25000 ms, which
                            // is less than a 40000 ms range, so the dialog appears.
                            if (totalAudioMs - audioSeekMs < trimEndMs - trimStartMs) {
                                if(!mixOriginalAudio) {
                                    showdialogss();
                                    break;
                                }
                            }
                            task = new ffmpegasyn();

                        }
                        mixTask = task;
                        mixTask.execute();
                    } else {
                        if (videoView.isPlaying()) {
                            updatePlayPause();
                        }
                        mixTask = new ffmpegasyn();
                        mixTask.execute();
                    }
                }
                return true;
        }
        return true;
    }

    /**
     * Shows one row per entry of audioPaths, with name, duration, edit and remove. It reads the
     * outer list directly, so each change to audioPaths must be followed by notifyDataSetChanged.
     */
    public class AudioListAdapter extends BaseAdapter {

        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private Context mContext;

        public AudioListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return audioPaths.size();
        }

        /**
         * Items are identified only by their position in audioPaths.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {

            TextView audioName;
            TextView durationText;
            ImageButton editButton;
            ImageButton cancelButton;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View rowView = convertView;
            // Rows are reused through the ViewHolder kept in the view's tag, but the click
            // listeners are set again on every bind for the current position.
            if (convertView == null) {

                holder = new ViewHolder();

                rowView = inflater.inflate(R.layout.mixer_audio_list, null);
                holder.audioName = (TextView) rowView.findViewById(R.id.audio_name);
                holder.durationText = (TextView) rowView.findViewById(R.id.durations);
                holder.editButton = (ImageButton) rowView.findViewById(R.id.edit_music);
                holder.cancelButton = (ImageButton) rowView.findViewById(R.id.cancel_music);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }

            // Edit sends the track to AudioPlayer and remembers the row, so that request 19 can
            // replace it.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(VideoViewActivity.this, AudioPlayer.class);
                    intent.putExtra("audio_path_from_videoview", audioPaths.get(position));
                    editIndex = position;
                    startActivityForResult(intent, 19);
                }
            });
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the removal, later rows shift up and the adapter rebinds them.
                    audioPaths.remove(position);
                    audioListAdapter.notifyDataSetChanged();
                    // If tracks remain and the preview audio is playing, the player is rebuilt
                    // from the first track.
                    if (audioPaths.size() > 0 ) {
                        if (audioPlayer != null) {
                            if (audioPlayer.isPlaying()) {
                                audioPlayer.pause();
                                audioPlayer.release();
                                audioIndex = 0;
                                getInit(audioPaths);
                            }
                        }

                        if (videoView.isPlaying()) {
                            videoView.pause();
                            playButton.setBackground(getResources().getDrawable(R.drawable.ic_play));
                        }
                    }

                    // When the list is empty, the screen returns to the no-audio state: flags
                    // cleared, panels hidden and the menu rebuilt.
                    if (audioPaths.size() <= 0) {
                        hasAudio = false;
                        hasAudioSelection = false;
                        toggleSwitch.setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            invalidateOptionsMenu();
                        audioPanelLayout.setVisibility(View.GONE);
                        controlsLayout.setVisibility(View.VISIBLE);
                        audioListView.setVisibility(View.GONE);
                        if (audioPlayer != null) {
                            if (audioPlayer.isPlaying())
                                audioPlayer.pause();
                        }
                    }
                }
            });
            String audioName = audioPaths.get(position);
            File audioFile = new File(audioPaths.get(position));
            holder.audioName.setText(audioFile.getName());
            // The duration is read from the file's metadata each time the row is bound.
            Uri uri = Uri.parse(audioPaths.get(position));
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(String.valueOf(uri));
            String durationStr = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                metaRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int totalDuration = Integer.parseInt(durationStr);
            holder.durationText.setText(convertAudioListDuration(totalDuration));
            // Tapping the name hands the file to any installed app that plays audio.
            holder.audioName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(audioPaths.get(position))), "audio/*");
                    startActivity(intent);

                }
            });
            return rowView;
        }
    }

    /**
     * When audio is playing, both players are paused on leaving the screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        }
    }

    /**
     * The mix-original switch is shown only once tracks have been chosen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (audioPaths != null && audioPaths.size() > 0) {
            toggleSwitch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        playButton.setBackground(getResources().getDrawable(R.drawable.ic_play));
    }

    /**
     * Picks the export job from the current flags and shows a cancellable progress dialog. Each
     * job starts its own thread, so doInBackground returns at once and all results arrive through
     * ShellDummy.
     */
    private class ffmpegasyn extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Without the original audio: several tracks, then trim-only, then mute, then a single
            // track. With it: the two-stage multi-track mix or the single-track mixer.
            if (!mixOriginalAudio){
                if (multipleAudio) {
                    ffmpegJobMultipleAudioTest();
                } else {
                    if (trimOnly) {
                        ffmpegJobTrimOnly();
                    } else if (muted) {
                        ffmpegJob();
                    } else {
                        ffmpegJobAddAudio();
                    }
                }
            }else{
                if (multipleAudio) {
                    // Sets stage 1, which tells ShellDummy to chain stage 2 when the merge
                    // succeeds.
                    processStage ++;
                    ffmpegJobMixerwithMultiple();
                }
                else
                    ffmpegJobMixer();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }

        /**
         * Runs on the UI thread before doInBackground, so the controller and dialog exist before
         * any job thread uses them.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                videoProcessor = new FfmpegController(VideoViewActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            progressDialog = new ProgressDialog(VideoViewActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.pleasewaitwhileprocessing));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel ends the controller's process when it holds one. It also
                            // removes the partial output and temp audio; ShellDummy then sees the
                            // dialog closed and skips its own cleanup.
                            if (videoProcessor.process != null) {
                                videoProcessor.process.destroy();
                                processStage = 0;
                            }
                            if (new File(outputVideoPath).exists())
                                new File(outputVideoPath).delete();
                            if (tempAudioFile.exists())
                                tempAudioFile.delete();
                            progressDialog.dismiss();
                        }
                    });
            progressDialog.show();
        }
    }

    /**
     * Stage-two task that runs only the final mix of the merged tempAudioFile, with the dialog and
     * controller left from stage one.
     */
    private class ffmpegasyn2 extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            ffmpegJobwithmultpleaudioorignalaudio();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Stops the preview loop so it no longer touches views after destruction, and releases the
     * audio player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoHandler.removeCallbacks(mUpdateTimeTask);
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying()) {
                audioPlayer.pause();
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
            }
            audioPlayer.release();
        }
    }
    /**
     * Asks before a trim-only export. Yes sets trimOnly, which ffmpegasyn checks after
     * multipleAudio and before muted.
     */
    public void openDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.trimonly))
                .setMessage(getResources().getString(R.string.trimonlymsg))
                .setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (videoView.isPlaying())
                                    videoView.pause();
                                trimOnly = true;
                                mixTask = new ffmpegasyn();
                                mixTask.execute();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Bridge from FfmpegController to this screen: output lines feed the progress, and completion
     * either chains stage 2 or publishes the file.
     */
    private class ShellDummy implements ShellUtils.ShellCallback {
        @Override
        public void shellOut(String shellLine) {
            getAudioJobProgress(shellLine);
        }

        /**
         * Exit value 0 publishes the output or starts stage 2. Any other exit value is cleaned up
         * as Cancel does, the dialog closes and the user is told.
         */
        @Override
        public void processComplete(int exitValue) {
            if(exitValue == 0)
            {
                // The first stage merged the audio files; now mix them into the video
                if(processStage == 1)
                {
                    // The merge stage is done; stage 2 mixes the merged audio into the video.
                    processStage ++;
                    mix();
                }
                else {
                    processStage = 0;
                    if (VideoViewActivity.this != null) {
                        // Exactly one of these broadcasts is sent: the scan-file intent on API 19
                        // and later, and the media-mounted intent below 19.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            final File f = new File(outputVideoPath);
                            Uri contentUri = Uri.fromFile(f);
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                        }
                        // The next screen opens only after the scanner has finished with the
                        // output file. Other list screens still open are closed first.
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputVideoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                progressDialog.dismiss();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                        Intent intent = new Intent(VideoViewActivity.this, MyVideoList.class);
                                        if (Video_Folder.videofolder != null)
                                            Video_Folder.videofolder.finish();
                                        if (AlbumWiseVideos.awv != null)
                                            AlbumWiseVideos.awv.finish();
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                }
            } else if (progressDialog.isShowing()) {
                // After Cancel the dialog is closed already and Cancel has cleaned up.
                processStage = 0;
                new File(outputVideoPath).delete();
                tempAudioFile.delete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VideoViewActivity.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                });
                progressDialog.dismiss();
            }
        }

        /**
         * If ffmpeg could not be started, the progress dialog is closed.
         */
        @Override
        public void processNotStartedCheck(boolean started) {
            if (!started && VideoViewActivity.this != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                progressDialog.dismiss();
            }
        }
    }
}
