// Stand-in for GiraffePlayer2's VideoView: a FrameLayout holding a SurfaceView the player renders
// into; setVideoPath releases the previous player and makes a new one for the path (started at once
// if the previous one was meant to be playing), getPlayer returns it.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout implements SurfaceHolder.Callback {
    PlayerListener mPlayerListener;
    SurfaceHolder mSurfaceHolder;
    private GiraffePlayer mPlayer;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public VideoView setVideoPath(String path) {
        boolean playing = false;
        if (mPlayer != null) {
            playing = mPlayer.mTargetPlaying;
            mPlayer.stop();
        }
        mPlayer = new GiraffePlayer(this, path);
        if (playing) {
            mPlayer.start();
        }
        return this;
    }

    public GiraffePlayer getPlayer() {
        return mPlayer;
    }

    public VideoView setPlayerListener(PlayerListener playerListener) {
        mPlayerListener = playerListener;
        return this;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        if (mPlayer != null) mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mPlayer != null) mPlayer.setDisplay(null);
    }
}
