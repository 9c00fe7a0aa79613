/*
 * Wires the layout's video, RangeSeekBarView, time text and progress bar, plus the Save and Cancel
 * buttons, to one selection state (mDuration, mStartMs, mEndMs) that onVideoPrepared sets first
 * and onThumbMoved keeps within the cap. Playback runs from mStartMs, and mProgressTask, driven by
 * mHandler on the main looper, feeds the progress bar and stops at mEndMs. A thumb drag pauses
 * playback, updates the selection in ms, and on release seeks back to the new start. Saving
 * derives the output file and ffmpeg start and length strings on the main thread, then runs
 * FfmpegController on a worker thread and posts its outcome back through mHandler.
 */
package com.elnevo.videocutter.audiovideomixer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Shows a video (a tap plays or pauses it) over a RangeSeekBarView whose thumbs choose the part to
 * keep: thumb 0 its start, thumb 1 its end, as percent of the video's length, which is known once
 * the video is prepared. The selection is at most setMaxDuration seconds long; moving one thumb past
 * that drags the other along. Save cuts the selection with ffmpeg into the save folder and answers
 * the OnTrimVideoListener on the main thread; cancel only tells the listener.
 */
public class K4LVideoTrimmer extends FrameLayout {

    private static final String TAG = "K4LVideoTrimmer";
    /**
     * Delay between progress ticks while playing, so the bar moves about ten times a second.
     */
    private static final int PROGRESS_INTERVAL_MS = 100;

    private final VideoView mVideoView;
    private final RangeSeekBarView mRangeSeekBarView;
    private final TextView mTextTime;
    private final ProgressBar mPlayProgress;
    /**
     * Bound to the main looper, so both the progress ticks and the results posted from the ffmpeg
     * thread run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Uri mSrc;
    private OnTrimVideoListener mOnTrimVideoListener;
    private OnProgressVideoListener mOnProgressVideoListener;
    /**
     * Long.MAX_VALUE means no cap until setMaxDuration is called, so Math.min in onVideoPrepared
     * keeps the whole length.
     */
    private long mMaxDurationMs = Long.MAX_VALUE;
    // The video's length and the selection, in ms.
    private int mDuration, mStartMs, mEndMs;

    // While playing: reports the position and stops at the end of the selection.
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            int position = mVideoView.getCurrentPosition();
            // The mDuration check avoids dividing by zero when the length is 0.
            mOnProgressVideoListener.updateProgress(position, mDuration,
                    mDuration > 0 ? position * 100f / mDuration : 0f);
            // Reaching the end of the selection pauses and rewinds to its start without posting
            // the task again, so the loop ends; otherwise the next tick is queued.
            if (position >= mEndMs) {
                mVideoView.pause();
                mVideoView.seekTo(mStartMs);
            } else {
                mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        mVideoView = (VideoView) findViewById(R.id.video_loader);
        mRangeSeekBarView = (RangeSeekBarView) findViewById(R.id.timeLineBar);
        mTextTime = (TextView) findViewById(R.id.textTime);
        mPlayProgress = (ProgressBar) findViewById(R.id.playProgress);

        // The bar's max is the video length and its progress the position, both in ms, so the
        // scale argument goes unused here.
        mOnProgressVideoListener = new OnProgressVideoListener() {
            @Override
            public void updateProgress(int time, int max, float scale) {
                mPlayProgress.setMax(max);
                mPlayProgress.setProgress(time);
            }
        };

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared(mp);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Stops the ticks, since the player has stopped, and rewinds to the start of the
                // selection for the next play.
                mHandler.removeCallbacks(mProgressTask);
                mVideoView.seekTo(mStartMs);
            }
        });
        mVideoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        mRangeSeekBarView.addOnRangeSeekBarListener(new OnRangeSeekBarListener() {
            @Override
            public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // The thumbs are placed when the video is prepared.
            }

            @Override
            public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
                onThumbMoved(index, value);
            }

            @Override
            public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // Stops playback and its progress task while the selection is being changed.
                pausePlayback();
            }

            @Override
            public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // After a drag of either thumb, the video shows the selection's first frame.
                mVideoView.seekTo(mStartMs);
            }
        });

        findViewById(R.id.btSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection();
            }
        });
        findViewById(R.id.btCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTrimVideoListener != null) {
                    mOnTrimVideoListener.cancelAction();
                }
            }
        });
    }

    public void setMaxDuration(int seconds) {
        // The 1000L keeps the product in long; 3,000,000 seconds would overflow an int product.
        mMaxDurationMs = seconds * 1000L;
    }

    /**
     * The video to show and cut; a plain file path (no scheme) is taken as a file.
     */
    public void setVideoURI(Uri videoURI) {
        mSrc = videoURI;
        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();
    }

    public void setVideoInformationVisibility(boolean visible) {
        mTextTime.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    public void destroy() {
        // Drops any queued progress tick before the player is stopped, so no tick runs after
        // destroy.
        mHandler.removeCallbacks(mProgressTask);
        mVideoView.stopPlayback();
    }

    private void onVideoPrepared(MediaPlayer mp) {
        mDuration = mp.getDuration();
        mStartMs = 0;
        // With a 120000 ms video and a 30 s cap, the end is 30000 ms, putting thumb 1 at 25
        // percent.
        mEndMs = (int) Math.min(mDuration, mMaxDurationMs);
        mRangeSeekBarView.setThumbValue(0, 0f);
        mRangeSeekBarView.setThumbValue(1, mDuration > 0 ? mEndMs * 100f / mDuration : 100f);
        updateInfo();
    }

    // Maps a moved thumb to ms; past the cap, the other thumb follows at the cap's distance.
    private void onThumbMoved(int index, float value) {
        // Percent to ms, rounded: a 120000 ms video at 25 percent gives 30000 ms.
        int ms = (int) Math.round(mDuration * (double) value / 100d);
        if (index == 0) {
            mStartMs = ms;
            // With a 10 s cap and the end at 60000, moving the start to 30000 leaves 30000 >
            // 10000, so the end becomes 40000 and thumb 1 moves to about 33.3 percent.
            if (mEndMs - mStartMs > mMaxDurationMs) {
                mEndMs = (int) (mStartMs + mMaxDurationMs);
                mRangeSeekBarView.setThumbValue(1, mEndMs * 100f / mDuration);
            }
        } else {
            mEndMs = ms;
            // The mirror case: the start is pulled up to the end minus the cap.
            if (mEndMs - mStartMs > mMaxDurationMs) {
                mStartMs = (int) (mEndMs - mMaxDurationMs);
                mRangeSeekBarView.setThumbValue(0, mStartMs * 100f / mDuration);
            }
        }
        updateInfo();
    }

    private void updateInfo() {
        mTextTime.setText(getContext().getString(R.string.trimmer_info,
                formatTime(mStartMs), formatTime(mEndMs), formatTime(mDuration)));
    }

    private void togglePlayback() {
        if (mVideoView.isPlaying()) {
            pausePlayback();
            return;
        }
        int position = mVideoView.getCurrentPosition();
        // Play always begins inside the selection: a position before the start, or at or past the
        // end, rewinds to the start first.
        if (position < mStartMs || position >= mEndMs) {
            mVideoView.seekTo(mStartMs);
        }
        mVideoView.start();
        // Posted without delay, so the first tick runs as soon as the main thread is free.
        mHandler.post(mProgressTask);
    }

    private void pausePlayback() {
        mHandler.removeCallbacks(mProgressTask);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    /**
     * Cuts [start, end) of the source on a worker thread into the save folder ("changed_loc" of the
     * "location" preferences), named after the source plus epoch seconds, e.g. a1700000000.mp4.
     */
    private void saveSelection() {
        // Playback is paused before the cut starts.
        pausePlayback();
        if (mOnTrimVideoListener != null) {
            mOnTrimVideoListener.onTrimStarted();
        }
        // Takes the Uri's path as a local file, so only file-like sources work here.
        final File src = new File(mSrc.getPath());
        SharedPreferences location = getContext().getSharedPreferences("location", Context.MODE_PRIVATE);
        // Falls back to the AudioVideoMixer folder on external storage when no folder was chosen;
        // any missing parent folders are created.
        File folder = new File(location.getString("changed_loc",
                Environment.getExternalStorageDirectory() + "/AudioVideoMixer"));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        // "clip.mp4" gives "clip" and ".mp4"; a name without a dot, or with its only dot first
        // such as ".hidden", is kept whole and given ".mp4".
        String baseName = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : ".mp4";
        final File dst = new File(folder, baseName + System.currentTimeMillis() / 1000 + extension);
        // ffmpeg's -t takes the length of the part, not its end.
        final String startTime = toSeconds(mStartMs);
        // A selection from 30000 to 40000 ms gives start "30.000" and length "10.000".
        final String durationTime = toSeconds(mEndMs - mStartMs);

        // FfmpegController runs on this worker thread, and every outcome goes back through
        // answerResult or answerError.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new FfmpegController(getContext()).videocutterOperationTrimOnly(src, dst,
                            new ShellUtils.ShellCallback() {
                                @Override
                                public void processComplete(int exitCode) {
                                    // Exit code 0 counts as success and reports the new file; any
                                    // other code is reported in an error message.
                                    if (exitCode == 0) {
                                        answerResult(Uri.fromFile(dst));
                                    } else {
                                        answerError(getContext().getString(R.string.trimmer_error_exit, exitCode));
                                    }
                                }

                                @Override
                                public void processNotStartedCheck(boolean started) {
                                    // A process that failed to start is reported at once; a
                                    // started one is answered later through processComplete.
                                    if (!started) {
                                        answerError(getContext().getString(R.string.trimmer_error_start));
                                    }
                                }

                                @Override
                                public void shellOut(String output) {
                                    // ffmpeg's output is only logged.
                                    Log.d(TAG, output);
                                }
                            }, startTime, durationTime);
                } catch (IOException e) {
                    // An IOException thrown by FfmpegController is reported with its message.
                    answerError(e.getMessage());
                }
            }
        }).start();
    }

    private void answerResult(final Uri uri) {
        // Posting moves the call onto the main thread, whatever thread the ffmpeg callback comes
        // from; the listener is checked when the post runs.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnTrimVideoListener != null) {
                    mOnTrimVideoListener.getResult(uri);
                }
            }
        });
    }

    private void answerError(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnTrimVideoListener != null) {
                    mOnTrimVideoListener.onError(message);
                }
            }
        });
    }

    // ffmpeg's time form "S.mmm", e.g. 65432 ms gives "65.432".
    private static String toSeconds(int ms) {
        // Locale.US keeps the digits ASCII whatever the device's locale.
        return String.format(Locale.US, "%d.%03d", ms / 1000, ms % 1000);
    }

    // e.g. 65432 ms gives "01:05", an hour or more "1:01:05".
    private static String formatTime(int ms) {
        int seconds = ms / 1000;
        if (seconds >= 3600) {
            // The middle field is minutes within the hour: 3665 seconds gives 1:01:05.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
