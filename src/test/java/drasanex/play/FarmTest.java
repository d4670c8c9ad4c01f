/*
 * Robolectric tests of the farm game, each driving it through a fresh Host. Settings are written
 * to the shared preferences before the menu is launched and GO tapped, or FarmerActivity is
 * started directly with an intent. Renderer state is then read by field name through reflection,
 * and touches are replayed as drags in renderer coordinates (y up). An animal's texture minus 3
 * indexes both its home point and its home, so home and drop together put an animal where the test
 * expects it to be taken in.
 */
package drasanex.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FarmTest {

    /**
     * Each test builds its own Host, whose constructor records the last MediaPlayer the app
     * creates and gives the background music its length.
     */
    private final Host host = new Host();

    /**
     * GAMETYPE 1 makes GO on the menu open this game, as the first test asserts. kinds goes to
     * SHAPES, which sets the count of homes and kinds, and amount goes to AMOUNT, which sets the
     * count of animals. commit writes at once, so the values are stored before launch reads them.
     */
    private void settings(int kinds, int amount) {
        Host.prefs().edit().putInt("GAMETYPE", 1).putInt("SHAPES", kinds).putInt("AMOUNT", amount).commit();
    }

    /**
     * This is the renderer's live list, and animals are taken out as they go home, so callers read
     * it again after each drop.
     */
    private List<ViewObject> animals() {
        return host.field("objs");
    }

    /**
     * The last animal in the list is the one drawn on top, which a press at its middle grabs.
     */
    private ViewObject top() {
        return animals().get(animals().size() - 1);
    }

    /**
     * A home's point in renderer coordinates, at the same index as its home in Targets.
     */
    private PointF home(int index) {
        return host.<List<PointF>>field("points").get(index);
    }

    /** Drags the animal by its middle to (x, y) and lets the animations run out. */
    private void drop(ViewObject animal, float x, float y) {
        // drag converts renderer y to screen y itself, so translate is passed unchanged; it moves
        // in steps of at most 40 px with a frame after each.
        host.drag(animal.translate[0], animal.translate[1], x, y);
        host.frames(40);
    }

    @Test
    public void startsWithTheFarmItsHomesAndTheAnimals() {
        settings(6, 5);
        assertTrue(host.play() instanceof FarmerActivity);

        // The test expects 36 loaded textures, none of them missing.
        assertEquals(36, host.gl().getGL().textures.size());
        assertFalse(host.gl().getGL().textures.containsValue(null));
        assertEquals(10, host.<List<?>>field("Surroundings").size());
        List<ViewObject> homes = host.field("Targets");
        // Home i carries texture 23 + i, while animals carry 3 to 8, so each home's texture is its
        // animal's plus 20.
        for (int i = 0; i < 6; i++) {
            assertEquals(23 + i, homes.get(i).tex);
        }
        assertEquals(6, host.<List<?>>field("letters").size());
        assertEquals(5, animals().size());
        for (ViewObject animal : animals()) {
            assertTrue(animal.tex >= 3 && animal.tex <= 8);
        }
        // Host holds the last MediaPlayer the app created, and it must be playing once the farm is
        // up.
        assertTrue(host.music.isPlaying());

        // A second surface change of the same size must leave every list at the size it had
        // before, so homes, points, clouds and animals are not added twice.
        host.gl().surface(Host.WIDTH, Host.HEIGHT);
        assertEquals(6, host.<List<?>>field("Targets").size());
        assertEquals(6, host.<List<?>>field("points").size());
        assertEquals(6, host.<List<?>>field("letters").size());
        assertEquals(5, animals().size());
    }

    @Test
    public void animalDroppedAtItsHomeGoesIn() {
        settings(6, 2);
        host.play();
        ViewObject animal = top();
        // Texture minus 3 picks this animal's own home, so the drop is expected to take it in and
        // play hooray.
        drop(animal, home(animal.tex - 3).x, home(animal.tex - 3).y);

        assertEquals(1, animals().size());
        assertFalse(animals().contains(animal));
        assertTrue(shadowOf(((FarmRender) host.renderer()).soundPool).wasResourcePlayed(R.raw.hooray));

        // A press and a move that both arrive before the next frame.
        ViewObject other = top();
        float x = other.translate[0];
        // translate is y up while send takes screen pixels y down, hence HEIGHT minus y.
        float y = Host.HEIGHT - other.translate[1];
        host.send(MotionEvent.ACTION_DOWN, x, y);
        host.send(MotionEvent.ACTION_MOVE, x + 10, y);
        host.frames(1);
        // Both events are queued before one frame. The animal must still end 10 px to the right,
        // so a press is not lost when a move follows it within the same frame.
        assertEquals(x + 10, other.translate[0], 0.001f);
    }

    @Test
    public void eachAnimalKindHasItsOwnHome() {
        // This stores a saved game of six animals, one of each texture 3 to 8, in a row at y 1400
        // with x 200, 320, 440, 560, 680 and 800. This fixes the order of the list and each
        // animal's kind.
        SharedPreferences.Editor saved = Host.prefs().edit().putBoolean("SAVED", true).putInt("GAMETYPE", 1)
                .putInt("SHAPES", 6).putInt("AMOUNT", 6).putInt("OBJECTS", 6);
        for (int i = 0; i < 6; i++) {
            saved.putInt("OBJSHAPE" + i, 3 + i).putFloat("OBJX" + i, 200f + 120 * i).putFloat("OBJY" + i, 1400f);
        }
        saved.commit();
        // Starting FarmerActivity directly skips the menu. The assertions below rely on the stored
        // animals being the ones loaded.
        host.start(new Intent(RuntimeEnvironment.getApplication(), FarmerActivity.class));
        List<ViewObject> homes = host.field("Targets");
        ViewObject cow = animals().get(1);
        drop(cow, home(0).x, home(0).y);
        // cow has texture 4, so its home is index 1. Dropped on home 0, it must fly back to its
        // stored place, (320, 1400).
        assertArrayEquals(new float[] {320f, 1400f, 0f}, cow.translate, 0.001f);

        // Each pass takes the first animal left, checks that its home's texture is its own plus
        // 20, drops it there and expects one fewer animal; after six passes none are left.
        for (int kind = 0; kind < 6; kind++) {
            ViewObject animal = animals().get(0);
            assertEquals(homes.get(animal.tex - 3).tex, animal.tex + 20);
            drop(animal, home(animal.tex - 3).x, home(animal.tex - 3).y);
            assertEquals(5 - kind, animals().size());
        }
    }

    @Test
    public void smallScreensDecodeThePicturesAtHalfSize() {
        settings(3, 3);
        host.start(new Intent(RuntimeEnvironment.getApplication(), FarmerActivity.class));
        // A 320 by 460 surface is the small screen here; each value in the texture map is a width
        // and height.
        host.gl().surface(320, 460);
        int[] textures = ((FarmRender) host.renderer()).textureIDs;
        assertArrayEquals(new int[] {32, 32}, host.gl().getGL().textures.get(textures[0]));
        // The first texture is expected at 32 by 32 and the last of the 36 at 32 by 64.
        assertArrayEquals(new int[] {32, 64}, host.gl().getGL().textures.get(textures[35]));
    }

    @Test
    public void cloudsComeBackFromTheLeftOnceTheyDriftOut() {
        settings(3, 3);
        host.start(new Intent(RuntimeEnvironment.getApplication(), FarmerActivity.class));
        ViewObject cloud = (ViewObject) host.<List<?>>field("letters").get(0);
        RectF box = ((FarmRender) host.renderer()).box;
        // The first of the letters is a cloud. Set just short of the box's right edge, two frames
        // carry it past, and it must come back at a negative x.
        cloud.translate[0] = box.right - 0.01f;
        host.frames(2);
        assertTrue(cloud.translate[0] < 0);
    }

    @Test
    public void lastAnimalHomeFadesBackToTheMenu() {
        settings(1, 1);
        Activity farm = host.play();
        drop(top(), home(0).x, home(0).y);
        // Forty more frames let the fade run out, so follow finds the started menu and the farm
        // must be finishing.
        host.frames(40);
        assertTrue(host.follow());

        assertTrue(host.activity instanceof MainActivity);
        assertTrue(farm.isFinishing());
    }

    @Test
    public void threeBackPressesFadeOutToTheMenu() {
        settings(3, 3);
        Activity farm = host.play();
        farm.onBackPressed();
        // The first press only shows the toast; no activity has started 40 frames later.
        assertEquals("Press back 3 times fast to exit", ShadowToast.getTextOfLatestToast());
        host.frames(40);
        assertFalse(host.follow());

        // No clock is advanced between presses, so these two complete three fast presses and the
        // fade then opens the menu.
        farm.onBackPressed();
        farm.onBackPressed();
        host.frames(40);
        assertTrue(host.follow());
        assertTrue(host.activity instanceof MainActivity);
    }

    @Test
    public void leavingMidGameSavesTheAnimalsAndContinueRestoresThem() {
        settings(6, 4);
        host.play();
        List<ViewObject> left = animals();
        // Pausing the controller stands for leaving mid-game; the saved keys are checked right
        // after.
        host.controller.pause();

        assertTrue(Host.prefs().getBoolean("SAVED", false));
        assertEquals(1, Host.prefs().getInt("GAMETYPE", -1));
        assertEquals(4, Host.prefs().getInt("OBJECTS", 0));

        // For Continue, the test launches the menu, taps GO, waits 12 frames for the dialog to
        // come in and then taps yes.
        host.launch();
        host.tapOn(((IntroRenderer) host.renderer()).go);
        host.frames(12);
        host.tapOn(((IntroRenderer) host.renderer()).button_yes);
        assertTrue(host.activity instanceof FarmerActivity);
        assertEquals(4, animals().size());
        // left still holds the paused renderer's animals. Each restored animal must match one of
        // them by index, in texture and position.
        for (int i = 0; i < 4; i++) {
            assertEquals(left.get(i).tex, animals().get(i).tex);
            assertArrayEquals(left.get(i).translate, animals().get(i).translate, 0.001f);
        }
    }
}
