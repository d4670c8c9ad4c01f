package drasanex.play;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import glhost.GLHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The phone's part around the app under Robolectric, shared by Launch and the tests: it starts
 * activities as the system does, gives each one's GL view a 1080x1920 surface and frames through
 * the GL stand-in, delivers touches to the content view, and reports what the media host would
 * (the music's length, the sound samples loaded).
 */
final class Host {

    static final int WIDTH = 1080;
    static final int HEIGHT = 1920;

    ActivityController<? extends Activity> controller;
    Activity activity;
    /** The last MediaPlayer the app created. */
    MediaPlayer music;

    Host() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
        String music = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + R.raw.backgroundsound;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music),
                new ShadowMediaPlayer.MediaInfo(lengthMillis(R.raw.backgroundsound), 0));
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("BABYBOXV", 0);
    }

    /** Starts the app from its launcher intent, as the home screen does. */
    Activity launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return start(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
    }

    /** Starts the activity the intent resolves to, with its surface and first frames. */
    Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        activity = controller.get();
        gl().surface(WIDTH, HEIGHT);
        SoundPool pool = soundPool();
        for (int sample : new int[] {R.raw.clicka, R.raw.clickb, R.raw.hooray}) {
            try {
                shadowOf(pool).notifyResourceLoaded(sample, true);
            } catch (IllegalArgumentException notLoadedHere) {
                // this screen does not use that sample
            }
        }
        frames(2);
        return activity;
    }

    GLSurfaceView view() {
        return find(activity.findViewById(android.R.id.content));
    }

    private static GLSurfaceView find(View view) {
        if (view instanceof GLSurfaceView) {
            return (GLSurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GLSurfaceView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    GLHost gl() {
        return Shadow.extract(view());
    }

    Object renderer() {
        return gl().getRenderer();
    }

    SoundPool soundPool() {
        try {
            return (SoundPool) renderer().getClass().getField("soundPool").get(renderer());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            gl().frame();
        }
    }

    /**
     * Sends a touch at screen pixels (y down) to the content view and recycles it after, as the
     * framework does once the listeners return.
     */
    void send(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.findViewById(android.R.id.content).dispatchTouchEvent(event);
        event.recycle();
    }

    /** Sends a touch, then draws a frame. */
    void touch(int action, float x, float y) {
        send(action, x, y);
        frames(1);
    }

    /** A press and a release, with frames between; follows to any activity the tap started. */
    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        follow();
    }

    /** A tap at the middle of a menu control. */
    void tapOn(ViewObject control) {
        tap(control.translate[0], HEIGHT - control.translate[1]);
    }

    /** Opens the menu from the launcher and taps GO. */
    Activity play() {
        launch();
        tapOn(((IntroRenderer) renderer()).go);
        return activity;
    }

    /**
     * Presses at (x0, y0), moves the finger to (x1, y1) in steps of at most 40 px and releases it
     * there; coordinates are the renderers' (y up).
     */
    void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, HEIGHT - y0);
        int steps = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / 40);
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, HEIGHT - (y0 + (y1 - y0) * i / steps));
        }
        touch(MotionEvent.ACTION_UP, x1, HEIGHT - y1);
    }

    /** A private field of the renderer, read as the player sees its state. */
    @SuppressWarnings("unchecked")
    <T> T field(String name) {
        try {
            Field field = renderer().getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(renderer());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Brings up the activity that was started last, as the system does, or returns false. */
    boolean follow() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return false;
        }
        ActivityController<? extends Activity> previous = controller;
        previous.pause();
        start(next);
        previous.stop();
        if (previous.get().isFinishing()) {
            previous.destroy();
        }
        return true;
    }

    /** The length of a WAV resource in milliseconds, from its header. */
    private static int lengthMillis(int resource) {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(resource)) {
            ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
            return (int) (header.getInt(40) * 1000L / header.getInt(28));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
