package drasanex.play;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.os.Looper;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the app from its launcher intent on a 1080x1920 surface, then plays the
 * player's gestures, read one a line from standard input (screen pixels, y down): "x,y" a tap,
 * "x,y>x,y" a drag, "back" the Back key. After each it draws about a second of frames, follows
 * any activity started, and prints the activity on screen and the stored settings; on a game
 * screen its holes and the pieces left (kind@x,y), on the menu whether the dialog shows.
 * Run with: mvn -q process-test-classes exec:java@launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    private static final String NUMBER = "\\s*(-?\\d+(?:\\.\\d+)?)\\s*";
    private static final Pattern GESTURE =
            Pattern.compile(NUMBER + "," + NUMBER + "(?:>" + NUMBER + "," + NUMBER + ")?");
    /** The frames in about a second of game time, each frame 16 ms of it. */
    private static final int SECOND = 63;

    private final Host host = new Host();

    @Test
    public void start() throws IOException {
        host.launch();
        print("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String gesture = line.trim();
            if (!play(gesture)) {
                System.out.println("not a gesture, skipped: " + gesture + " (x,y or x,y>x,y or back)");
                continue;
            }
            do {
                for (int i = 0; i < SECOND; i++) {
                    host.frames(1);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                }
            } while (host.follow());
            if (host.activity.isFinishing()) {
                System.out.println(gesture + ": the app has closed");
                return;
            }
            print(gesture);
        }
    }

    private boolean play(String gesture) {
        if (gesture.equals("back")) {
            host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return true;
        }
        Matcher xy = GESTURE.matcher(gesture);
        if (!xy.matches()) {
            return false;
        }
        float x = Float.parseFloat(xy.group(1));
        float y = Float.parseFloat(xy.group(2));
        if (xy.group(3) == null) {
            host.tap(x, y);
        } else {
            host.drag(x, Host.HEIGHT - y,
                    Float.parseFloat(xy.group(3)), Host.HEIGHT - Float.parseFloat(xy.group(4)));
        }
        return true;
    }

    private void print(String step) {
        System.out.println(step + ": " + host.activity.getClass().getSimpleName() + " "
                + new TreeMap<>(Host.prefs().getAll()));
        if (host.renderer() instanceof IntroRenderer) {
            boolean dialog = ((IntroRenderer) host.renderer()).DIALOG_MENU;
            System.out.println("  dialog " + (dialog ? "Continue / New showing" : "none"));
            return;
        }
        StringBuilder holes = new StringBuilder("  holes");
        List<PointF> points = host.field("points");
        for (int i = 0; i < points.size(); i++) {
            holes.append(' ').append(i).append(at(points.get(i).x, points.get(i).y));
        }
        StringBuilder pieces = new StringBuilder("  pieces");
        for (ViewObject piece : host.<List<ViewObject>>field("objs")) {
            pieces.append(' ').append(piece.tex - 3).append(at(piece.translate[0], piece.translate[1]));
        }
        System.out.println(holes + "\n" + pieces);
    }

    /** A place in the renderers' coordinates (y up) as screen pixels (y down). */
    private static String at(float x, float y) {
        return "@" + Math.round(x) + "," + Math.round(Host.HEIGHT - y);
    }
}
