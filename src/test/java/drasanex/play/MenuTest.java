/*
 * Robolectric tests of the menu screen, opened from the launcher through Host. They read the
 * renderer's public controls, counters and checks, tap them at their middles, and check what the
 * taps store in the shared preferences and which activity follows. digits reads an OpenGLCounter
 * the way it is drawn, from its visible blocks. clicked tells whether the click sample has played.
 * savedSession writes a saved game of one piece, so GO shows the Continue / New dialog.
 */
package drasanex.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private final Host host = new Host();

    private IntroRenderer menu() {
        return (IntroRenderer) host.renderer();
    }

    /** The digits a counter shows, most significant first. */
    private static String digits(OpenGLCounter counter) {
        StringBuilder shown = new StringBuilder();
        // Blocks are walked from maxnum - 1 down to 0, because block 0 holds the last digit. Only
        // visible blocks count, so hidden leading places add nothing: 7 on a two-digit counter
        // reads "7".
        for (int i = counter.maxnum - 1; i >= 0; i--) {
            if (counter.blocks.get(i).visible) {
                shown.append(counter.blocks.get(i).num);
            }
        }
        return shown.toString();
    }

    private boolean clicked() {
        // This is true if clicka has played at any point in the test, not just since the last tap.
        return shadowOf(menu().soundPool).wasResourcePlayed(R.raw.clicka);
    }

    private void savedSession(int gameType) {
        // The saved game holds one piece with texture 3 at (300, 400); gameType decides which game
        // Continue resumes.
        Host.prefs().edit().putBoolean("SAVED", true).putInt("GAMETYPE", gameType).putInt("OBJECTS", 1)
                .putInt("OBJSHAPE0", 3).putFloat("OBJX0", 300f).putFloat("OBJY0", 400f).commit();
    }

    @Test
    public void opensWithTheStoredSettings() {
        // Stored settings are 5 shapes, 12 pieces, sound off and game type 1, and the menu must
        // open showing all four.
        Host.prefs().edit().putInt("SHAPES", 5).putInt("AMOUNT", 12).putBoolean("SOUND", false)
                .putInt("GAMETYPE", 1).commit();
        assertTrue(host.launch() instanceof MainActivity);

        assertEquals(34, host.gl().getGL().textures.size());
        assertFalse(host.gl().getGL().textures.containsValue(null));
        assertEquals("5", digits(menu().shapes_counter));
        assertEquals("12", digits(menu().amount_counter));
        // 14 is the texture sound_check shows with sound off, as the next test confirms after a
        // tap.
        assertEquals(14, menu().sound_check.tex);
        assertEquals(15, menu().music_check.tex);
        // 12 is the logo texture the test also gets from the default type after a tap on nr.
        assertEquals(12, menu().type_logo.tex);
        assertEquals(20, menu().sparkles.size());
        ViewObject shape = (ViewObject) ((List<?>) menu().letters).get(0);
        float x = shape.translate[0];
        host.frames(1);
        // The first of the letters moves within one frame, so the menu animates from the start.
        assertTrue(x != shape.translate[0]);

        // A 1024 wide title fills its 1024 wide texture, so all of it shows.
        host.gl().surface(1024, 768);
        int[] image = host.gl().getGL().textures.get(menu().textureIDs[menu().toptext.tex]);
        // texCoords[2] is the u of the quad's right edge. Multiplied by the texture's width, it
        // gives the pixels shown across, here all 1024.
        assertEquals(1024f, menu().toptext.texCoords[2] * image[0], 0.001f);
    }

    @Test
    public void soundAndMusicChecksFlipStoreAndClick() {
        host.launch();
        // Sound is on by default, so this tap stores false.
        host.tapOn(menu().sound_check);
        assertFalse(Host.prefs().getBoolean("SOUND", true));
        assertEquals(14, menu().sound_check.tex);
        host.tapOn(menu().music_check);
        assertFalse(Host.prefs().getBoolean("MUSIC", true));
        // Neither tap clicks, because sound is off by then; the tap that turns sound back on does
        // click.
        assertFalse(clicked());

        host.tapOn(menu().sound_check);
        assertTrue(Host.prefs().getBoolean("SOUND", false));
        assertTrue(clicked());

        // A press and its release that both arrive before the next frame.
        float x = menu().music_check.translate[0];
        float y = Host.HEIGHT - menu().music_check.translate[1];
        host.send(MotionEvent.ACTION_DOWN, x, y);
        host.send(MotionEvent.ACTION_UP, x, y);
        host.frames(1);
        // Both events are queued before one frame. The music flag must still flip, so a press and
        // its release drawn in one frame count as a tap.
        assertTrue(Host.prefs().getBoolean("MUSIC", false));
    }

    @Test
    public void controlAnswersTapsWithinItsBorderOnly() {
        host.launch();
        ViewObject check = menu().sound_check;
        // scale holds half the width, since setBorder spans translate ± scale. A tap 1 px past the
        // right edge must leave SOUND true, and 1 px inside must turn it off.
        host.tap(check.translate[0] + check.scale[0] + 1, Host.HEIGHT - check.translate[1]);
        assertTrue(Host.prefs().getBoolean("SOUND", false));
        host.tap(check.translate[0] + check.scale[0] - 1, Host.HEIGHT - check.translate[1]);
        assertFalse(Host.prefs().getBoolean("SOUND", true));
    }

    @Test
    public void steppersShowTheNewNumber() {
        host.launch();
        // The counters must read their new value right after each tap: shapes goes from the
        // default 3 to 4, and amount goes to 9, then 10.
        assertEquals("3", digits(menu().shapes_counter));
        host.tapOn(menu().mr);
        assertEquals("4", digits(menu().shapes_counter));
        host.tapOn(menu().sl);
        assertEquals("9", digits(menu().amount_counter));
        host.tapOn(menu().sr);
        assertEquals("10", digits(menu().amount_counter));
    }

    @Test
    public void steppersStopAtTheirLimits() {
        // From 2 shapes, two taps stop at 1; from 19 pieces, two taps stop at 20.
        Host.prefs().edit().putInt("SHAPES", 2).putInt("AMOUNT", 19).commit();
        host.launch();
        host.tapOn(menu().ml);
        host.tapOn(menu().ml);
        host.tapOn(menu().sr);
        host.tapOn(menu().sr);
        assertEquals("1", digits(menu().shapes_counter));
        assertEquals("20", digits(menu().amount_counter));

        Host.prefs().edit().putInt("SHAPES", 5).putInt("AMOUNT", 4).commit();
        // launch builds a new menu, which reads the newly stored 5 and 4. Two taps each stop at 6
        // shapes and 3 pieces.
        host.launch();
        host.tapOn(menu().mr);
        host.tapOn(menu().mr);
        host.tapOn(menu().sl);
        host.tapOn(menu().sl);
        assertEquals("6", digits(menu().shapes_counter));
        assertEquals("3", digits(menu().amount_counter));
    }

    @Test
    public void counterShowsDigitsUpToItsMaximum() {
        OpenGLCounter counter = new OpenGLCounter(10f, 2, new PointF(100f, 50f), 1f);
        String[] shown = new String[6];
        // 150 is past the two digits, so it shows as 99 while getNum still returns 150; only the
        // display is capped. Block 0 must sit right of block 1.
        long[] values = {0, 1, 9, 10, 20, 150};
        for (int i = 0; i < values.length; i++) {
            counter.setNum(values[i]);
            shown[i] = digits(counter);
        }
        assertEquals("[0, 1, 9, 10, 20, 99]", java.util.Arrays.toString(shown));
        assertEquals(150, counter.getNum());
        assertTrue(counter.blocks.get(0).translate[0] > counter.blocks.get(1).translate[0]);
    }

    @Test
    public void gameTypeArrowsSwitchTheLogo() {
        host.launch();
        // The logo texture follows the arrows: 11 at the default type, 12 after nr, and 11 again
        // after nl.
        assertEquals(11, menu().type_logo.tex);
        host.tapOn(menu().nr);
        assertEquals(12, menu().type_logo.tex);
        host.tapOn(menu().nl);
        assertEquals(11, menu().type_logo.tex);
    }

    @Test
    public void goWithoutSavedSessionStoresTheSettingsAndStartsTheGame() {
        Activity menu = host.launch();
        host.tapOn(menu().mr);
        // With no saved game, GO starts GameActivity and finishes the menu. It stores 4 shapes,
        // the default amount 10 and SAVED false.
        host.tapOn(menu().go);

        assertTrue(host.activity instanceof GameActivity);
        assertTrue(menu.isFinishing());
        assertEquals(4, Host.prefs().getInt("SHAPES", 0));
        assertEquals(10, Host.prefs().getInt("AMOUNT", 0));
        assertFalse(Host.prefs().getBoolean("SAVED", true));
    }

    @Test
    public void continueStartsTheSavedGameOnceTheDialogIsIn() {
        savedSession(1);
        Activity menu = host.launch();
        // A saved farm game makes GO open the dialog instead of a game.
        host.tapOn(menu().go);
        assertTrue(menu().DIALOG_MENU);
        host.tapOn(menu().button_yes);
        // A tap on yes before the dialog is in leaves the menu where it is.
        assertSame(menu, host.activity);

        // After 12 frames the same tap resumes FarmerActivity and keeps the save.
        host.frames(12);
        host.tapOn(menu().button_yes);
        assertTrue(host.activity instanceof FarmerActivity);
        assertTrue(Host.prefs().getBoolean("SAVED", false));
    }

    @Test
    public void newClearsTheSavedSessionAndStartsTheChosenGame() {
        savedSession(1);
        host.launch();
        // After a tap on nl, New opens GameActivity rather than the saved farm game. It clears the
        // save and stores the default settings.
        host.tapOn(menu().nl);
        host.tapOn(menu().go);
        host.frames(12);
        host.tapOn(menu().button_no);

        assertTrue(host.activity instanceof GameActivity);
        assertFalse(Host.prefs().getBoolean("SAVED", true));
        assertEquals(3, Host.prefs().getInt("SHAPES", 0));
        assertEquals(10, Host.prefs().getInt("AMOUNT", 0));
    }

    @Test
    public void backClosesTheDialogThenTheMenu() {
        savedSession(0);
        Activity menu = host.launch();
        host.tapOn(menu().go);
        host.frames(12);
        // The first Back closes the dialog but keeps the menu; the second Back finishes it.
        menu.onBackPressed();
        assertFalse(menu().DIALOG_MENU);
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}
