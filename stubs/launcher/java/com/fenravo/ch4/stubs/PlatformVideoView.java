// Stand-in part of the TV box: android.widget.VideoView runs the platform's own code (it plays through
// MediaPlayer, which the Device gives a duration), in place of Robolectric's default VideoView shadow,
// which records calls and plays nothing. Registered in src/test/resources/robolectric.properties.
package com.fenravo.ch4.stubs;

import android.widget.VideoView;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(VideoView.class)
public class PlatformVideoView extends ShadowSurfaceView {
}
