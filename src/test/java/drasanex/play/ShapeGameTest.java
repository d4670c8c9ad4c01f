/*
 * Robolectric tests of the shape game, driven through Host like the farm tests. Settings go to the
 * shared preferences, then either the menu is launched and GO tapped or GameActivity is started
 * directly, and the renderer's private fields are read by name. A shape's texture minus 3 indexes
 * both its hole in points and its atlas cell. Drags run in renderer coordinates, and 40 frames
 * after a drop let the slide into a hole, or back, finish. The tests cover grab reach, drops on
 * the right hole, on another hole, past the edge and in open space, then hole layouts, Back
 * presses, and save and restore.
 */
package drasanex.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShapeGameTest {

    private final Host host = new Host();

    /**
     * GAMETYPE is not set, and play is expected to reach GameActivity with it left so.
     */
    private void settings(int shapes, int amount) {
        Host.prefs().edit().putInt("SHAPES", shapes).putInt("AMOUNT", amount).commit();
    }

    private List<ViewObject> shapes() {
        return host.field("objs");
    }

    /** The shape drawn on top, which a press at its middle grabs. */
    private ViewObject top() {
        return shapes().get(shapes().size() - 1);
    }

    private PointF hole(int index) {
        return host.<List<PointF>>field("points").get(index);
    }

    private float shapeSize() {
        // Host.field casts to the caller's type, so the float field is unboxed here.
        return host.field("shape_size");
    }

    /** Drags the top shape by its middle to (x, y) and lets the animations run out. */
    private ViewObject dropTopAt(float x, float y) {
        // The shape is taken before the drag and returned, so callers can check it after it leaves
        // the top or the list.
        ViewObject shape = top();
        host.drag(shape.translate[0], shape.translate[1], x, y);
        host.frames(40);
        return shape;
    }

    @Test
    public void startsWithTheBoardHolesAndShapesOutsideItsMiddle() {
        settings(4, 7);
        assertTrue(host.play() instanceof GameActivity);

        assertEquals(4, host.<List<PointF>>field("points").size());
        assertEquals(7, shapes().size());
        RectF middle = host.field("game_box");
        // No shape may start strictly inside game_box, whose top is above its bottom because
        // renderer y rises. Textures 3 to 6 give one per kind.
        for (ViewObject shape : shapes()) {
            float x = shape.translate[0];
            float y = shape.translate[1];
            assertFalse(x > middle.left && x < middle.right && y > middle.bottom && y < middle.top);
            assertTrue(shape.tex >= 3 && shape.tex <= 6);
        }
        assertTrue(host.music.isPlaying());

        // A repeated surface change must keep the holes, shapes and ten letters at their counts.
        host.gl().surface(Host.WIDTH, Host.HEIGHT);
        assertEquals(4, host.<List<PointF>>field("points").size());
        assertEquals(7, shapes().size());
        assertEquals(10, host.<List<?>>field("letters").size());
    }

    @Test
    public void eachShapeShowsTheAtlasCellItsKindNames() {
        settings(6, 8);
        host.play();
        // A cell is ceil(shape_size) pixels tall and wide, and textureIDs[3] is the atlas whose
        // width and height scale it. Example: cell 200 in a 256 by 2048 atlas, texture 5: u =
        // 0.78125, top = 400/2048 = 0.1953 and bottom = 600/2048 = 0.293. They are listed bottom
        // row first.
        float cell = (float) Math.ceil(shapeSize());
        int[] atlas = host.gl().getGL().textures.get(((ShapeGLRenderer) host.renderer()).textureIDs[3]);
        for (ViewObject shape : shapes()) {
            float u = cell / atlas[0];
            float top = (shape.tex - 3) * cell / atlas[1];
            float bottom = top + cell / atlas[1];
            assertArrayEquals(new float[] {0, bottom, u, bottom, 0, top, u, top}, shape.texCoords, 1e-6f);
        }
    }

    @Test
    public void shapeDroppedOnItsHoleSlidesInAndIsGone() {
        settings(3, 2);
        host.play();
        ViewObject shape = top();
        PointF hole = hole(shape.tex - 3);
        // Right after the drag both shapes are still listed; the dropped one is gone only once 40
        // frames let it slide in, and hooray plays.
        host.drag(shape.translate[0], shape.translate[1], hole.x, hole.y);
        assertEquals(2, shapes().size());

        host.frames(40);
        assertEquals(1, shapes().size());
        assertFalse(shapes().contains(shape));
        assertTrue(shadowOf(((ShapeGLRenderer) host.renderer()).soundPool).wasResourcePlayed(R.raw.hooray));
    }

    @Test
    public void shapeDroppedOnAnotherHoleFliesBack() {
        settings(2, 1);
        host.play();
        float[] start = top().translate.clone();
        // With two kinds, the other hole is index 1 for texture 3 and index 0 otherwise. The shape
        // must come back to where it started.
        PointF other = hole(top().tex == 3 ? 1 : 0);
        ViewObject shape = dropTopAt(other.x, other.y);
        assertArrayEquals(start, shape.translate, 0.001f);
        assertEquals(1, shapes().size());
    }

    @Test
    public void shapeDroppedBeyondTheEdgeMarginComesBackInside() {
        settings(3, 1);
        host.play();
        // The margin is half a shape. A drop 1 px left of it must end at x = margin and at the
        // shape's starting y; a drop at margin + 1 stays where it lands.
        float margin = 0.5f * shapeSize();
        float y = top().translate[1];
        ViewObject shape = dropTopAt(margin - 1, Host.HEIGHT * 0.85f);
        assertEquals(margin, shape.translate[0], 0.001f);
        assertEquals(y, shape.translate[1], 0.001f);

        dropTopAt(margin + 1, 300f);
        assertEquals(margin + 1, shape.translate[0], 0.001f);
    }

    @Test
    public void shapeDroppedElsewhereStaysAndIsGrabbedThere() {
        settings(3, 1);
        host.play();
        // Dropped in open space, the shape stays where released and can be grabbed there again.
        ViewObject shape = dropTopAt(540f, 1620f);
        assertEquals(540f, shape.translate[0], 0.001f);
        assertEquals(1620f, shape.translate[1], 0.001f);

        dropTopAt(500f, 1600f);
        assertEquals(500f, shape.translate[0], 0.001f);

        // A press and a move that both arrive before the next frame.
        host.send(MotionEvent.ACTION_DOWN, 500f, Host.HEIGHT - 1600f);
        host.send(MotionEvent.ACTION_MOVE, 520f, Host.HEIGHT - 1600f);
        host.frames(1);
        assertEquals(520f, shape.translate[0], 0.001f);
    }

    @Test
    public void pressGrabsOnlyWithinHalfAShapeOfItsMiddle() {
        settings(3, 1);
        host.play();
        ViewObject shape = dropTopAt(540f, 300f);
        float x = 540f;
        float y = Host.HEIGHT - 300f;
        // The reach is half a shape. A press reach + 1 right of the middle misses, so the move and
        // release leave x at 540.
        float reach = 0.5f * shapeSize();

        host.touch(MotionEvent.ACTION_DOWN, x + (reach + 1), y);
        host.touch(MotionEvent.ACTION_MOVE, x + (reach + 20), y);
        host.touch(MotionEvent.ACTION_UP, x + (reach + 20), y);
        assertEquals(x, shape.translate[0], 0.001f);

        host.touch(MotionEvent.ACTION_DOWN, x + (reach - 1), y);
        host.touch(MotionEvent.ACTION_MOVE, x + (reach + 20), y);
        // A press reach - 1 right of the middle grabs it. The shape keeps its offset to the
        // finger, so a 21 px move, from reach - 1 to reach + 20, ends it at x + 21.
        assertEquals(x + 21, shape.translate[0], 0.001f);
    }

    @Test
    public void fingerJumpingAwayReleasesTheShape() {
        settings(3, 1);
        host.play();
        ViewObject shape = dropTopAt(540f, 300f);
        float x = 540f;
        float y = Host.HEIGHT - 300f;
        float dist = host.field("DIST");

        host.touch(MotionEvent.ACTION_DOWN, x, y);
        // A move of DIST - 1 is followed. The next jump, of DIST + 1 more, must set GRABBED_ID to
        // -1, and later moves then leave the shape where it was.
        host.touch(MotionEvent.ACTION_MOVE, x + (dist - 1), y);
        assertEquals(x + (dist - 1), shape.translate[0], 0.001f);
        host.touch(MotionEvent.ACTION_MOVE, x + (2 * dist), y);
        assertEquals(-1, (int) host.field("GRABBED_ID"));
        host.touch(MotionEvent.ACTION_MOVE, x + (2 * dist + 10), y);
        assertEquals(x + (dist - 1), shape.translate[0], 0.001f);
    }

    @Test
    public void slotLayoutsGiveEachHoleItsOwnReach() {
        for (int slots = 1; slots <= 6; slots++) {
            settings(slots, 3);
            // Each pass starts a new activity, which reads the newly stored slot count.
            host.start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
            List<PointF> holes = host.field("points");
            // The board is taken as 0.8 of the width, centred. At 1080 wide it is 864, so each
            // hole must lie less than 432 - shape_size / 2 from the centre on each axis. Every two
            // holes must be more than a shape apart.
            float board = 0.8f * Host.WIDTH;
            assertEquals(slots, holes.size());
            for (PointF hole : holes) {
                assertTrue(Math.abs(hole.x - Host.WIDTH / 2) < board / 2 - shapeSize() / 2);
                assertTrue(Math.abs(hole.y - Host.HEIGHT / 2) < board / 2 - shapeSize() / 2);
                for (PointF other : holes) {
                    assertTrue(hole == other || Math.hypot(hole.x - other.x, hole.y - other.y) > shapeSize());
                }
            }
        }
    }

    @Test
    public void lastShapeInFadesBackToTheMenu() {
        settings(1, 1);
        Activity game = host.play();
        dropTopAt(hole(0).x, hole(0).y);
        host.frames(40);
        // After the last shape goes in, the menu must follow, the game must finish and no saved
        // game may be left.
        assertTrue(host.follow());

        assertTrue(host.activity instanceof MainActivity);
        assertTrue(game.isFinishing());
        assertFalse(Host.prefs().getBoolean("SAVED", false));
    }

    @Test
    public void threeBackPressesFadeOutToTheMenu() {
        Activity game = host.play();
        game.onBackPressed();
        // The first Back press only warns; 40 frames later nothing has started.
        assertEquals("Press back 3 times fast to exit", ShadowToast.getTextOfLatestToast());
        host.frames(40);
        assertFalse(host.follow());

        // No clock runs between these presses, so they complete the three and the fade opens the
        // menu.
        game.onBackPressed();
        game.onBackPressed();
        host.frames(40);
        assertTrue(host.follow());
        assertTrue(host.activity instanceof MainActivity);
    }

    @Test
    public void backPressesFurtherApartThanThreeSecondsStartOver() {
        Activity game = host.play();
        game.onBackPressed();
        // Idling the main looper 3000 ms between presses starts the count over. Three presses then
        // bring no fade, and two toasts show, one for each press that starts a count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        game.onBackPressed();
        game.onBackPressed();
        assertFalse(((ShapeGLRenderer) host.renderer()).BFADING);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void leavingMidGameSavesTheShapesAndContinueRestoresThem() {
        settings(3, 4);
        // With MUSIC false, the background player must not be playing.
        Host.prefs().edit().putBoolean("MUSIC", false).commit();
        host.play();
        assertFalse(host.music.isPlaying());
        List<ViewObject> left = shapes();
        // Pausing saves GAMETYPE 0 for this game, OBJECTS 4, and for each index its texture and
        // position under OBJSHAPE, OBJX and OBJY.
        host.controller.pause();

        assertTrue(Host.prefs().getBoolean("SAVED", false));
        assertEquals(0, Host.prefs().getInt("GAMETYPE", -1));
        assertEquals(4, Host.prefs().getInt("OBJECTS", 0));
        assertEquals(left.get(2).tex, Host.prefs().getInt("OBJSHAPE2", 0));
        assertEquals(left.get(2).translate[0], Host.prefs().getFloat("OBJX2", 0), 0.001f);
        assertEquals(left.get(2).translate[1], Host.prefs().getFloat("OBJY2", 0), 0.001f);

        host.launch();
        host.tapOn(((IntroRenderer) host.renderer()).go);
        host.frames(12);
        host.tapOn(((IntroRenderer) host.renderer()).button_yes);
        assertTrue(host.activity instanceof GameActivity);
        assertEquals(4, shapes().size());
        for (int i = 0; i < 4; i++) {
            assertEquals(left.get(i).tex, shapes().get(i).tex);
            assertArrayEquals(left.get(i).translate, shapes().get(i).translate, 0.001f);
        }
        // Each restored shape matches by texture and place, yet the test expects the restored list
        // not to equal the one left on pause.
        assertNotEquals(left, shapes());
    }
}
