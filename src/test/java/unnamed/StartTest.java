/*
 * Launches the game, checks it starts on level one with the hero animating and a running loop,
 * then destroys the MIDlet and checks the loop is cleared and stopped.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import x.g.AdventuresOfAggto;

public class StartTest {

    @Test
    public void theMidletShowsTheGameRunningLevelOneAndDestroyEndsTheLoop() throws Exception {
        Game game = Play.launch();
        assertEquals(1, game.level);
        assertTrue(Stage.hero.animating);
        // Kept locally because game.thread is expected to be null after destroyApp.
        Thread loop = game.thread;
        assertTrue(loop.isAlive());
        int frames = game.idleFrames;
        // Gives the loop 400 ms, so idleFrames should pass the earlier snapshot.
        Thread.sleep(400);
        assertTrue("the loop ticks", game.idleFrames > frames);

        ((AdventuresOfAggto) MIDletBridge.getCurrentMIDlet()).destroyApp(true);
        assertNull(game.thread);
        assertFalse(loop.isAlive());
    }
}
