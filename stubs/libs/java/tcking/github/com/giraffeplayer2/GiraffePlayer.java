// Stand-in for GiraffePlayer2's GiraffePlayer: no decoder of its own; it drives an
// android.media.MediaPlayer (Robolectric's ShadowMediaPlayer under test) and reports that player's
// events to the VideoView's PlayerListener. start() before preparation prepares first and starts
// when prepared; stop() releases the MediaPlayer.
package tcking.github.com.giraffeplayer2;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * GiraffePlayer2's own player reports its state changes through onTargetStateChange and
 * onCurrentStateChange. This stub never calls those, nor onDisplayModelChange, onTimedText,
 * onLazyLoadProgress or onLazyLoadError.
 */
public class GiraffePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener {
    private final VideoView mVideoView;
    private final String mPath;
    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    boolean mTargetPlaying;

    GiraffePlayer(VideoView videoView, String path) {
        mVideoView = videoView;
        mPath = path;
    }

    public GiraffePlayer start() {
        mTargetPlaying = true;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            setDisplay(mVideoView.mSurfaceHolder);
            if (listener() != null) listener().onPreparing(this);
            try {
                mMediaPlayer.setDataSource(mPath);
                mMediaPlayer.prepareAsync();
            } catch (IOException | IllegalArgumentException | IllegalStateException e) {
                Log.e("GiraffePlayer", "cannot open " + mPath, e);
                onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        } else if (mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            if (listener() != null) listener().onStart(this);
        }
        return this;
    }

    public GiraffePlayer pause() {
        mTargetPlaying = false;
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            if (listener() != null) listener().onPause(this);
        }
        return this;
    }

    public GiraffePlayer stop() {
        mTargetPlaying = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
            if (listener() != null) listener().onRelease(this);
        }
        return this;
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public GiraffePlayer seekTo(int msec) {
        if (mPrepared) {
            mMediaPlayer.seekTo(msec);
        }
        return this;
    }

    void setDisplay(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    private PlayerListener listener() {
        return mVideoView.mPlayerListener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (listener() != null) listener().onPrepared(this);
        if (mTargetPlaying) start();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return listener() != null && listener().onInfo(this, what, extra);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mTargetPlaying = false;
        if (listener() != null) listener().onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return listener() != null && listener().onError(this, what, extra);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (listener() != null) listener().onSeekComplete(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener() != null) listener().onBufferingUpdate(this, percent);
    }
}
