/*
 * Measures the hero's movement one tick at a time: walking speed, the capped hold counters, map
 * edges, jumps, the modes that leap, float and fall slowly, and fall damage. FLOOR is the hero's y
 * standing on row 19 of the 16 px grid, 16 * 19 - 17 = 287, the same offset place() uses.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MoveTest extends Play {

    private static final int FLOOR = 16 * 19 - 17;

    /**
     * Records the change in x over each of n ticks, so a held key shows its speed per tick.
     */
    private static int[] steps(int n) {
        int[] steps = new int[n];
        for (int i = 0; i < n; i++) {
            int x = hero().x;
            game.tick();
            steps[i] = hero().x - x;
        }
        return steps;
    }

    @Test
    public void walkingSpeedsUpOneTwoThreeAndTheCameraFollows() {
        fresh(7);
        int scroll = game.scrollX;
        key(Canvas.RIGHT, true);
        // Expected speed is 1 px for four ticks, 2 px for four, then 3 px; after release the hero
        // stops at once.
        assertArrayEquals(new int[] {1, 1, 1, 1, 2, 2, 2, 2, 3, 3}, steps(10));
        key(Canvas.RIGHT, false);
        assertTrue(game.scrollX > scroll);
        assertArrayEquals(new int[] {0, 0}, steps(2));
    }

    @Test
    public void holdCountersAreCappedAndReversingStartsSlowAgain() throws Exception {
        fresh(7);
        key(Canvas.RIGHT, true);
        key(Canvas.UP, true);
        ticks(60);
        // After 60 ticks with both keys held, the stage counters stop at 20 for moving and 10 for
        // jumping.
        assertEquals(20, stage().moveTicks);
        assertEquals(10, stage().jumpTicks);
        assertEquals("holding up jumps once", FLOOR, hero().y);
        key(Canvas.UP, false);
        key(Canvas.RIGHT, false);
        key(Canvas.LEFT, true);
        // Turning round starts again at 1 px per tick.
        assertArrayEquals(new int[] {-1, -1}, steps(2));
        key(Canvas.LEFT, false);
    }

    @Test
    public void walkingIntoEitherEdgeOfTheMapLeavesTheHeroStandingThere() throws Exception {
        fresh(1);
        quiet();
        key(Canvas.LEFT, true);
        ticks(200);
        key(Canvas.LEFT, false);
        ticks(20);
        assertEquals(FLOOR, hero().y);
        // At the left edge x may go down to -2 but stays inside column 0; the right check mirrors
        // this at 320 px.
        assertTrue(hero().x + 2 >= 0 && hero().x < 16);
        key(Canvas.RIGHT, true);
        ticks(300);
        key(Canvas.RIGHT, false);
        ticks(20);
        assertEquals(FLOOR, hero().y);
        assertTrue(hero().x + hero().width - 2 <= 320 && hero().x + hero().width > 304);
        assertEquals(3, game.lives);
    }

    @Test
    public void upJumpsTwentyFourPixelsAndLands() {
        fresh(7);
        tap(Canvas.UP);
        int top = FLOOR;
        for (int i = 0; i < 40; i++) {
            game.tick();
            top = Math.min(top, hero().y);
        }
        // One jump tops out 24 px above FLOOR and is back on it within 40 ticks.
        assertEquals(FLOOR - 24, top);
        assertEquals(FLOOR, hero().y);
    }

    @Test
    public void walkingInLeapModeLeapsAndEndsInModeOne() {
        fresh(7);
        number(2);
        int x = hero().x;
        tap(Canvas.RIGHT);
        int top = FLOOR;
        for (int i = 0; i < 40; i++) {
            game.tick();
            top = Math.min(top, hero().y);
        }
        assertTrue(top <= FLOOR - 20);
        assertTrue(hero().x >= x + 30);
        assertEquals(FLOOR, hero().y);
        assertEquals(1, game.mode);
    }

    @Test
    public void theBalloonRisesToTheCeilingThenModeOneDropsTheHeroBack() {
        fresh(7);   // the switch's fill blocks at row 14 are the ceiling above the start
        number(5);
        int top = FLOOR;
        for (int i = 0; i < 200 && game.mode == 5; i++) {
            game.tick();
            top = Math.min(top, hero().y);
        }
        assertEquals(1, game.mode);
        // 16 * 15 - 3 = 237 is the highest y reached, under the row 14 blocks; the balloon mode is
        // expected to end by itself in mode 1.
        assertEquals(16 * 15 - 3, top);
        ticks(40);
        assertEquals(FLOOR, hero().y);
        assertEquals(3, game.lives);
    }

    /** Off the end of the top floor of level 18 down to the floor at row 13, eleven rows below. */
    private static int fallOffTheTopFloor() {
        place(2, 16, 2);
        key(Canvas.RIGHT, true);
        // y 15 is standing on the top floor, 16 * 2 - 17, so the loop walks until the hero leaves
        // it.
        for (int i = 0; i < 60 && hero().y == 15; i++) {
            game.tick();
        }
        key(Canvas.RIGHT, false);
        int slow = 0;
        for (int i = 0; i < 300; i++) {
            int y = hero().y;
            game.tick();
            // Counts ticks that drop exactly 1 px; the parachute must give more than 50 of them
            // and a plain fall none.
            if (hero().y == y + 1) slow++;
        }
        assertEquals(16 * 13 - 17, hero().y);
        return slow;
    }

    @Test
    public void theParachuteFallsSlowlyAndLandsWithoutHarmInModeOne() throws Exception {
        fresh(18);
        quiet();
        number(6);
        assertTrue(fallOffTheTopFloor() > 50);
        assertEquals(3, game.lives);
        assertEquals(1, game.mode);
    }

    @Test
    public void aFallOfFourRowsIsSafeAndALongerOneHurts() throws Exception {
        fresh(6);
        quiet();
        place(2, 9, 3);
        walkTo(12);
        ticks(40);
        // 16 * 7 - 17 = 95: the hero lands on row 7, four rows below the row 3 start, and keeps
        // all its lives.
        assertEquals(16 * 7 - 17, hero().y);
        assertEquals(3, game.lives);

        fresh(18);
        quiet();
        assertEquals(0, fallOffTheTopFloor());
        assertEquals(2, game.lives);
    }
}
