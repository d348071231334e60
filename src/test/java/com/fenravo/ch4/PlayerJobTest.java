package com.fenravo.ch4;

import static org.junit.Assert.assertTrue;

import android.widget.VideoView;

import com.fenravo.ch4.activity.VideoPlayerActivity;
import com.fenravo.ch4.stubs.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Device.QUALIFIERS, shadows = com.fenravo.ch4.stubs.PlatformVideoView.class)
public class PlayerJobTest {
    private final Device device = new Device().start();

    @Test
    public void probe() throws Exception {
        
        device.launch();
        device.text("0000");
        device.press("enter");
        System.out.println(device.screen());
        device.press("back");
        System.out.println(device.screen());
        device.press("down");
        System.out.println(device.screen());
        device.press("center");
        device.waitFor(() -> false, 3000);
        System.out.println(device.screen());
        for (int i = 0; i < 2; i++) {
            device.press("down");
            System.out.println(device.screen());
        }
        device.press("center");
        device.waitFor(() -> false, 2000);
        System.out.println(device.screen());
        if (device.current() instanceof VideoPlayerActivity) {
            VideoView v = device.current().findViewById(R.id.videoView);
            System.out.println("shadow " + Shadow.extract(v).getClass());
            for (int i = 0; i < 3; i++) {
                device.waitFor(() -> false, 1000);
                System.out.println("srt [" + ((android.widget.TextView) device.current().findViewById(R.id.srtTextView)).getText() + "] playing " + v.isPlaying() + " pos " + v.getCurrentPosition() + " dur " + v.getDuration());
                System.out.println(device.screen());
            }
        }
    }
}
