package drasanex.play;

import android.app.Activity;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the app from its launcher intent on a 1080x1920 surface, then plays the taps
 * given as -Dtaps="x,y x,y ..." (screen pixels, y down). After opening and after each tap it prints
 * the activity on screen and the stored settings. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        Host host = new Host();
        host.launch();
        print(host.activity, "start");
        String taps = System.getProperty("taps", "").trim();
        for (String tap : taps.isEmpty() ? new String[0] : taps.split("\\s+")) {
            String[] xy = tap.split(",");
            host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            host.frames(12);
            while (host.follow()) {
                host.frames(12);
            }
            print(host.activity, "tap " + tap);
        }
    }

    private static void print(Activity activity, String step) {
        Map<String, ?> settings = new TreeMap<>(Host.prefs().getAll());
        System.out.println(step + ": " + activity.getClass().getSimpleName() + " " + settings);
    }
}
