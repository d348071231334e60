// Stand-in for ijkplayer's IjkTimedText: only the type is used (PlayerListener.onTimedText); the
// MediaPlayer-based player stand-in never produces timed text.
package tv.danmaku.ijk.media.player;

/**
 * Empty here; the library's class carries the subtitle text and its bounds.
 */
public class IjkTimedText {
}
