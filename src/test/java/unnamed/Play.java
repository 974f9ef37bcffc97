package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator without a display and takes the Game it shows; the tests
 * stop its loop thread and drive it with keys and ticks, as the loop does.
 */
public abstract class Play {

    static Game game;

    static Game launch() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "x.g.AdventuresOfAggto"});
        Game shown = null;
        // setCurrent reaches the display through the emulator's event thread.
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(50);
            shown = (Game) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        }
        return shown;
    }

    @BeforeClass
    public static void start() throws Exception {
        game = launch();
        game.running = false;
        game.thread.join();
    }

    /** A level from its file, with a new game's lives, score and difficulty. */
    static void fresh(int level) {
        game.lives = 3;
        game.score = 0;
        game.difficulty = 1;
        game.pendingScene = 0;
        game.level = level;
        game.loadLevel();
    }

    static Stage stage() throws Exception {
        Field field = Game.class.getDeclaredField("stage");
        field.setAccessible(true);
        return (Stage) field.get(game);
    }

    /** Stage's pool of that name. */
    static Sprite[] pool(String name) throws Exception {
        Field field = Stage.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Sprite[]) field.get(null);
    }

    /** Takes the bosses and hazards of the level away. */
    static void quiet() throws Exception {
        for (Sprite s : pool("bosses")) s.deactivate();
        for (Sprite s : pool("hazards")) s.deactivate();
    }

    static Player2 hero() {
        return Stage.hero;
    }

    /** Puts the hero on the ground row, centred in the column. */
    static void place(int direction, int column, int groundRow) {
        hero().setup(direction, 16 * column - 2, 16 * groundRow - 17);
        game.tick();
    }

    static void key(int action, boolean down) {
        if (down) {
            game.keyPressed(game.getKeyCode(action));
        } else {
            game.keyReleased(game.getKeyCode(action));
        }
    }

    static void tap(int action) {
        key(action, true);
        game.tick();
        key(action, false);
        game.tick();
    }

    static void number(int n) {
        game.keyPressed(Canvas.KEY_NUM0 + n);
        game.keyReleased(Canvas.KEY_NUM0 + n);
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            game.tick();
        }
    }

    /** Holds the key until the hero's centre reaches the column, or 300 ticks. */
    static void walkTo(int column) {
        int action = hero().x + 10 < 16 * column + 8 ? Canvas.RIGHT : Canvas.LEFT;
        key(action, true);
        for (int i = 0; i < 300 && (hero().x + 10) / 16 != column; i++) {
            game.tick();
        }
        key(action, false);
        ticks(2);
    }

    static int count(String pool, int kind) throws Exception {
        int n = 0;
        for (Sprite s : pool(pool)) {
            if (s.animating && kind(s) == kind) n++;
        }
        return n;
    }

    static Sprite first(String pool, int kind) throws Exception {
        for (Sprite s : pool(pool)) {
            if (s.animating && kind(s) == kind) return s;
        }
        return null;
    }

    static int kind(Sprite s) {
        if (s instanceof Boss) return ((Boss) s).kind;
        if (s instanceof Hazard) return ((Hazard) s).kind;
        if (s instanceof Enemy) return ((Enemy) s).kind;
        if (s instanceof Walker) return ((Walker) s).kind;
        return ((Platform) s).kind;
    }
}
