/*
 * Drives the app's two video players and the subtitle parser on a Robolectric device. Most tests
 * reach a screen through the key presses Device sends, start a player, and then check what
 * ShadowMediaPlayer is playing and which requests reached Device.api(). The create listener
 * records each MediaPlayer the app builds, so playing() can inspect the newest one after a link
 * switches. request() and count() only look at requests from index sent onward, which leaves out
 * traffic from before the test. video() and stalled() register per-URL media behaviour before a
 * player opens it, and idle() advances the main looper's clock so timeouts fire without real
 * waiting.
 */
package com.fenravo.ch4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.VideoView;

import com.fenravo.ch4.activity.BaseActivity;
import com.fenravo.ch4.activity.MainActivity;
import com.fenravo.ch4.activity.VideoPlayer2Activity;
import com.fenravo.ch4.activity.VideoPlayerActivity;
import com.fenravo.ch4.connection.event.ConnectionPostEvent;
import com.fenravo.ch4.model.LinkObject;
import com.fenravo.ch4.srt.SubtitleTool;
import com.fenravo.ch4.stubs.Device;
import com.fenravo.ch4.tool.SharedPreference;
import com.fenravo.ch4.tool.Utility;

import java.time.Duration;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The VOD player (links, keys, subtitles, movie_log), the live player (play_check, its limit,
 * play_log) and the GiraffePlayer copy; the device plays media as ShadowMediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS)
public class PlayerJobTest {
    /**
     * Static, so it keeps rising across test instances in the same JVM. member() pre-increments
     * it, so the first card is 880090001, the next 880090002, and so on, and each test gets a card
     * with no minutes used yet.
     */
    private static int cards = 880_090_000;
    private final Device device = new Device().start();
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Field initializers run in order, so Device.start() on the line above has already run. Any
     * requests it made are counted in this size and skipped by request() and count().
     */
    private final int sent = Device.api().requests().size();

    public PlayerJobTest() {
        // Registered in the constructor so it is in place before any test method runs. Players are
        // appended in creation order, so after a failover the last element is the player in use.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void aMovieFailsOverToItsSecondLinkShowsItsSubtitlesAndLeavingLogsTheSecondsWatched() {
        // The first link gets an IO error 1000 ms into playback and the second gets no scheduled
        // error, so the player is expected to fall back to the second link.
        String first = video("1001_1", 1000), second = video("1001_2", -1);
        Utility.setSubTitleIsOn(app, true);
        mainScreen();
        device.press("down"); // the first card: 1001
        device.press("center");
        device.press("down");
        device.press("down"); // Play
        device.press("center");
        assertTrue(device.current() instanceof VideoPlayerActivity);
        assertTrue(device.waitFor(() -> playing(second), 10000));
        // Player 0 is the first one created, so this proves the first link was tried before the
        // fallback.
        assertEquals(DataSource.toDataSource(first), shadowOf(players.get(0)).getDataSource());
        // the .srt's second line (00:00:05,000 --> 00:00:09,000), in the subtitle language (Chinese by default)
        String line = "一年四季沿著海岸線，記錄漁民與候鳥的生活。";
        assertTrue(device.waitFor(() -> device.texts().contains(line), 15000));
        device.press("back");
        // Back sends movie_log asynchronously, so the test waits for it instead of reading it at
        // once.
        assertTrue(device.waitFor(() -> request("movie_log") != null, 5000));
        assertEquals("1001", request("movie_log").get("movie_id"));
        // The subtitle wait has already let playback reach the 5 s cue, so the logged whole
        // seconds are at least 4.
        assertTrue(Integer.parseInt(request("movie_log").get("time")) >= 4);
    }

    @Test
    public void centerPausesAndResumesAndLeftRightSeekTwentySeconds() {
        String link = video("1002_1", -1);
        mainScreen();
        // Calls play() directly with one link, an id and no subtitle URL, which skips the card
        // navigation.
        VideoPlayerActivity.play(device.current(), "The Mountain Town", links(link), "1002", null);
        device.settle();
        VideoView video = device.current().findViewById(R.id.videoView);
        ImageView icon = device.current().findViewById(R.id.playerStatusImageView);
        assertTrue(device.waitFor(video::isPlaying, 5000));
        device.press("center");
        assertFalse(video.isPlaying());
        assertEquals(R.mipmap.pause, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The position is read while paused, so it does not drift between the seek presses. For
        // example, 3000 becomes 23000 after right and 3000 again after left.
        int at = video.getCurrentPosition();
        device.press("right");
        assertEquals(at + 20000, video.getCurrentPosition());
        device.press("left");
        assertEquals(at, video.getCurrentPosition());
        device.press("center");
        assertTrue(video.isPlaying());
        assertEquals(R.mipmap.play, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLiveChannelPlaysTheCheckedUrlAndLeavingLogsTheMinutes() {
        // The member must exist before the live screen opens so play_check and play_log carry this
        // card.
        String card = member();
        String url = video("live_301", -1);
        liveScreen();
        device.press("down"); // the first channel: 301
        device.press("center");
        assertTrue(device.current() instanceof VideoPlayerActivity);
        assertTrue(device.waitFor(() -> playing(url), 5000));
        assertEquals("301", request("play_check").get("adult_id"));
        device.press("back");
        assertTrue(device.waitFor(() -> request("play_log") != null, 5000));
        assertEquals("301", request("play_log").get("adult_id"));
        assertEquals(card, request("play_log").get("card_num"));
        // A visit left at once still logs "1", and the 90 s visit below logs "2", so a started
        // minute counts as a whole one.
        assertEquals("1", request("play_log").get("min"));
        device.press("center"); // again, for a minute and a half
        assertTrue(device.waitFor(() -> playing(url), 5000));
        idle(90);
        device.press("back");
        // Waits for a second play_log instead of checking for any, because request() would already
        // find the first one.
        assertTrue(device.waitFor(() -> count("play_log") == 2, 5000));
        assertEquals("2", request("play_log").get("min"));
    }

    @Test
    public void theLimitDialogClosesThePlayerWhenTheMinutesRunOutAndL007RefusesAfterwards() {
        // A fresh card gives this test the channel's full 5 daily minutes.
        member();
        video("live_303", -1);
        liveScreen();
        device.press("down");
        device.press("right");
        device.press("right"); // the third channel: 303, 5 minutes a day
        // Four one-minute visits use 4 of the 5 minutes. Waiting for each log before the next
        // press keeps the count exact.
        for (int i = 1; i <= 4; i++) { // each visit logs a minute
            device.press("center");
            device.press("back");
            int visits = i;
            assertTrue(device.waitFor(() -> count("play_log") == visits, 5000));
        }
        device.press("center"); // one minute left
        assertTrue(device.current() instanceof VideoPlayerActivity);
        // Allows 75 s, which is more than the 60 s remaining, for the limit dialog to appear.
        assertTrue(device.waitFor(() -> device.texts().contains("時間到了"), 75000));
        device.press("down"); // onto its OK button
        device.press("center");
        assertTrue(device.current() instanceof MainActivity);
        // Closing the player through the dialog still sends a play_log, which is the fifth one.
        assertTrue(device.waitFor(() -> count("play_log") == 5, 5000));
        // With all minutes used, play_check is refused. The message is dismissed with center and
        // the main screen stays on top.
        device.press("center"); // none left
        String refused = "Today's viewing time is used up. Please come back tomorrow.";
        assertTrue(device.waitFor(() -> device.texts().contains(refused), 5000));
        device.press("center");
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void theGiraffePlayerCopyPlaysItsLinkWithSubtitlesAndItsKeysWork() {
        String link = video("1004_1", -1);
        mainScreen();
        // The subtitle file is served by Device.api() under /srt with the same name as the video.
        String srt = "http://127.0.0.1:" + Device.api().port() + "/srt/1004_1.srt";
        VideoPlayer2Activity.play(device.current(), "Paper Planes", links(link), "1004", srt);
        device.settle();
        assertTrue(device.waitFor(() -> playing(link), 5000));
        assertTrue(device.waitFor(() -> device.texts().contains("一架紙飛機飛越整座城市的奇幻旅程。"), 15000)); // at 00:00:05
        // This player pauses on enter rather than center.
        device.press("enter");
        assertFalse(playing(link));
        // Right seeks while paused and center resumes. The position check then confirms the 20 s
        // jump.
        device.press("right");
        device.press("center");
        assertTrue(playing(link));
        assertTrue(players.get(players.size() - 1).getCurrentPosition() >= 20000);
        device.press("back");
        assertTrue(device.waitFor(() -> request("movie_log") != null, 5000));
        assertEquals("1004", request("movie_log").get("movie_id"));
    }

    @Test
    public void leavingWhileALinkLoadsHoldsItsTimeoutAndReturningGivesThatLinkItsTenSeconds() {
        // The first link never renders a frame, so after the player's 10 s link timeout it is
        // expected to move on to the second link.
        String first = stalled("1003_1"), second = video("1003_2", -1);
        mainScreen();
        VideoPlayerActivity.play(device.current(), "Source of the River", links(first, second), "1003", null);
        device.settle();
        assertTrue(device.waitFor(() -> playing(first), 5000));
        ((BaseActivity) device.current()).lockScreen(); // the passcode screen over the player, as when the box comes back
        device.settle();
        // 11 s is past the 10 s timeout. With the lock over the player, the pending switch must
        // not happen.
        idle(11); // past the link's timeout
        assertFalse(playing(second)); // nothing plays behind the lock
        device.text("0000");
        device.press("enter");
        assertTrue(device.current() instanceof VideoPlayerActivity);
        // After unlocking, the first link is opened again and gets its full 10 s from then on.
        // Only after another 11 s does the second link take over.
        assertTrue(device.waitFor(() -> playing(first), 5000));
        idle(11);
        assertTrue(device.waitFor(() -> playing(second), 5000));
    }

    @Test
    public void leavingTheGiraffePlayerCopyBeforeItsFirstFrameLeavesNoTimeoutBehind() {
        String link = stalled("1004_2");
        mainScreen();
        VideoPlayer2Activity.play(device.current(), "Paper Planes", links(link), "1004", null);
        device.settle();
        // Back before the first frame. Idling past the timeout must not bring any player back over
        // the main screen.
        device.press("back");
        idle(11); // past the link's timeout
        assertTrue(device.current() instanceof MainActivity);
    }

    @Test
    public void aSubtitleFileOfBlankLinesParsesToNoLines() throws Exception {
        File srt = new File(app.getCacheDir(), "blank.srt");
        // Twelve newlines and nothing else.
        Files.write(srt.toPath(), "\n\n\n\n\n\n\n\n\n\n\n\n".getBytes(StandardCharsets.UTF_8));
        // Parsing runs on another thread with a 10 s bound on get(). A parser that loops on blank
        // lines then fails with TimeoutException instead of hanging the run.
        assertEquals(0, CompletableFuture.supplyAsync(() -> SubtitleTool.parseSrt(srt.getPath())).get(10, TimeUnit.SECONDS).size());
    }

    /** The link on the stand-in, played as the device plays any source, with an error after errorAt ms (if >= 0). */
    private String video(String name, int errorAt) {
        String url = "http://127.0.0.1:" + Device.api().port() + "/video/" + name + ".mp4";
        // Only a non-negative errorAt registers media info. Otherwise the URL is left to the
        // device's default handling.
        if (errorAt >= 0) {
            ShadowMediaPlayer.MediaInfo media = Device.media();
            // The offset is in milliseconds of playback. MEDIA_ERROR_UNKNOWN is the "what" and
            // MEDIA_ERROR_IO is the "extra" delivered to the error listener.
            media.scheduleErrorAtOffset(errorAt, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), media);
        }
        return url;
    }

    /** A link that plays but never renders its first frame. */
    private String stalled(String name) {
        String url = "http://127.0.0.1:" + Device.api().port() + "/video/" + name + ".mp4";
        // MediaInfo(duration, preparationDelay): 120 s long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120_000, 0));
        return url;
    }

    /** Moves the device's clock on by that many seconds. */
    private static void idle(int seconds) {
        // Runs every main-looper task that comes due within the window, so postDelayed timeouts
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean playing(String url) {
        // Only the newest player counts. Both isReallyPlaying and a matching data source are
        // needed, so a player of an older link does not count.
        MediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
        return last != null && shadowOf(last).isReallyPlaying()
                && DataSource.toDataSource(url).equals(shadowOf(last).getDataSource());
    }

    /**
     * Order is kept as given, and this order is the order in which the player tries the links.
     */
    private static List<LinkObject> links(String... urls) {
        List<LinkObject> links = new ArrayList<>();
        for (String url : urls) {
            LinkObject link = new LinkObject();
            link.setLink(url);
            links.add(link);
        }
        return links;
    }

    /** A member of its own for this test, logged in on the box (the stand-in counts play minutes per card and day). */
    private String member() {
        String card = String.valueOf(++cards);
        Device.api().addMember(card, card + "@example.com", "Player " + card);
        // card_num in the app's shared preferences is what makes the app treat this card as logged
        // in.
        new SharedPreference(app).setString("card_num", card);
        return card;
    }

    /** Launches the app, unlocks it with the default code and closes the announcement. */
    private void mainScreen() {
        device.launch();
        device.text("0000");
        device.press("enter");
        device.press("back");
    }

    /** The main screen of a box set to live channels (ConnectionPostEvent.INDEX_TYPE, read when the screen builds). */
    private void liveScreen() {
        // A static field read when the screen builds, so it must be set before mainScreen().
        ConnectionPostEvent.INDEX_TYPE = ConnectionPostEvent.IndexType.LIVE;
        try {
            mainScreen();
        } finally {
            // Restored in finally so later tests get the video index even when mainScreen()
            // throws.
            ConnectionPostEvent.INDEX_TYPE = ConnectionPostEvent.IndexType.VIDEO;
        }
    }

    /** The last request with this order since the test began, or null. */
    private Map<String, String> request(String order) {
        List<Map<String, String>> requests = Device.api().requests();
        // Walks back from the newest entry and stops at index sent, so the latest matching request
        // since the test began is returned.
        for (int i = requests.size() - 1; i >= sent; i--) {
            if (order.equals(requests.get(i).get("order"))) {
                return requests.get(i);
            }
        }
        return null;
    }

    private int count(String order) {
        int n = 0;
        List<Map<String, String>> requests = Device.api().requests();
        // subList(sent, size) limits the count to requests made since this test object was built.
        for (Map<String, String> request : requests.subList(sent, requests.size())) {
            n += order.equals(request.get("order")) ? 1 : 0;
        }
        return n;
    }
}
