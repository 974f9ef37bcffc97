/*
 * Drives the hero's actions on level 7 through the Play helpers, which stop the loop thread so
 * each game.tick() is one step: a fired shot, the number keys that choose the mode, and a switch
 * that mode 7 toggles. Each test starts from fresh(7), so reloading the level clears what an
 * earlier test left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ActionTest extends Play {

    @Test
    public void aShotFliesAheadAndEndsInAPuffAndTheNextWaitsSixTicks() throws Exception {
        fresh(7);
        ticks(6);
        // tap spends two ticks, one with FIRE down and one after release; the shot is then
        // expected as the first kind-4 walker.
        tap(Canvas.FIRE);
        Sprite shot = first("walkers", 4);
        int x = shot.x;
        ticks(3);
        assertTrue(shot.x > x + 6);
        // The second tap comes about five ticks after the first, inside the wait the test name
        // gives, so the count must stay one.
        tap(Canvas.FIRE);
        assertEquals("too soon for a second shot", 1, count("walkers", 4));
        for (int i = 0; i < 30 && shot.animating; i++) {
            game.tick();
        }
        assertEquals(0, count("walkers", 4));
        assertEquals(1, count("platforms", 3));
    }

    @Test
    public void numberKeysChooseTheModeAndTheOverlayShowsIt() throws Exception {
        fresh(7);
        // Each row is a mode number, then the frameX and frameY the overlay sprite should show
        // after one tick in that mode.
        int[][] frames = {{1, 153, 41}, {3, 192, 18}, {5, 179, 18}};
        Sprite overlay = pool("platforms")[0];
        for (int[] f : frames) {
            number(f[0]);
            game.tick();
            assertEquals(f[0], game.mode);
            assertEquals(f[1], overlay.frameX);
            assertEquals(f[2], overlay.frameY);
        }
        number(4);
        assertEquals(4, game.mode);
    }

    @Test
    public void fireOnASwitchInModeSevenTogglesItsCellsBothWays() {
        fresh(7);
        place(2, 18, 19);
        tap(Canvas.FIRE);
        assertEquals("not in mode 7", 12, game.tileAt(18 * 16, 18 * 16));
        for (int round = 0; round < 2; round++) {
            boolean on = round == 0;
            number(7);
            tap(Canvas.FIRE);
            game.tick();
            // Using the switch is expected to drop the mode back to 1.
            assertEquals(1, game.mode);
            assertEquals(on ? 13 : 12, game.tileAt(18 * 16, 18 * 16));
            for (int col = 0; col <= 2; col++) {
                assertEquals(on ? 24 : 2, game.tileAt(col * 16, 14 * 16));
            }
            for (int row = 11; row <= 13; row++) {
                assertEquals(on ? 2 : 24, game.tileAt(3 * 16, row * 16));
            }
        }
    }
}
