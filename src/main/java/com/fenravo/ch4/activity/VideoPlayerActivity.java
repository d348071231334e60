/*
 * Plays a video full-screen on a D-pad device in one of two modes: a live channel that the server
 * must approve first, or an on-demand title taken from an ordered list of fallback links. The
 * static play and live methods pack the intent extras. onCreate reads them and binds the views and
 * listeners. onResume starts loading, through the server play check in live mode or directly from
 * the URL or the current list index. When a link stalls or fails, a repeating timeout runnable and
 * the error listener move playIndex to the next link. Watched time is reported on pause, a
 * server-given minute limit ends live viewing, and an optional SRT file is downloaded to the cache
 * and polled onto a subtitle view.
 */
package com.fenravo.ch4.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenravo.ch4.R;
import com.fenravo.ch4.connection.ConnectionService;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.connection.event.EventHandler;
import com.fenravo.ch4.connection.event.MovieLogEvent;
import com.fenravo.ch4.connection.event.PlayCheckEvent;
import com.fenravo.ch4.connection.event.PlayLogEvent;
import com.fenravo.ch4.model.LinkObject;
import com.fenravo.ch4.model.PlayCheckObject;
import com.fenravo.ch4.srt.SRT;
import com.fenravo.ch4.srt.SubtitleTool;
import com.fenravo.ch4.tool.Utility;
import com.fenravo.ch4.tool.YoliBLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VideoPlayerActivity extends BaseActivity {
    private final static String TAG = "VideoPlayerActivity";
    /**
     * Milliseconds a list link gets to start rendering or buffering before the timeout runnable
     * moves on to the next link.
     */
    private final static int TIME_OUT = 10000;
    private String mVideoURL;
    private String mVideoTitle;
    private VideoView mVideoView;
    private ProgressBar mProgressBar;
    private ProgressBar mLoadingProgress;
    private TextView mTitleView;
    private TextView mTimeTextView;
    private ImageView mStatusIamgeView;
    private RelativeLayout mBottomBar;
    private String mAdult_ID;
    private Timer mLimitTimer;
    private PlayCheckObject mCheckObject;
    private boolean isLive;
    /**
     * Fallback links for on-demand playback, tried in order from playIndex; live mode never fills
     * it and uses mVideoURL instead.
     */
    private List<LinkObject> mVideoUrlList;
    /**
     * Index of the list link being tried; it only grows, and once it reaches the list size no
     * further link is loaded.
     */
    private int playIndex;
    /**
     * Wall-clock millis when on-demand rendering began, moved forward by each paused span so that
     * now minus startTime is the watched time; zero means there is nothing to report.
     */
    private Long startTime = new Long(0);
    /**
     * Wall-clock millis of the last pause, or zero while playing.
     */
    private Long pauseTime = new Long(0);
    private final Handler mHandler = new Handler();
    private String mMovie_ID;
    /**
     * Duration in ms recorded in onPrepared; it caps forward seeks and divides into the percent,
     * and those divisions are skipped while it is zero.
     */
    private int duration;
    private int current;
    private String mSrtUrl;
    int mDuration;
    /**
     * Receives server responses, matched by event class name; only a successful PlayCheckEvent is
     * handled, and its reply string is parsed as XML.
     */
    EventHandler mEventHandler = new EventHandler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (getClassName(msg).equals(PlayCheckEvent.class.getName())) {
                if (msg.what == ConnectionPostEvent.SUCCESS) {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = null;


                    try {
                        builder = factory.newDocumentBuilder();

                        // The reply string is turned back into UTF-8 bytes so the DOM parser can
                        // read it as a stream.
                        InputSource input = new InputSource(new ByteArrayInputStream(((String) msg.obj).getBytes("utf-8")));
                        Document document = builder.parse(input);
                        Element root = document.getDocumentElement();

                        String status = root.getElementsByTagName("status").item(0).getFirstChild().getNodeValue();

                        NodeList mlist = root.getElementsByTagName("list");
                        mCheckObject = new PlayCheckObject();

                        // A list element means playback is granted: its children fill
                        // mCheckObject, and the stream URL is loaded only when the remain value is
                        // positive. The same remain value later sets the minute limit.
                        if (mlist.getLength() > 0) {
                            Node node = root.getElementsByTagName("list").item(0);


                            mCheckObject = new PlayCheckObject();
                            mCheckObject.setDatas(node.getChildNodes());

                            if (Integer.valueOf(mCheckObject.getRemain()) > 0) {

                                mVideoView.setVideoPath(mCheckObject.getUrl());
                            }

                        } else if (status.compareTo("L007") == 0) {

                            Node message = root.getElementsByTagName("message").item(0).getFirstChild();
                            String msgnode = null;
                            msgnode = message.getNodeValue();
                            LayoutInflater inflater = LayoutInflater.from(VideoPlayerActivity.this);
                            final View layout = inflater.inflate(R.layout.dialog_msg, null);

                            TextView tv = (TextView) layout.findViewById(R.id.alert_msg);
                            tv.setText(msgnode);
                            final AlertDialog dialog = new AlertDialog.Builder(VideoPlayerActivity.this).setView(layout).show();
                            // The window only exists after show(), so the fixed size is applied
                            // afterwards.
                            dialog.getWindow().setLayout(600, 330);
                            Button cancel = (Button) layout.findViewById(R.id.alert_cancel);
                            cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    VideoPlayerActivity.this.finish();
                                }

                            });

                        }

                    } catch (SAXException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } catch (ParserConfigurationException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    };


    public enum LeanbackPlaybackState {
        PLAYING, PAUSED, BUFFBUFFERING, IDLE
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras, set by play or live, are read before loadViews because loadViews hides the
        // time and progress views in live mode. Loading the source waits for onResume. Subtitles
        // are downloaded only when an srtUrl was passed and the subtitle setting is on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_controls);

        isLive = getIntent().getBooleanExtra("live", false);
        mVideoURL = getIntent().getStringExtra("url");
        mVideoTitle = getIntent().getStringExtra("title");
        mAdult_ID = getIntent().getStringExtra("adult_id");
        mMovie_ID = getIntent().getStringExtra("movie_id");


        mSrtUrl = getIntent().getStringExtra("srtUrl");


        // Unchecked cast of the list that play stored as a Serializable.
        mVideoUrlList = (List<LinkObject>) getIntent().getSerializableExtra("urlArray");

        loadViews();
        setupCallbacks();

        mTitleView.setText(mVideoTitle);

        mVideoView.setOnInfoListener(onInfoToPlayStateListener);
        if (mSrtUrl != null && Utility.getSubTitleIsOn(getApplicationContext())) {

            new DownloadSrtFileFromURL().execute(mSrtUrl);

        }
    }

    /**
     * Starts on-demand playback. No "url" extra is set, so mVideoURL stays null and links come
     * from the list, starting at index 0.
     */
    public static void play(Activity activity, String title, List<LinkObject> url, String movie_ID, String srtUrl) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("urlArray", (Serializable) url);
        intent.putExtra("movie_id", movie_ID);
        intent.putExtra("title", title);

        intent.putExtra("srtUrl", srtUrl);

        activity.startActivity(intent);
    }

    /**
     * Starts live mode. parms holds the url, then an optional title, then an optional adult id
     * that the play check and play log use; at least one argument is needed for parms[0].
     */
    public static void live(Activity activity, String... parms) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("live", true);
        intent.putExtra("url", parms[0]);
        if (parms.length > 1)
            intent.putExtra("title", parms[1]);
        if (parms.length > 2)
            intent.putExtra("adult_id", parms[2]);
        activity.startActivity(intent);
    }

    /**
     * Formats whole seconds as mm:ss, or h:mm:ss from one hour up. For 3725: hr 1, min
     * (3725-3600)/60 = 2, sec 3725%60 = 5, giving "1:02:05". For 125 the result is "02:05".
     */
    String intToTime(int durtaion) {
        int hr = durtaion / 3600;
        int min = (durtaion - (hr * 3600)) / 60;

        int sec = durtaion % 60;
        if (hr == 0)
            return String.format("%02d:%02d", min, sec);
        else
            return String.format("%d:%02d:%02d", hr, min, sec);
    }

    private void startLimitTimer(Integer time) {

        // Any earlier timer is cancelled, so only one limit is ever pending.
        if (mLimitTimer != null) mLimitTimer.cancel();

        mLimitTimer = new Timer();
        // The argument is in minutes; 30 schedules UpdateLimitTask after 1,800,000 ms.
        mLimitTimer.schedule(new UpdateLimitTask(), time * 60 * 1000);
    }


    private void updateTimerToServer() {
        // Reports on-demand watched seconds through a MovieLogEvent and then zeroes both marks, so
        // a second call sends nothing. A pending pause is first folded into startTime so paused
        // time is left out. Started at 10,000, paused at 70,000 and reported at 100,000: startTime
        // becomes 40,000, giving 60 seconds.
        if (pauseTime != null && pauseTime != 0) {
            startTime += (System.currentTimeMillis() - pauseTime);
        }
        // startTime is only set at rendering start, so zero means nothing played.
        if (startTime == 0) {
            return;
        }

        Long videoSpentTime = System.currentTimeMillis() - startTime;

        // Integer division drops the leftover milliseconds.
        Long total_time = videoSpentTime / 1000;
        YoliBLog.d("spentTime:" + total_time);
        MovieLogEvent pe = new MovieLogEvent(this, mMovie_ID, total_time.toString());
        pe.setHandler(mEventHandler);
        ConnectionService.getInstance().addAction(pe, this);
        startTime = new Long(0);
        pauseTime = new Long(0);
    }


    @Override
    public void onDestroy() {
        // Cancels the pending link timeout and releases the VideoView. Setting mVideoView to null
        // is what ends the progress polling loop and the subtitle loop, because both check it.
        super.onDestroy();
        YoliBLog.d("onDestory");

        timeoutHandler.removeCallbacks(runnable);
        timeoutHandler = null;
        mVideoView.suspend();
        mVideoView.setOnPreparedListener(null);
        mVideoView = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In on-demand mode, right and left build up a pending seek target in 20-second steps
        // across repeated key-down events and preview it on the time text and progress bar; the
        // actual seek happens in onKeyUp. Center toggles pause and play. Every key is still passed
        // to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!isLive) {

                    // Pushes the hide deadline 5 s ahead so the delayed check in hideInfoBar keeps
                    // the bars visible until this press is old.
                    infoHideTime = System.currentTimeMillis() + 5000;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    // -1 means no seek is in progress, so the first event starts from the current
                    // position. From 30,000 ms, three events give 90,000, clamped to duration.
                    if (seekNextTo == -1) {
                        seekNextTo = mVideoView.getCurrentPosition();
                    }
                    seekNextTo += 20 * 1000;
                    if (seekNextTo > duration) {
                        seekNextTo = duration;
                    }
                    String timeString = "<big><font color=#d10f73>" + intToTime(seekNextTo / 1000) + "</font></big> <font color=#ffffff>/" + intToTime(duration / 1000) + "</font>";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mTimeTextView.setText(Html.fromHtml(timeString, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        mTimeTextView.setText(Html.fromHtml(timeString));
                    }
                    if (duration != 0) {
                        // Percent on the 0..100 bar; 90,000 of 600,000 gives 15.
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
                    if (seekBackTo == -1) {
                        seekBackTo = mVideoView.getCurrentPosition();
                    }
                    seekBackTo -= 20 * 1000;
                    // Backward seeks are clamped at the start of the video.
                    if (seekBackTo < 0) {
                        seekBackTo = 0;
                    }
                    String timeString = "<big><font color=#d10f73>" + intToTime(seekBackTo / 1000) + "</font></big> <font color=#ffffff>/" + intToTime(duration / 1000) + "</font>";
                    mTimeTextView.setText(Html.fromHtml(timeString));
                    if (duration != 0) {
                        mProgressBar.setProgress(seekBackTo * 100 / duration);
                    }
                    hideInfoBar();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (!isLive) {

                    infoHideTime = System.currentTimeMillis() + 5000;

                    mTitleView.setVisibility(View.VISIBLE);

                    mBottomBar.setVisibility(View.VISIBLE);
                    // Pausing records pauseTime so the paused span can be removed. Resuming moves
                    // startTime forward by that span and clears pauseTime: started at 0 and paused
                    // from 50,000 to 80,000 gives startTime 30,000.
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        mDuration = mVideoView.getDuration();
                        pauseTime = System.currentTimeMillis();
                        mStatusIamgeView.setImageDrawable(getResources().getDrawable(R.mipmap.pause));
                    } else {

                        if (pauseTime != 0) {
                            startTime += (System.currentTimeMillis() - pauseTime);
                        }
                        pauseTime = new Long(0);
                        mStatusIamgeView.setImageDrawable(getResources().getDrawable(R.mipmap.play));
                        mVideoView.start();
                        hideInfoBar();
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Commits the seek built up in onKeyDown and resets the marker to -1, which also lets the
        // progress loop resume its updates.
        if (!isLive) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    mVideoView.seekTo(seekNextTo);
                    seekNextTo = -1;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    mVideoView.seekTo(seekBackTo);
                    seekBackTo = -1;
                    break;
                default:
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void loadViews() {
        mTitleView = (TextView) findViewById(R.id.titleTextView);
        mLoadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        // Keeps focus off the video view so D-pad keys reach this activity's key handlers.
        mVideoView.setFocusable(false);
        mVideoView.setFocusableInTouchMode(false);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgressBar.setProgress(0);
        // Progress is kept as a percent from 0 to 100.
        mProgressBar.setMax(100);
        mProgressBar.setScaleY(3f);

        mTimeTextView = (TextView) findViewById(R.id.timeTextView);

        mStatusIamgeView = (ImageView) findViewById(R.id.playerStatusImageView);
        mBottomBar = (RelativeLayout) findViewById(R.id.bottomBar);

        // Live streams have no position display or seek bar.
        if (isLive) {
            mTimeTextView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private void setupCallbacks() {
        // Recovery depends on the error. Server-died reloads the same source and re-arms the
        // timeout for list links. Other errors move to the next list link. When the links run out,
        // or in live mode, playback stops and false is returned so the VideoView applies its own
        // default error handling.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                String msg;
                Log.d("@@@", "what:" + what);
                // The pending timeout is cancelled first so the failing link is not advanced
                // twice, once here and once by the timeout.
                timeoutHandler.removeCallbacks(runnable);
                if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    msg = getString(R.string.video_error_media_load_timeout);
                } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    msg = getString(R.string.video_error_server_inaccessible);
                } else {
                    msg = getString(R.string.video_error_unknown_error);
                }

                // Server-died retries the current source instead of moving to the next link.
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    if (mVideoURL != null) {
                        mVideoView.setVideoPath(mVideoURL);
                    } else {

                        mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
                        timeoutHandler.postDelayed(runnable, TIME_OUT);
                    }
                    return true;
                }

                if (mVideoUrlList != null) {


                    playIndex++;
                    if (playIndex < mVideoUrlList.size()) {
                        mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
                        timeoutHandler.postDelayed(runnable, TIME_OUT);
                        return true;
                    } else {
                        mVideoView.stopPlayback();
                        timeoutHandler.removeCallbacks(runnable);
                    }
                }
                mVideoView.stopPlayback();

                return false;
            }
        });

        // Starts playback once the source is ready and records its duration. In on-demand mode it
        // also starts a thread that posts a time and progress update to the UI about once a
        // second. The loop ends when mVideoView is cleared or the position reaches duration.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                YoliBLog.d("MediaPlayer onPrepared:");

                mVideoView.start();

                duration = mVideoView.getDuration();

                if (!isLive) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                while (true) {

                                    // Updates are skipped while a key seek is pending, so the seek
                                    // preview is not overwritten by the real position.
                                    if (seekBackTo == -1 && seekNextTo == -1) {
                                        mProgressBar.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The posted update can run after onDestroy has
                                                // cleared the view.
                                                if (mVideoView == null) return;
                                                current = mVideoView.getCurrentPosition();
                                                int cur_time = current / 1000;
                                                String timeString = "<big><font color=#d10f73>" + intToTime(cur_time) + "</font></big> <font color=#ffffff>/" + intToTime(duration / 1000) + "</font>";
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                    mTimeTextView.setText(Html.fromHtml(timeString, Html.FROM_HTML_MODE_LEGACY));
                                                } else {

                                                    mTimeTextView.setText(Html.fromHtml(timeString));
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
                                    // The field is read once into a local so the null check and
                                    // the position call use the same reference while the UI thread
                                    // may clear it.
                                    VideoView videoView = mVideoView;
                                    if (!(videoView != null && videoView.getCurrentPosition() < duration)) break;

                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    thread.start();
                }
            }
        });

        // Finishing at the end of the video leads to onPause, which reports the watched time.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                VideoPlayerActivity.this.finish();
            }
        });
    }


    @Override
    public void onResume() {
        // Live mode asks the server through PlayCheckEvent, and loading waits for mEventHandler.
        // On-demand loads the direct URL, or else the current list link with the timeout armed.
        // playIndex persists across pauses, so returning reloads the same link.
        super.onResume();
        if (isLive) {
            PlayCheckEvent pe = new PlayCheckEvent(this, mAdult_ID);
            pe.setHandler(mEventHandler);
            ConnectionService.getInstance().addAction(pe, this);

        } else {

            if (mVideoURL != null) {
                mVideoView.setVideoPath(mVideoURL);
            } else if (playIndex < mVideoUrlList.size()) {
                mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
                timeoutHandler.postDelayed(runnable, TIME_OUT);
            } else {
                mVideoView.stopPlayback();
                timeoutHandler.removeCallbacks(runnable);
            }
        }

    }

    /**
     * Created during construction on the main thread, so the timeout runs on the UI thread.
     */
    private Handler timeoutHandler = new Handler();
    /**
     * Fires TIME_OUT ms after a list link is set unless rendering start, buffering start or an
     * error cancels it. It moves to the next link and re-arms itself, stopping after the last one.
     * Three links that never render each get 10 s, then playback stops after about 30 s.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playIndex++;
            if (playIndex < mVideoUrlList.size()) {
                mVideoView.setVideoPath(mVideoUrlList.get(playIndex).getLink());
                timeoutHandler.postDelayed(runnable, TIME_OUT);
            } else {
                mVideoView.stopPlayback();
                timeoutHandler.removeCallbacks(runnable);
            }
        }
    };

    @Override
    public void onPause() {
        // Cancels the link timeout, reports viewing time, stops playback and cancels the limit
        // timer. Reporting comes before stopPlayback because the live figure reads the current
        // position.
        super.onPause();
        timeoutHandler.removeCallbacks(runnable);
        if (isLive) {
            // Whole minutes of position, sent plus one: 150,000 ms gives 2, reported as 3, and
            // less than a minute reports 1.
            final Integer spentTime = mVideoView.getCurrentPosition() / 1000 / 60;
            YoliBLog.d("mVideoView.getCurrentPosition():" + mVideoView.getCurrentPosition());
            PlayLogEvent pe = new PlayLogEvent(this, mAdult_ID, spentTime + 1);
            pe.setHandler(mEventHandler);
            ConnectionService.getInstance().addAction(pe, this);

        } else {
            updateTimerToServer();

        }
        stopPlayback();
        if (mLimitTimer != null) {
            Log.d(TAG, "onPause: " + mLimitTimer.toString());
            mLimitTimer.cancel();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onVisibleBehindCanceled() {
        super.onVisibleBehindCanceled();
    }

    /**
     * The null check is needed because onDestroy clears the view.
     */
    private void stopPlayback() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }


    /**
     * Pending seek targets in ms, or -1 when no seek is in progress; the progress loop reads these
     * markers.
     */
    int seekNextTo = -1;
    int seekBackTo = -1;
    /**
     * Set on buffering start and cleared on buffering end; the delayed spinner check reads it a
     * second later.
     */
    Boolean isBuffering = false;
    /**
     * Wall-clock deadline before which hideInfoBar leaves the title and bottom bar visible.
     */
    long infoHideTime;

    /**
     * On buffering start it shows the bars, and shows the spinner if buffering lasts a second. On
     * buffering end it hides the spinner and schedules the bars to hide. Rendering start marks the
     * link as working: it cancels the timeout and either starts the live limit from the server's
     * remain value or records startTime for on-demand reporting. Handled codes return true.
     */
    MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {

            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // Buffering means the link answered, so the pending move to the next link is
                    // cancelled.
                    timeoutHandler.removeCallbacks(runnable);
                    isBuffering = true;
                    mTitleView.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                    // only show the spinner if buffering lasts longer than a second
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
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    isBuffering = false;
                    mLoadingProgress.setVisibility(View.GONE);
                    infoHideTime = System.currentTimeMillis() + 5000;

                    hideInfoBar();
                    return true;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    timeoutHandler.removeCallbacks(runnable);
                    if (isLive) {
                        try {
                            // A missing or non-numeric remain value throws, and the catch stops
                            // playback instead of playing with no limit.
                            startLimitTimer(Integer.valueOf(mCheckObject.getRemain()));
                        } catch (Exception ex) {
                            stopPlayback();
                        }
                    } else {
                        startTime = System.currentTimeMillis();
                    }

                    infoHideTime = System.currentTimeMillis() + 5000;

                    mLoadingProgress.setVisibility(View.GONE);
                    hideInfoBar();
                    return true;
            }
            return false;
        }
    };

    /**
     * Sleeps six seconds off the UI thread, then hides the bars only if infoHideTime has passed.
     * Deadlines are set 5 s ahead, so a check from that same moment passes. A later key press
     * moves the deadline, so older checks leave the bars and the newest one hides them. Each call
     * starts its own thread.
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
     * Runs on the Timer's thread, so the work is posted to mHandler on the main thread. It pauses
     * the video and shows a dialog; confirming it or dismissing it any other way finishes the
     * activity.
     */
    private class UpdateLimitTask extends TimerTask {
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    YoliBLog.d("time over limit");
                    mVideoView.pause();

                    new AlertDialog.Builder(VideoPlayerActivity.this).setTitle("時間到了").setMessage("請明天再來").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            VideoPlayerActivity.this.finish();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert).setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            VideoPlayerActivity.this.finish();
                        }
                    }).show();


                }
            });
        }
    }

    /**
     * Opens a local file path as a stream. Returns null when the file is missing or opening fails,
     * and the caller owns the stream.
     */
    private InputStream getSubtitleSource(String videoUrl) {

        File file = new File(videoUrl);

        InputStream is = null;

        if (! file.exists()) {

            Log.e(TAG, "no close caption file "+videoUrl);

            return null;

        }



        try {

            is = new FileInputStream(file);

        } catch (Exception e) {

            Log.e(TAG, "exception "+e);

        }

        return is;

    }



    /**
     * Downloads the subtitle file into the cache directory, named by the movie id, so each
     * download replaces the last one for that movie. Errors are only logged, so onPostExecute
     * still runs and parses whatever file is there.
     */
    class DownloadSrtFileFromURL extends AsyncTask<String, String, String> {

        protected void onProgressUpdate(String... progress) {
        }


        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // This connection is only used for the content length; the bytes are read through
                // a second stream from url.openStream().
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                Log.d("@@@", "srt file:" + getCacheDir().toString() + "/" + mMovie_ID.toString());

                OutputStream output = new FileOutputStream(getCacheDir().toString() + "/" + mMovie_ID.toString());

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0) {
                        // Percent done when the length is known: 5,120 of 20,480 bytes gives 25.
                        // onProgressUpdate is empty, so nothing is shown.
                        publishProgress("" + (int)((total*100)/lenghtOfFile));
                    }

                    // writing data to file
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
        protected void onPostExecute(String file_url) {

            Log.e(TAG, "addsub");



            // Parses the cached file off the UI thread, then posts showSRT every 500 ms until
            // onDestroy clears mVideoView.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String newTrackPath = getCacheDir().toString() + "/" + mMovie_ID.toString();

                    srts = SubtitleTool.parseSrt(newTrackPath);

                    // Without parsed cues no polling starts.
                    if (srts == null) return;

                    while (mVideoView != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSRT();
                            }
                        });
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

            thread.start();
        }
    }

    /**
     * Passes seek requests on to the default MediaSession.Callback behaviour.
     */
    private class MediaSessionCallback extends MediaSession.Callback {
        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
        }
    }


    /**
     * Cues filled by the subtitle thread; tempSrt caches the cue last shown so most polls skip the
     * scan.
     */
    ArrayList<SRT> srts;
    SRT tempSrt;

    /**
     * Shows the cue whose begin and end strictly bracket the current position in ms. It reuses
     * tempSrt while the position is still inside it; otherwise it clears the text and scans the
     * cues in order, caching the first match. With a cue from 1,000 to 3,500, position 2,000 shows
     * it, and at exactly 3,500 the text is cleared.
     */
    private void showSRT() {

        // Any exception here, such as from a view released mid-poll, is swallowed so the polling
        // loop keeps going.
        try{
            TextView msrtTextView = (TextView) findViewById(R.id.srtTextView);

            int time_current = mVideoView.getCurrentPosition();

            if (tempSrt != null && time_current > tempSrt.getBeginTime() && time_current < tempSrt.getEndTime()) {

                // Cue text is parsed as HTML so its tags render. A black background covers the
                // whole span, and the 1.00 size span keeps the normal size.
                Spannable sb = new SpannableString(Html.fromHtml(tempSrt.getSrt1()));
                sb.setSpan(new BackgroundColorSpan(Color.BLACK), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new RelativeSizeSpan(1.00f), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msrtTextView.setText(sb);

            }else{

                msrtTextView.setText("");

                for (SRT srt : srts) {
                    if (time_current > srt.getBeginTime() && time_current < srt.getEndTime()) {

                        Spannable sb = new SpannableString(Html.fromHtml(srt.getSrt1()));
                        sb.setSpan(new BackgroundColorSpan(Color.BLACK), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.setSpan((new RelativeSizeSpan(1.00f)), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        msrtTextView.setText(sb);

                        tempSrt = srt;
                        break;

                    }

                }

            }

        } catch (Exception e) {

        }
    }

}
