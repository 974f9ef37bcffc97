/*
 * Checks a boss spawned on level 7's floor: shots and then a stomp wear it down, touching it costs
 * a life, and only a beaten boss leaves items. The boss counts as paused while its frameY is 54.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class BossTest extends Play {

    /** A boss on the floor of level 7, pacing about x 110 to 140. */
    private static Sprite boss() throws Exception {
        fresh(7);
        // Spawned the same way loadLevel spawns a level's boss line, at x 120 and y 288.
        Stage.spawnBoss(1, 120, 288, 110, 140, 1);
        return first("bosses", 1);
    }

    private static boolean paused(Sprite boss) {
        return boss.frameY == 54;
    }

    @Test
    public void shotsAndStompsWearTheBossDownItDropsItemsAndComesBack() throws Exception {
        Sprite boss = boss();
        place(2, 3, 19);
        for (int i = 0; i < 40 && !paused(boss); i++) {
            tap(Canvas.FIRE);
            ticks(6);
        }
        assertTrue(paused(boss));
        assertEquals(3, game.lives);

        // Setting the hero 40 px above the paused boss lets it drop onto it, which the test counts
        // as stomping.
        hero().setup(2, boss.x - 3, boss.y - 40);
        for (int i = 0; i < 100 && boss.visible; i++) {
            game.tick();
        }
        assertFalse("beaten", boss.visible);
        game.tick();
        // One tick after a beaten boss hides, three items of kind 5 or 6 are expected; after a
        // touch the other test expects none.
        assertEquals(3, count("pickups", 6) + count("pickups", 5));
        place(2, 1, 19);
        for (int i = 0; i < 320 && !boss.visible; i++) {
            game.tick();
        }
        assertTrue("it comes back", boss.visible);
        ticks(10);
        assertFalse(paused(boss));
    }

    @Test
    public void touchingTheBossCostsALifeAndPausesItUntilItHidesWithoutLoot() throws Exception {
        Sprite boss = boss();
        place(2, 3, 19);
        walkTo(9);
        assertEquals(2, game.lives);
        assertTrue(paused(boss));
        place(2, 1, 19);
        for (int i = 0; i < 210 && boss.visible; i++) {
            game.tick();
        }
        assertFalse(boss.visible);
        game.tick();
        assertEquals(0, count("pickups", 6) + count("pickups", 5));
    }
}
