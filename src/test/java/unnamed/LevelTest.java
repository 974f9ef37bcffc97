/*
 * Loads all 18 levels through fresh and checks what their files place: ground under the hero,
 * exactly one key tile 23 with the first kind-8 pickup, the marker, above it, and the walk from
 * key to door to the next level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelTest extends Play {

    @Test
    public void everyLevelLoadsWithTheHeroOnTheGroundAndTheMarkerOverItsKey() throws Exception {
        for (int level = 1; level <= 18; level++) {
            fresh(level);
            ticks(3);
            // The tile under the hero's feet, 6 px in from its left edge, must have an id from 0
            // to 9.
            assertTrue(game.tileAt(hero().x + 6, hero().y + hero().height) <= 9);
            int keys = 0;
            for (int row = 0; row < 20; row++) {
                for (int col = 0; col < 20; col++) {
                    if (game.tileAt(col * 16, row * 16) == 23) {
                        keys++;
                        // The marker's centre, x + 6, divided by the 16 px tile width must give
                        // the key's column.
                        assertEquals("level " + level, col, (first("pickups", 8).x + 6) / 16);
                    }
                }
            }
            assertEquals(1, keys);
        }
        // Outside the map, the nearest cell inside it: the floor goes on past the edges.
        assertEquals(0, game.tileAt(-17, 319));
        assertEquals(0, game.tileAt(320, 319));
        assertEquals(0, game.tileAt(0, 320));
        assertEquals(game.tileAt(0, 0), game.tileAt(0, -17));
        assertEquals(0, game.tileAt(319, 319));
    }

    @Test
    public void takingTheKeyGivesAThousandPointsAndMovesTheMarkerToTheDoor() throws Exception {
        fresh(1);
        quiet();
        walkTo(1);
        assertTrue(game.keyTaken);
        assertEquals(24, game.tileAt(16, 18 * 16));
        ticks(40);
        assertEquals(1000, game.score);
        assertEquals(290, first("pickups", 8).x);
    }

    @Test
    public void levelTwoPlaysFromStartToDoorAndTheNextLevelFollows() throws Exception {
        fresh(2);
        quiet();
        place(2, 17, 19);
        // Mode 4 at the door column without the key must leave doorOpen false.
        number(4);
        game.tick();
        assertFalse("no key, no door", game.doorOpen);

        fresh(2);
        quiet();
        walkTo(8);
        key(Canvas.RIGHT, true);
        tap(Canvas.UP);
        ticks(30);
        walkTo(17);
        assertTrue(game.keyTaken);
        number(4);
        game.tick();
        assertTrue(game.doorOpen);
        assertEquals(16, game.tileAt(17 * 16, 17 * 16));
        assertEquals(3, count("pickups", 6) + count("pickups", 5));
        int score = game.score;
        // 150 ticks match the doorTicks wait in Game.tick, after which level % 18 + 1 turns 2 into
        // 3.
        ticks(150);
        assertEquals(3, game.level);
        assertFalse(game.doorOpen);
        assertEquals(3, game.lives);
        assertTrue(game.score >= score);
    }
}
