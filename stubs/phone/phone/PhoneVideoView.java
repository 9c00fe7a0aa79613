// Stand-in phone (Robolectric): a VideoView that opens its file in a MediaPlayer as a phone's does.
// Once the view is given a file the player is prepared on the main looper, the OnPreparedListener
// gets that player, and start, pause, seekTo, isPlaying, getCurrentPosition and getDuration act on
// it; asked before it is prepared, they are kept for then, as on a phone.
package phone;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVideoView;

@Implements(VideoView.class)
public class PhoneVideoView extends ShadowVideoView {

    @RealObject
    private VideoView videoView;

    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int seekWhenPrepared;

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        open(Uri.parse(path));
    }

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        open(uri);
    }

    private void open(Uri uri) {
        release();
        MediaPlayer opened = new MediaPlayer();
        player = opened;
        // Android's VideoView opens its player only once its surface exists and prepares it with
        // prepareAsync; this stub prepares it synchronously on the next main-looper turn, whether
        // or not the view is shown.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (player != opened) {
                return;
            }
            try {
                opened.setDataSource(videoView.getContext(), uri);
                opened.prepare();
            } catch (Exception e) {
                release();
                // Android's VideoView also shows a "can't play this video" dialog when no error
                // listener handles the error; this stub only calls the listener.
                MediaPlayer.OnErrorListener onError = getOnErrorListener();
                if (onError != null) {
                    onError.onError(opened, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
                return;
            }
            prepared = true;
            opened.setOnCompletionListener(mp -> {
                playWhenPrepared = false;
                MediaPlayer.OnCompletionListener onCompletion = getOnCompletionListener();
                if (onCompletion != null) {
                    onCompletion.onCompletion(mp);
                }
            });
            MediaPlayer.OnPreparedListener onPrepared = getOnPreparedListener();
            if (onPrepared != null) {
                onPrepared.onPrepared(opened);
            }
            if (seekWhenPrepared != 0) {
                opened.seekTo(seekWhenPrepared);
            }
            if (playWhenPrepared) {
                opened.start();
            }
        });
    }

    private void release() {
        if (player != null) {
            player.release();
        }
        player = null;
        prepared = false;
        playWhenPrepared = false;
        seekWhenPrepared = 0;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        if (prepared) {
            player.start();
        }
        playWhenPrepared = true;
    }

    @Implementation
    @Override
    protected void pause() {
        super.pause();
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        playWhenPrepared = false;
    }

    @Implementation
    @Override
    protected void seekTo(int msec) {
        super.seekTo(msec);
        if (prepared) {
            player.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Implementation
    @Override
    protected void stopPlayback() {
        super.stopPlayback();
        release();
    }

    @Implementation
    @Override
    protected boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Implementation
    @Override
    protected int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Implementation
    @Override
    protected int getDuration() {
        return prepared ? player.getDuration() : -1;
    }
}
