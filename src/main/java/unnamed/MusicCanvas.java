/*
 * Full-screen canvas base that publishes the screen size in public statics, draws sprite-sheet
 * cells by offsetting an image under a clip, and plays background MIDI. Three Player slots are
 * shared by every instance. loadAllTracks fills them and playSound drives them, remembering the
 * started slot in currentTrack. playSound does nothing for a slot until it has been filled. Each
 * drawing helper leaves its clip set on the Graphics, so later drawing on that context stays
 * clipped unless the caller resets it.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public abstract class MusicCanvas extends GameCanvas implements PlayerListener {

    // Fields
    public static boolean   doubleBuffered;
    public static int       screenWidth;
    public static int       screenHeight;

    /**
     * Static, so loaded tracks outlive any one canvas. After loadAllTracks, slots 1 and 2 may hold
     * the very same Player object as slot 0.
     */
    private static Player[] players = new Player[3];
    /**
     * Index of the slot last started by playSound, or -1 when none has been started or stopTrack
     * has cleared it.
     */
    private static int      currentTrack;

    // Constructor
    public MusicCanvas() {
        super(false);
        setFullScreenMode(true);
        doubleBuffered  = isDoubleBuffered();
        screenWidth     = getWidth();
        screenHeight    = getHeight();
        currentTrack    = -1;
    }

    // Update screen dimensions
    public final void updateScreenSize() {
        screenWidth     = getWidth();
        screenHeight    = getHeight();
    }

    // Draw image with source offset clipped to cell
    public final void drawImageClipped(Graphics graphics, Image image, int x, int y, int cellW, int cellH, int x2, int y2) {
        // The draw is skipped when the cell lies wholly off screen. Its right edge x2+cellW must
        // reach at least 1 and its left edge x2 must not pass the width, and the same holds
        // vertically.
        if (image != null && x2 + cellW >= 1 && x2 <= getWidth() && y2 + cellH >= 1 && y2 <= getHeight()) {
            graphics.setClip(x2, y2, cellW, cellH);
            // Shifting the whole image by the source offset puts source pixel (x, y) at (x2, y2),
            // and the clip then exposes just that cell. For example, a cell at (51, 44) drawn at
            // (10, 20) places the image at (-41, -24). MIDP treats anchor 0 as top-left.
            graphics.drawImage(image, x2 - x, y2 - y, 0);
        }
    }

    // Draw image with source offset and clip, at destination position
    public static void drawImageAt(Graphics graphics, Image image, int x, int y, int cellW, int cellH, int x2, int y2) {
        if (image != null) {
            graphics.setClip(x2, y2, cellW, cellH);
            graphics.drawImage(image, x2 - x, y2 - y, 0);
        }
    }

    // Draw image clipped to a specific clip rectangle
    public static void drawImageWithClip(Graphics graphics, Image image, int clipX, int clipY, int clipW, int clipH, int x, int y) {
        if (image != null) {
            graphics.setClip(clipX, clipY, clipW, clipH);
            // Unlike the cell helpers, x and y are where the image's top-left corner lands, not a
            // source offset.
            graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    // PlayerListener callback
    public synchronized void playerUpdate(Player player, String event, Object data) {}

    // Load MIDI music
    private Player loadMidi(String fileName, String extension, String format) {

        Object      object  = null;
        InputStream stream  = null;
        Player      player  = null;

        try {
            // Only .mid names produce a player; anything else returns null. Any failure closes the
            // partial player and the stream and returns null, leaving the slot empty.
            stream  = getClass().getResourceAsStream("/x/g/" + fileName + extension);
            if (extension.equals(".mid")) {
                player  = Manager.createPlayer(stream, format);
                player.addPlayerListener(this);
                player.prefetch();
                player.realize();
            }
        } catch (Exception exception) {
            System.out.println(exception + " " + fileName + extension);
            if (player != null) {
                player.close();
                player  = null;
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception closeException) {}
            }
        }
        return player;
    }

    // Play track by index (0-2)
    public static void playSound(int trackIndex, int loopCount) {
        if (trackIndex >= 0 && trackIndex <= 2) {
            try {
                // While the tracked slot is still STARTED, any request is dropped, even for a
                // different index. A new track begins only after the current one ends or is
                // stopped.
                if (currentTrack >= 0 && currentTrack <= 2 && players[currentTrack] != null && players[currentTrack].getState() == Player.STARTED) {
                    return;
                }
                // With currentTrack at -1 this does nothing, because stopTrack ignores
                // out-of-range indices.
                stopTrack(currentTrack);
                synchronized (players) {
                    if (players[trackIndex] != null) {
                        // The loop count has to be set before start, since a STARTED player
                        // rejects setLoopCount; a value of -1 loops until stopped.
                        players[trackIndex].setLoopCount(loopCount);
                        players[trackIndex].start();
                        // Set only after start returns, so a MediaException leaves currentTrack as
                        // it was.
                        currentTrack    = trackIndex;
                    }
                }
            } catch (MediaException exception) {}
        }
    }

    // Stop track by index (0-2)
    private static void stopTrack(int trackIndex) {
        if (trackIndex >= 0 && trackIndex <= 2) {
            try {
                synchronized (players) {
                    if (players[trackIndex] != null) {
                        players[trackIndex].stop();
                        // Cleared only when the slot held a player; an empty slot leaves
                        // currentTrack unchanged.
                        currentTrack    = -1;
                    }
                }
            } catch (Exception exception) {}
        }
    }

    // Load all MIDI tracks
    public final void loadAllTracks() {
        for (int i = 0; i <= 2; i++) {
            try {
                if (players[i] == null) {
                    // Slots 0 to 2 load sonido1 to sonido3. Filled slots are kept, so a repeated
                    // call loads only what is still missing.
                    players[i]  = loadMidi("sonido" + (i + 1), ".mid", "audio/midi");
                }
            } catch (Exception exception) {
                System.out.println(exception);
            }
        }
        // Slot 0 is the fallback, so a missing second or third track plays the first track's
        // Player. If slot 0 failed too, these slots stay null.
        for (int i = 1; i <= 2; i++) {
            try {
                if (players[i] == null) {
                    players[i]  = MusicCanvas.players[0];
                }
            } catch (Exception exception) {
                System.out.println(exception);
            }
        }
    }
}
