// Stand-in for ijkplayer's IjkMediaPlayer: only the info codes used as switch labels; the values are
// the same as android.media.MediaPlayer's, which the GiraffePlayer stand-in passes on.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
}
