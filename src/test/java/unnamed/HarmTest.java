/*
 * Covers what takes the hero's lives: level 2's hurting floor, level 1's shooter and a drip, the
 * last life, and the classes Player2.collide returns. Loops stop at the first change in
 * game.lives, so each check sees exactly one hit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HarmTest extends Play {

    /** Walks right on level 2 until the hurting floor at columns 9 and 10 takes a life. */
    private static void walkOntoTheHurtingFloor(int lives) throws Exception {
        fresh(2);
        quiet();
        place(2, 7, 19);
        // Lives are set after fresh, so a caller can start from one and reach game over.
        game.lives = lives;
        key(Canvas.RIGHT, true);
        for (int i = 0; i < 100 && game.lives == lives; i++) {
            game.tick();
        }
        key(Canvas.RIGHT, false);
    }

    @Test
    public void theHurtingFloorCostsALifeAndTheHeroBlinks() throws Exception {
        walkOntoTheHurtingFloor(3);
        assertEquals(2, game.lives);
        assertTrue(hero().hurt);
        // Message 100 is sent by hand in place of a shot in the same update; the hero is already
        // hurt, so lives must not drop again.
        hero().handleMessage(100);  // a shot landing in the same update
        assertEquals("one hit window, one life", 2, game.lives);
        Set<Integer> blinks = new HashSet<Integer>();
        // Three ticks are expected to show three different blink frames.
        for (int i = 0; i < 3; i++) {
            game.tick();
            blinks.add(hero().blinkFrame);
        }
        assertEquals(3, blinks.size());
        ticks(55);
        assertEquals("one life for one blink window", 2, game.lives);
    }

    @Test
    public void shootersAndDripsHurtComeBackAndTheShieldStopsThem() throws Exception {
        fresh(1);   // the shooter at the left end fires right along the floor
        // Bosses are removed but the hazards stay, so the shooter is the only danger.
        for (Sprite s : pool("bosses")) s.deactivate();
        place(2, 4, 19);
        Sprite shot = first("hazards", 2);
        for (int i = 0; i < 100 && game.lives == 3; i++) {
            game.tick();
        }
        assertEquals(2, game.lives);
        ticks(85);
        assertTrue("the shooter fires again", shot.x > 2);
        // Mode 3 is the shield of the test name; a new shooter at x 200 on the floor fires at the
        // hero for 150 ticks without a life lost.
        number(3);
        Stage.spawnHazard(2, 200, 292, 0, 0, 1);
        ticks(150);
        assertEquals(2, game.lives);

        fresh(1);
        quiet();
        Stage.spawnHazard(4, 250, 208, 0, 0, 0);
        Sprite drip = first("hazards", 4);
        // The hero stands 5 px left of the drip with its feet on the row 19 floor (16 * 19 - 17),
        // so the drip falls onto it.
        hero().setup(2, drip.x - 5, 16 * 19 - 17);
        for (int i = 0; i < 400 && game.lives == 3; i++) {
            game.tick();
        }
        assertEquals(2, game.lives);
        game.tick();
        assertEquals("the drip is back at its home", 208, drip.y);
        number(3);
        ticks(400);
        assertEquals(2, game.lives);
    }

    @Test
    public void losingTheLastLifeEndsTheGameAndFireStartsANewOne() throws Exception {
        walkOntoTheHurtingFloor(1);
        assertEquals(0, game.lives);
        // Game.tick treats pendingScene 5 as game over: it stops updating the stage and only FIRE,
        // through newGame, starts again.
        ticks(45);
        assertEquals(5, game.pendingScene);
        int x = hero().x;
        key(Canvas.LEFT, true);
        ticks(5);
        assertEquals("the stage stands still", x, hero().x);
        key(Canvas.LEFT, false);
        game.score = 500;
        tap(Canvas.FIRE);
        assertEquals(0, game.pendingScene);
        assertEquals(3, game.lives);
        assertEquals(0, game.score);
        assertEquals(1, game.level);
        assertFalse(hero().dead);
    }

    @Test
    public void collisionClasses() {
        fresh(7);
        Player2 h = hero();
        int x = h.x;
        int y = h.y;
        // A 1x1 probe hits at x + 15 but not at x + 16, so the box reaches 15 px into the hero.
        assertEquals("box inset 6 px", 1, h.collide(2, x + 15, y + 6, 1, 1));
        assertEquals(0, h.collide(2, x + 16, y + 6, 1, 1));
        assertEquals(0, h.collide(4, x + 6, y + 12, 1, 1));
        // Class 2 is a side touch and 3 a stomp, told apart by where the 20x16 box starts: y + 5
        // against y + 14.
        assertEquals("side contact at the feet", 2, h.collide(1, x, y + 5, 20, 16));
        assertEquals("stomp from above", 3, h.collide(1, x, y + 14, 20, 16));
        game.mode = 5;
        assertEquals("no stomp under the balloon", 0, h.collide(1, x, y + 14, 20, 16));
        h.dead = true;
        assertEquals(0, h.collide(2, x + 10, y + 8, 4, 4));
    }
}
