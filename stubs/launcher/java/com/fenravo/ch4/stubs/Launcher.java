// Stand-in for the TV box's home screen and remote control: runs the app on the Device under
// Robolectric, reads keys from standard input, one a line (up, down, left, right, center, back,
// search, enter, menu, "text 0000", "wait 2" (seconds), quit), and after each prints what the
// screen shows and the PNG of it; a screen that changes by itself is printed again. Argument: the
// folder for the PNGs (default target/screens).
package com.fenravo.ch4.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

public class Launcher {
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("ch4.screens", args[0]);
        }
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = Device.QUALIFIERS, shadows = PlatformVideoView.class)
    public static class Run {
        private static final String END = new String("end");

        @Test
        public void run() throws Exception {
            Device device = new Device().start();
            System.out.println("api server: " + Device.api().apiUrl());
            System.out.println("socket server: " + Device.socket().url());
            device.launch();
            System.out.print(device.screen());
            String shown = device.look(), seen = shown;
            int idle = 0;
            BlockingQueue<String> keys = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        keys.add(line.trim());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                keys.add(END);
            });
            reader.setDaemon(true);
            reader.start();
            while (true) {
                String key = keys.poll(20, TimeUnit.MILLISECONDS);
                if (key == null) {
                    device.pump();
                    if (++idle % 25 == 0) {
                        String look = device.look();
                        if (!look.equals(shown) && look.equals(seen)) {
                            System.out.print("(the screen changed)\n" + device.screen());
                            shown = look;
                        }
                        seen = look;
                    }
                    continue;
                }
                if (key == END || key.equals("quit")) {
                    return;
                }
                if (key.isEmpty()) {
                    continue;
                }
                System.out.println("> " + key);
                try {
                    if (key.startsWith("text ")) {
                        device.text(key.substring(5));
                    } else if (key.startsWith("wait ")) {
                        device.waitFor(() -> false, (long) (Double.parseDouble(key.substring(5)) * 1000));
                    } else {
                        device.press(key);
                    }
                } catch (IllegalArgumentException e) {
                    System.out.println(e.getMessage());
                }
                System.out.print(device.screen());
                shown = device.look();
            }
        }
    }
}
