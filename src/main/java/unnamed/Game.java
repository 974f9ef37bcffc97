package unnamed;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game canvas. Owns the map, the camera and the Stage, and runs the loop thread: one tick
 * updates the stage and the level checks, then draws. Number keys 1..7 choose the hero's mode.
 */
public final class Game extends MusicCanvas implements Runnable {

    // Fields
    public static int[]     flags   = new int[] {
        0, 0, 0, 0, 0, 0, 1
    };
    private static Random   random  = new Random();

    public boolean  running;
    public Thread   thread;

    public Image    spriteSheet;
    private Image   tileStrip;
    private Stage   stage;
    private byte[][] map;

    public int      scrollX;
    public int      scrollY;
    public int      viewWidth;
    public int      viewHeight;
    public int      originX;
    public int      originY;
    public int      tileWidth   = 16;
    public int      tileHeight  = 16;
    public int      mapCols     = 20;

    public int      level;
    public int      mode;
    public int      lives;
    public int      score;
    public int      difficulty;
    public int      idleFrames;
    public int      idleTime;
    public int      pendingScene;
    public boolean  keyTaken;
    public boolean  doorOpen;
    private int     doorTicks;

    // Constructor
    public Game(MIDlet midlet) {
        super();
    }

    // Load what is missing and start the loop
    public void init() {
        // Runs on every start of the MIDlet, so only what is not there yet is made.
        try {
            if (spriteSheet == null) {
                spriteSheet = Image.createImage("/x/g/sprites.png");
                tileStrip   = Image.createImage("/x/g/tiles.png");
            }
        } catch (Exception exception) {
            System.out.println(exception);
        }
        loadAllTracks();
        updateView();
        if (stage == null) {
            // Stage's constructor resets for the current level.
            level   = 1;
            stage   = new Stage(this);
            newGame();
        }
        if (thread == null) {
            running = true;
            thread  = new Thread(this);
            thread.start();
        }
    }

    // Game loop, about 20 ticks a second
    public void run() {
        while (running) {
            long start  = System.currentTimeMillis();
            tick();
            long wait   = 50 - (System.currentTimeMillis() - start);
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException exception) {}
            }
        }
    }

    // One tick: update, level checks, draw
    final void tick() {
        if (pendingScene == 5) {
            // Game over: the stage stands still until FIRE starts a new game.
            if (stage.keys[3]) {
                newGame();
            }
        } else {
            stage.update();
            if (doorOpen && ++doorTicks >= 150) {
                // After the door's items have had their time, the next level; 18 wraps to 1.
                level   = level % 18 + 1;
                loadLevel();
            }
        }
        draw(getGraphics());
        flushGraphics();
    }

    // Start a new game at level 1
    private void newGame() {
        lives           = 3;
        score           = 0;
        difficulty      = 1;
        level           = 1;
        pendingScene    = 0;
        loadLevel();
    }

    // Load the current level: map rows, then one actor a line
    void loadLevel() {
        String[] lines  = readLines("/x/g/level" + level + ".txt");
        map             = new byte[20][];
        for (int row = 0; row < map.length; row++) {
            map[row]    = new byte[mapCols];
            for (int col = 0; col < mapCols; col++) {
                map[row][col]   = (byte) (lines[row].charAt(col) - 'A');
            }
        }
        stage.reset();
        for (int i = map.length; i < lines.length; i++) {
            int[] v = parseNumbers(lines[i]);
            if (v[0] == 0) {
                Stage.hero.setup(v[1], v[2], v[3]);
            } else if (v[0] == 1) {
                Stage.spawnBoss(1, v[1], v[2], v[3], v[4], v[5]);
            } else if (v[0] == 2) {
                Stage.spawnHazard(2, v[1], v[2], 0, 0, v[3]);
            } else if (v[0] == 4) {
                Stage.spawnHazard(4, v[1], v[2], 0, 0, 0);
            }
        }
        keyTaken    = false;
        doorOpen    = false;
        doorTicks   = 0;
        scrollX     = 0;
        scrollY     = 0;
        scroll(3, Stage.hero.x + Stage.hero.width / 2 - viewWidth / 2, false);
        scroll(5, Stage.hero.y + Stage.hero.height / 2 - viewHeight / 2, false);
    }

    // Read a text resource as its non-empty lines
    private String[] readLines(String name) {
        StringBuffer    text    = new StringBuffer();
        try {
            InputStream stream  = getClass().getResourceAsStream(name);
            int         c;
            while ((c = stream.read()) != -1) {
                text.append((char) c);
            }
            stream.close();
        } catch (Exception exception) {
            System.out.println(exception + " " + name);
        }
        Vector      lines   = split(text.toString(), '\n');
        String[]    result  = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    // Numbers separated by single spaces
    private static int[] parseNumbers(String line) {
        Vector  parts   = split(line, ' ');
        int[]   values  = new int[6];
        for (int i = 0; i < parts.size(); i++) {
            values[i]   = Integer.parseInt((String) parts.elementAt(i));
        }
        return values;
    }

    // The non-empty, trimmed pieces of text between separators
    private static Vector split(String text, char separator) {
        Vector  pieces  = new Vector();
        int     start   = 0;
        for (int i = 0; i <= text.length(); i++) {
            if (i == text.length() || text.charAt(i) == separator) {
                String piece    = text.substring(start, i).trim();
                if (piece.length() > 0) {
                    pieces.addElement(piece);
                }
                start   = i + 1;
            }
        }
        return pieces;
    }

    // Random number, both ends included
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    // Tile id under a map pixel; outside the map the nearest cell inside it
    public int tileAt(int px, int py) {
        return map[Math.max(0, Math.min(map.length - 1, py / tileHeight))][Math.max(0, Math.min(mapCols - 1, px / tileWidth))];
    }

    // Write one map cell
    public void setTile(int tile, int col, int row) {
        map[row][col]   = (byte) tile;
    }

    // Move the camera: 2/3 horizontally, 4/5 vertically, kept inside the map
    public void scroll(int direction, int amount, boolean flag) {
        if (direction == 2 || direction == 3) {
            scrollX = Math.max(0, Math.min(scrollX + amount, mapCols * tileWidth - viewWidth));
        } else if (direction == 4 || direction == 5) {
            scrollY = Math.max(0, Math.min(scrollY + amount, map.length * tileHeight - viewHeight));
        }
    }

    // Draw the first length characters of text at screen x, y
    public void drawString(Graphics graphics, String text, int x, int y, int length, int font) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0xFFFFFF);
        graphics.drawSubstring(text, 0, length, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Fit the view to the screen, centring a map smaller than the screen
    private void updateView() {
        updateScreenSize();
        viewWidth   = Math.min(screenWidth, mapCols * tileWidth);
        viewHeight  = Math.min(screenHeight, 20 * tileHeight);
        originX     = (screenWidth - viewWidth) / 2;
        originY     = (screenHeight - viewHeight) / 2;
        if (map != null) {
            scroll(2, 0, false);
            scroll(4, 0, false);
        }
    }

    protected void sizeChanged(int w, int h) {
        updateView();
    }

    // Keys
    protected void keyPressed(int keyCode) {
        if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM7) {
            mode    = keyCode - KEY_NUM0;
        }
        setKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        setKey(keyCode, false);
    }

    private void setKey(int keyCode, boolean value) {
        switch (getGameAction(keyCode)) {
            case LEFT: {
                stage.setKey(0, value);
                break;
            }
            case RIGHT: {
                stage.setKey(1, value);
                break;
            }
            case UP: {
                stage.setKey(2, value);
                break;
            }
            case FIRE: {
                stage.setKey(3, value);
                break;
            }
        }
    }

    // Draw tiles, actors and the HUD
    private void draw(Graphics graphics) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        for (int row = scrollY / tileHeight; row <= (scrollY + viewHeight - 1) / tileHeight; row++) {
            for (int col = scrollX / tileWidth; col <= (scrollX + viewWidth - 1) / tileWidth; col++) {
                drawImageClipped(graphics, tileStrip, map[row][col] * tileWidth, 0, tileWidth, tileHeight,
                        originX + col * tileWidth - scrollX, originY + row * tileHeight - scrollY);
            }
        }
        Stage.render(graphics);
        String hud  = "SCORE " + score + "  LIVES " + lives;
        drawString(graphics, hud, 2, 2, hud.length(), 1);
        hud         = "LEVEL " + level + "  MODE " + mode;
        drawString(graphics, hud, 2, 14, hud.length(), 1);
        if (pendingScene == 5) {
            drawString(graphics, "GAME OVER", getWidth() / 2 - 30, getHeight() / 2, 9, 1);
        }
    }
}
