/*
 * Drops items by hand at the hero and checks the points and difficulty they give, and that an item
 * nobody takes disappears.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ItemTest extends Play {

    private static Sprite drop(int kind, int x) throws Exception {
        Stage.spawnPickup(kind, x, hero().y, hero().width, hero().height, 0);
        return first("pickups", kind);
    }

    @Test
    public void collectedItemsAddTheirPointsAndTheRareOneRaisesTheDifficulty() throws Exception {
        fresh(7);
        Sprite item = drop(6, hero().x);
        // frameX tells which bonus the kind-6 item carries: 214 means 500, 202 means 1000, any
        // other frame 1500.
        int bonus = item.frameX == 214 ? 500 : item.frameX == 202 ? 1000 : 1500;
        ticks(60);
        int roll = game.score - bonus;
        // On top of the bonus, a further amount of 50 or a hundred from 100 to 500 is accepted.
        assertTrue("roll " + roll, roll == 50 || roll % 100 == 0 && roll >= 100 && roll <= 500);

        int score = game.score;
        drop(5, hero().x);
        ticks(60);
        assertEquals(score + 100, game.score);
        assertEquals(2, game.difficulty);
    }

    @Test
    public void anItemNobodyTakesVanishesWithoutPoints() throws Exception {
        fresh(7);
        drop(6, hero().x + 120);
        // Dropped 120 px away so it is never taken; still there after 149 ticks, gone by 209.
        ticks(149);
        assertEquals(1, count("pickups", 6));
        ticks(60);
        assertEquals(0, count("pickups", 6));
        assertEquals(0, game.score);
    }
}
