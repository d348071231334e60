/*
 * Plays a video from a list of links on a D-pad device and moves to the next link when one fails
 * or does not start rendering within ten seconds. playIndex is the shared cursor: the timeout
 * runnable, onResume and onError all read or advance it. The D-pad pauses and resumes playback,
 * and it builds a seek target that the key-up handler applies. The centre and Enter keys pause and
 * resume; left and right keys accumulate a seek target that onKeyUp applies. Watch time runs from
 * the first rendered frame, excludes paused spans, and is sent to the server in onPause. When a
 * subtitle URL is given and subtitles are enabled, the file is downloaded to the cache directory,
 * parsed, and polled against the playback position every 500 ms.
 */
package com.fenravo.ch4.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenravo.ch4.R;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.MovieLogEvent;
import com.fenravo.ch4.model.LinkObject;
import com.fenravo.ch4.model.PlayCheckObject;
import com.fenravo.ch4.srt.SRT;
import com.fenravo.ch4.srt.SubtitleTool;
import com.fenravo.ch4.tool.Utility;
import com.fenravo.ch4.tool.YoliBLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.PlayerListener;
import tcking.github.com.giraffeplayer2.VideoView;

import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * Registered as the VideoView's PlayerListener in onCreate, so preparation, info, error and
 * completion events arrive here; the remaining callbacks do nothing.
 */
public class VideoPlayer2Activity extends BaseActivity implements PlayerListener {

    private static final String TAG = "VideoPlayer2Activity";
    /**
     * Delay in milliseconds before the failover runnable gives up on a link; 10000 is ten seconds.
     */
    private final int TIME_OUT = 10000;
    private RelativeLayout mBottomBar;
    private TextView mTimeTextView;
    private TextView mTitleView;
    private ImageView mStatusIamgeView;
    private ProgressBar mProgressBar;
    private ProgressBar mLoadingProgress;
    /**
     * Read from the "live" extra; when true, every key handler below skips pausing and seeking.
     */
    private boolean isLive;
    /**
     * Ordered candidate links; playIndex points at the one in use and is only ever increased.
     */
    private List<LinkObject> mVideoUrlList;
    /**
     * Wall-clock milliseconds when rendering started, moved forward by each paused span; 0 means
     * there is no watch time to report.
     */
    private Long startTime = new Long(0);
    /**
     * Wall-clock milliseconds when the current pause began, or 0 when playback is not paused.
     */
    private Long pauseTime = new Long(0);
    private PlayCheckObject mCheckObject;
    private String mMovie_ID;
    private String mAdult_ID;
    /**
     * When set, onResume and onError play this single URL instead of the list; play() never puts a
     * "url" extra, so it is null on that path.
     */
    private String mVideoURL;
    private String mVideoTitle;
    private String mSrtUrl;
    private VideoView mVideoView;
    private Timer mLimitTimer;
    private final Handler mHandler = new Handler();
    private int playIndex = 0;
    /**
     * Seek target in milliseconds while the right key is held, -1 when no seek is pending; the
     * progress thread skips its updates while either seek field is not -1.
     */
    int seekNextTo = -1;
    int seekBackTo = -1;
    /**
     * Media length in milliseconds, set in onPrepared; it is 0 until then, and the progress
     * arithmetic checks for that before dividing.
     */
    private int duration;
    private int current;
    /**
     * Wall-clock deadline for the info bar; hideInfoBar hides it only if this time has passed when
     * its delayed check runs.
     */
    long infoHideTime;
    int mDuration;
    ArrayList<SRT> srts;
    /**
     * Set on buffering start and cleared on buffering end, so the delayed spinner appears only if
     * buffering is still going on.
     */
    Boolean isBuffering = false;
    private Handler timeoutHandler = new Handler();
    /**
     * Failover timer, posted for TIME_OUT ms each time a link is started. Only
     * MEDIA_INFO_VIDEO_RENDERING_START or BUFFERING_START removes it (an error or leaving the screen
     * drops it before a new one is posted), so a link that never renders is abandoned after 10 seconds.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            // If this runs, the link did not start within TIME_OUT milliseconds; try the next one.
            playIndex += 1;
            if (playIndex < mVideoUrlList.size()) {
                mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
                timeoutHandler.postDelayed(runnable, TIME_OUT);
            } else {
                // Every link has been tried, so playback stops and no further timer is posted.
                mVideoView.getPlayer().stop();
                timeoutHandler.removeCallbacks(runnable);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_controls2);
        // A missing "live" extra counts as not live, which enables pause and seek keys.
        isLive = getIntent().getBooleanExtra("live", false);
        mVideoURL = getIntent().getStringExtra("url");
        mVideoTitle = getIntent().getStringExtra("title");
        mAdult_ID = getIntent().getStringExtra("adult_id");
        mMovie_ID = getIntent().getStringExtra("movie_id");
        mSrtUrl = getIntent().getStringExtra("srtUrl");
        // loadViews dereferences this list right away, so the "urlArray" extra must be present.
        mVideoUrlList = (List<LinkObject>) getIntent().getSerializableExtra("urlArray");
        // Must run before the title is set, because it assigns mTitleView and the other views.
        loadViews();
        mTitleView.setText(mVideoTitle);
        mVideoView.setPlayerListener(this);

        // The subtitle download starts only with both a subtitle URL and the subtitle setting
        // switched on.
        if (mSrtUrl != null && Utility.getSubTitleIsOn(getApplicationContext())) {
            new DownloadSrtFileFromURL().execute(mSrtUrl);
        }

    }

    /**
     * Builds the Intent with the extras onCreate reads; no "url" or "live" extra is added, so
     * playback goes through the link list and seeking stays enabled. pUrlList must be Serializable
     * or the cast throws.
     */
    public static void play(Activity context, String title, List<LinkObject> pUrlList, String pMid, String srtUrl) {
        Intent intent = new Intent(context, VideoPlayer2Activity.class);
        intent.putExtra("urlArray", (Serializable) pUrlList);
        intent.putExtra("movie_id", pMid);
        intent.putExtra("title", title);
        intent.putExtra("srtUrl", srtUrl);

        context.startActivity(intent);
    }

    /**
     * Formats seconds as m:s or h:m:s. For example, 3725 gives hours 1, minutes (3725-3600)/60 = 2
     * and seconds 5, so "1:02:05"; 125 gives "02:05".
     */
    String intToTime(int sec) {
        int hours = sec / 3600;
        int minutes = (sec - (hours * 3600)) / 60;
        int seconds = sec % 60;
        if (hours == 0) {

            return String.format("%02d:%02d", minutes, seconds);
        } else {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YoliBLog.d("onDestory");
        mVideoView = null;
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) {
        switch (pKeyCode) {
            // Toggles pause and resume, and shows the title and bottom bar for at least five
            // seconds.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!isLive) {
                    infoHideTime = System.currentTimeMillis() + 5000;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    if (mVideoView.getPlayer().isPlaying()) {
                        mVideoView.getPlayer().pause();
                        mDuration = mVideoView.getPlayer().getDuration();
                        // Remembered so that resuming or updateTimerToServer can remove the paused
                        // span from the watch time.
                        pauseTime = System.currentTimeMillis();
                        mStatusIamgeView.setImageDrawable(getResources().getDrawable(R.mipmap.pause));
                    } else {
                        // Shifts startTime forward by an open paused span, so paused time is excluded
                        // from the reported watch time. For example, a 30-second pause moves
                        // startTime 30000 ms later. pauseTime is reset to 0 to mark that no pause
                        // is open.
                        if (pauseTime != 0l) {
                            startTime += System.currentTimeMillis() - pauseTime;
                        }
                        pauseTime = 0l;
                        mStatusIamgeView.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                        mVideoView.getPlayer().start();
                        hideInfoBar();

                    }
                }
                break;
            // Same pause and resume toggle as the centre key.
            case KeyEvent.KEYCODE_ENTER:
                if (!isLive) {
                    infoHideTime = System.currentTimeMillis() + 5000;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    if (mVideoView.getPlayer().isPlaying()) {
                        mVideoView.getPlayer().pause();
                        mDuration = mVideoView.getPlayer().getDuration();
                        pauseTime = System.currentTimeMillis();
                        mStatusIamgeView.setImageDrawable(getResources().getDrawable(R.mipmap.pause));
                    } else {
                        if (pauseTime != 0l) {
                            startTime += System.currentTimeMillis() - pauseTime;
                        }
                        pauseTime = 0l;
                        mStatusIamgeView.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                        mVideoView.getPlayer().start();
                        hideInfoBar();

                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!isLive) {
                    infoHideTime = System.currentTimeMillis() + 5000;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    // The first key-down of a hold starts from the current position, and each
                    // repeat adds 20000 ms. For example, from 60000 three key-downs give 120000,
                    // clamped to duration.
                    if (seekNextTo == -1) {
                        seekNextTo = mVideoView.getPlayer().getCurrentPosition();
                    }
                    seekNextTo += 20000;
                    if (seekNextTo > duration) {
                        seekNextTo = duration;
                    }
                    // Shows the pending target, not the playback position, as target and total
                    // time.
                    String time = "<big><font color=#d10f73>" + intToTime(seekNextTo / 1000) + "</font></big> <font color=#ffffff>/" + intToTime(duration / 1000) + "</font>";
                    // The two-argument fromHtml overload exists only from API level 24 (N); older
                    // releases use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mTimeTextView.setText(Html.fromHtml(time, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        mTimeTextView.setText(Html.fromHtml(time));
                    }

                    if (duration != 0) {
                        // Progress is a percentage: a target of 120000 in a 600000 ms video gives
                        // 20.
                        mProgressBar.setProgress(seekNextTo * 100 / duration);
                    }
                    hideInfoBar();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!isLive) {
                    infoHideTime = System.currentTimeMillis() + 5000;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    // Mirror of the right key: it steps back 20000 ms per key-down and clamps at
                    // 0.
                    if (seekBackTo == -1) {
                        seekBackTo = mVideoView.getPlayer().getCurrentPosition();
                    }
                    seekBackTo -= 20000;
                    if (seekBackTo < 0) {
                        seekBackTo = 0;
                    }
                    String time = "<big><font color=#d10f73>" + intToTime(seekBackTo / 1000) + "</font></big> <font color=#ffffff>/" + intToTime(duration / 1000) + "</font>";
                    mTimeTextView.setText(Html.fromHtml(time));
                    if (duration != 0) {
                        mProgressBar.setProgress(seekBackTo * 100 / duration);
                    }
                    hideInfoBar();
                }
                break;
        }
        // Key events are passed on to the superclass whether or not they were handled here.
        return super.onKeyDown(pKeyCode, pKeyEvent);
    }

    @Override
    public boolean onKeyUp(int pKeyCode, KeyEvent pKeyEvent) {

        // The seek is applied once, on key release, and the field is reset to -1 so the progress
        // thread resumes updating.
        if (!isLive) {
            switch (pKeyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mVideoView.getPlayer().seekTo(seekNextTo);
                    seekNextTo = -1;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mVideoView.getPlayer().seekTo(seekBackTo);
                    seekBackTo = -1;
                    break;
            }
        }
        return super.onKeyUp(pKeyCode, pKeyEvent);
    }

    /**
     * Binds the views and starts the link at playIndex, which is 0 on the call from onCreate.
     */
    private void loadViews() {
        mTitleView = (TextView) findViewById(R.id.titleTextView);
        mLoadingProgress = (ProgressBar) this.findViewById(R.id.loadingProgress);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
        mVideoView.getPlayer().start();
        // Keeps the video view from taking focus, so D-pad keys reach this activity's onKeyDown.
        mVideoView.setFocusable(false);
        mVideoView.setFocusableInTouchMode(false);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setProgress(0);
        // The bar holds a 0 to 100 percentage, matching the current*100/duration values computed
        // elsewhere.
        mProgressBar.setMax(100);
        mProgressBar.setScaleY(3f);
        mTimeTextView = (TextView) findViewById(R.id.timeTextView);
        mStatusIamgeView = (ImageView) findViewById(R.id.playerStatusImageView);
        mBottomBar = (RelativeLayout) this.findViewById(R.id.bottomBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoURL != null) {
            mVideoView.setVideoPath(mVideoURL).getPlayer().start();
        } else {
            // When playIndex has run past the end, every link has failed and nothing is played.
            if (playIndex < mVideoUrlList.size()) {
                mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink()).getPlayer().start();
                timeoutHandler.postDelayed(runnable, TIME_OUT);
            } else {
                mVideoView.getPlayer().stop();
                timeoutHandler.removeCallbacks(runnable);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        timeoutHandler.removeCallbacks(runnable);
        stopPlayback();
        updateTimerToServer();

        if (mLimitTimer != null) {
            Log.d(TAG, "onPause: " + mLimitTimer.toString());
            mLimitTimer.cancel();
        }
    }

    /**
     * Closes any open pause, then reports whole seconds since startTime. For example, if rendering
     * started at T and the video was paused for 20 s, a call at T+100 s shifts startTime to T+20 s
     * and reports 80.
     */
    private void updateTimerToServer() {
        if (pauseTime != null && pauseTime != 0l) {
            startTime += System.currentTimeMillis() - pauseTime;
        }
        // startTime stays 0 until a frame renders, and it is reset after each report, so a second
        // call in a row sends nothing.
        if (startTime == 0l) {
            return;
        }
        // Integer division truncates to whole seconds.
        Long spentTime = (System.currentTimeMillis() - startTime) / 1000;
        YoliBLog.d("spentTime:" + spentTime);
        MovieLogEvent movieLogEvent = new MovieLogEvent(this, mMovie_ID, spentTime.toString());
        ConnectionService.getInstance().addAction(movieLogEvent, this);
        // Both clocks are reset so the next report counts only time after this one.
        startTime = new Long(0);
        pauseTime = new Long(0);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
    }

    private void stopPlayback() {
        // mVideoView is null after onDestroy.
        if (mVideoView != null) {
            mVideoView.getPlayer().stop();
        }
    }

    @Override
    public void onStart(GiraffePlayer player) {

    }

    @Override
    public void onPause(GiraffePlayer player) {

    }

    @Override
    public void onRelease(GiraffePlayer player) {

    }

    @Override
    public void onCompletion(GiraffePlayer player) {
        finish();
    }

    @Override
    public void onPreparing(GiraffePlayer player) {

    }

    @Override
    public void onPrepared(GiraffePlayer player) {
        mVideoView.getPlayer().start();
        duration = mVideoView.getPlayer().getDuration();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {

                        // Skipped while a seek preview is on screen, so the pending target shown
                        // is not overwritten by the live position.
                        if (seekBackTo == -1 && seekNextTo == -1) {
                            // Posted through the progress bar because views may only be changed on
                            // the UI thread.
                            mProgressBar.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The activity can be destroyed between posting and running.
                                    if (mVideoView == null) return;
                                    current = mVideoView.getPlayer().getCurrentPosition();
                                    int nowTime = current / 1000;
                                    String time = "<big><font color=#d10f73>" + intToTime(nowTime) + "</font></big> <font color=#ffffff>/" + intToTime(duration / 1000) + "</font>";
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        mTimeTextView.setText(Html.fromHtml(time, Html.FROM_HTML_MODE_LEGACY));
                                    } else {
                                        mTimeTextView.setText(Html.fromHtml(time));
                                    }
                                    if (duration != 0) {
                                        mProgressBar.setProgress(current * 100 / duration);
                                    }
                                }
                            });
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // A local copy keeps the null check and the position read on the same
                        // reference. The loop ends after destruction or once the position reaches
                        // duration.
                        VideoView videoView = mVideoView;
                        if (videoView == null || videoView.getPlayer().getCurrentPosition() >= duration) {
                            return;
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onError(GiraffePlayer player, int what, int extra) {
        String errorMsg;
        Log.d("@@@", "what:" + what);
        // Any pending failover timer is cancelled first, so the timer and this handler do not both
        // advance playIndex.
        timeoutHandler.removeCallbacks(runnable);
        // -110: timed out, 100: server died
        if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            errorMsg = getString(R.string.video_error_media_load_timeout);
        } else {
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                errorMsg = getString(R.string.video_error_server_inaccessible);
            } else {
                errorMsg = getString(R.string.video_error_unknown_error);
            }
        }
        // A dead server is retried on the same link without advancing playIndex; returning true
        // marks the error as handled.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            if (mVideoURL != null) {
                mVideoView.setVideoPath(mVideoURL);
            } else {
                mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
                timeoutHandler.postDelayed(runnable, TIME_OUT);
            }
            return true;
        } else {
            // Any other error moves on to the next link and posts a fresh timeout, returning true
            // while links remain.
            if (mVideoUrlList != null) {
                playIndex += 1;
                if (playIndex < mVideoUrlList.size()) {
                    mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink()).getPlayer().start();
                    timeoutHandler.postDelayed(runnable, TIME_OUT);
                    return true;
                } else {
                    mVideoView.getPlayer().stop();
                    timeoutHandler.removeCallbacks(runnable);
                }
            }
            // Reached with no list or with every link used up.
            mVideoView.getPlayer().stop();

            return false;
        }

    }

    @Override
    public boolean onInfo(GiraffePlayer player, int what, int extra) {
        switch (what) {
            case tv.danmaku.ijk.media.player.IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // The first rendered frame proves the link works: failover is cancelled and the
                // watch-time clock starts. A later rendering start resets the clock.
                timeoutHandler.removeCallbacks(runnable);
                startTime = System.currentTimeMillis();
                infoHideTime = System.currentTimeMillis() + 5000;

                mLoadingProgress.setVisibility(View.GONE);
                // rendering started, hide load image
                hideInfoBar();
                return true;

            case tv.danmaku.ijk.media.player.IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                isBuffering = false;
                mLoadingProgress.setVisibility(View.GONE);
                // cache end to hide load image
                infoHideTime = System.currentTimeMillis() + 5000;
                hideInfoBar();
                return true;

            case tv.danmaku.ijk.media.player.IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Buffering also cancels failover, so a link that has begun buffering is not
                // abandoned by the timer.
                timeoutHandler.removeCallbacks(runnable);
                isBuffering = true;
                // need show load image to indicate caching
                mTitleView.setVisibility(View.VISIBLE);
                mBottomBar.setVisibility(View.VISIBLE);
                // The spinner appears only if buffering still lasts after about one second, so
                // short stalls do not flash it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isBuffering) {
                                    mLoadingProgress.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }).start();
                return true;
        }
        return false;
    }

    @Override
    public void onSeekComplete(GiraffePlayer player) {

    }

    @Override
    public void onBufferingUpdate(GiraffePlayer player, int percent) {

    }

    @Override
    public void onLazyLoadProgress(GiraffePlayer player, int progress) {

    }

    @Override
    public void onLazyLoadError(GiraffePlayer player, String message) {

    }

    @Override
    public void onCurrentStateChange(int oldState, int newState) {

    }

    @Override
    public void onDisplayModelChange(int oldModel, int newModel) {

    }

    @Override
    public void onTargetStateChange(int oldState, int newState) {

    }

    @Override
    public void onTimedText(GiraffePlayer player, IjkTimedText text) {

    }

    /**
     * Each call starts a thread that waits six seconds, then hides the bar only if infoHideTime
     * has passed. For example, a press at 0 sets the deadline to 5000 and the check at 6000 hides
     * the bar; another press at 3000 moves the deadline to 8000, so the 6000 check leaves the bar
     * and the 9000 check hides it.
     */
    public void hideInfoBar() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (infoHideTime <= System.currentTimeMillis()) {
                            mBottomBar.setVisibility(View.GONE);
                            mTitleView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads the subtitle file into the cache directory, then parses it and starts the display
     * loop once the download finishes.
     */
    class DownloadSrtFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // This connection is used only to read the content length; the bytes are read
                // through a separate url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                Log.d("@@@", "srt file:" + getCacheDir().toString() + "/" + mMovie_ID.toString());
                // The file is named after mMovie_ID, so each download overwrites the same cache
                // file, and a null id throws into the catch below.
                OutputStream output = new FileOutputStream(getCacheDir().toString() + "/" + mMovie_ID.toString());

                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percentage of bytes read so far, sent through publishProgress as a string.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            Log.e(TAG, "addsub");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = getCacheDir().toString() + "/" + mMovie_ID.toString();
                    // A null result means no subtitles are shown and the thread ends.
                    srts = SubtitleTool.parseSrt(path);
                    if (srts == null) {
                    } else {
                        // Every 500 ms schedules showSRT on the UI thread, until onDestroy nulls
                        // mVideoView.
                        while (true) {
                            if (mVideoView != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSRT();
                                    }
                                });
                            } else {
                                return;
                            }

                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }).start();

        }
    }

    /**
     * Returns an open stream on the file, or null if the file does not exist or cannot be opened;
     * the caller owns the stream.
     */
    private InputStream getSubtitleSource(String subtitlePath) {
        File subtitleFile = new File(subtitlePath);

        if (!subtitleFile.exists()) {
            Log.e(TAG, "no close caption file " + subtitlePath);
            return null;
        }

        FileInputStream fin = null;
        try {
            fin = new FileInputStream(subtitleFile);
        } catch (Exception e) {
            Log.e(TAG, "exception " + e);
        }
        return fin;
    }

    /**
     * Last cue that matched, checked first so that an active cue is found without scanning the
     * whole list.
     */
    SRT tempSrt;
    private void showSRT() {
        try {
            TextView srtTextView = (TextView) this.findViewById(R.id.srtTextView);
            int currentPosition = mVideoView.getPlayer().getCurrentPosition();
            // The bounds are strict: for a cue from 1000 to 3000 ms, position 1000 or 3000 does
            // not match.
            if (tempSrt != null && currentPosition > tempSrt.getBeginTime() && currentPosition < tempSrt.getEndTime()) {
                Spannable spannable = new SpannableString(Html.fromHtml(tempSrt.getSrt1()));
                spannable.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                srtTextView.setText(spannable);
                return;
            } else {
                // Cleared before the search so nothing is shown during gaps between cues.
                srtTextView.setText("");
            }
            // Linear scan in list order; the first cue containing the position wins and is cached.
            for (SRT srt : srts) {
                if (currentPosition >  srt.getBeginTime() && currentPosition < srt.getEndTime()) {

                    Spannable spannable = new SpannableString(Html.fromHtml(srt.getSrt1()));
                    spannable.setSpan(new BackgroundColorSpan(Color.LTGRAY), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    srtTextView.setText(spannable);
                    tempSrt = srt;
                    return;
                }
            }
        } catch (Exception e) {
        }
    }
}
