/*
 * Checks that sound effects follow Game.flags[6] and that the HUD changes with score, lives, level
 * and mode. Sound is watched through recording Player proxies put into MusicCanvas's static
 * players array; the HUD is compared as raw pixels of the top 28 rows, painted into an offscreen
 * image.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;

public class SoundHudTest extends Play {

    /** Puts players that note what they are asked to do in the canvas's three slots. */
    private static List<String> recordPlayers() throws Exception {
        final List<String> calls = new ArrayList<String>();
        Player[] players = new Player[3];
        for (int i = 0; i < 3; i++) {
            final int slot = i;
            // Each proxy logs slot, method name and arguments as one string, such as "1
            // setLoopCount [1]", and returns 0 for int methods and null otherwise.
            players[i] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                    new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            calls.add(slot + " " + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                            return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
                        }
                    });
        }
        Field field = MusicCanvas.class.getDeclaredField("players");
        field.setAccessible(true);
        // Setting with a null target works only because the field is static, so these players stay
        // in place for later tests.
        field.set(null, players);
        return calls;
    }

    @Test
    public void effectsPlayOnlyWhenFlagSixIsSet() throws Exception {
        List<String> calls = recordPlayers();
        Game.flags[6] = 0;
        fresh(1);
        quiet();
        // Standing on column 1 of level 1 takes the key, and with the flag cleared slot 1 must
        // never be started.
        place(2, 1, 19);
        assertTrue(game.keyTaken);
        assertFalse(calls.contains("1 start"));

        Game.flags[6] = 1;
        fresh(1);
        quiet();
        place(2, 1, 19);
        assertTrue(calls.contains("1 setLoopCount [1]"));
        assertTrue(calls.contains("1 start"));
    }

    private static int[] hud() {
        game.tick();
        int width = game.getWidth();
        // 28 rows hold both HUD lines, which Game.draw writes at y 2 and y 14.
        Image image = Image.createImage(width, 28);
        game.paint(image.getGraphics());
        int[] pixels = new int[width * 28];
        image.getRGB(pixels, 0, width, 0, 0, width, 28);
        return pixels;
    }

    @Test
    public void theHudShowsScoreLivesLevelAndMode() throws Exception {
        fresh(7);
        int[] shown = hud();
        game.score = 1000;
        assertFalse(Arrays.equals(shown, hud()));
        game.score = 0;
        // Restoring the score must give the very same pixels, so the HUD depends only on these
        // values.
        assertArrayEquals(shown, hud());
        game.lives = 2;
        assertFalse(Arrays.equals(shown, hud()));
        game.lives = 3;
        game.level = 8;
        assertFalse(Arrays.equals(shown, hud()));
        game.level = 7;
        number(3);
        assertFalse(Arrays.equals(shown, hud()));
        // Expecting the first pixels again relies on the mode having been 1 when they were taken.
        number(1);
        assertArrayEquals(shown, hud());
    }
}
