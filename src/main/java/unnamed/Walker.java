/*
 * Short-lived hopping actor of kind 3 or 4 that moves sideways at speed 3, kind 3 toward negative
 * x and kind 4 toward positive x. Each tick it takes its vertical velocity from Stage.walkOffsets.
 * While it chases and the hero walks, it adds the hero's horizontal velocity to its own. The hop
 * ends when the offsets run out or the tile under its leading bottom corner is 9 or less. On the
 * next update, or at once on event 100, it frees its slot and spawns a kind 3 Platform over its
 * box. overlaps acts as its hit test only during the hop.
 */
package unnamed;

public final class Walker extends Sprite {

    // Fields
    private static Game  game;
    private static Stage stage;

    public int kind;
    /**
     * 0 while hopping and 1 once the hop has ended; activate resets it to 0.
     */
    private int phase;

    private int walkIndex;

    /**
     * Starts true on activation and, once cleared, stays false until the next activate.
     */
    private boolean chasing;

    // Constructor
    public Walker(Game game, Stage stage) {
        super(game.spriteSheet);
        this.game   = game;
        this.stage  = stage;
        deactivate();
    }

    // Activate
    public final void activate(int kind, int x, int y) {
        image       = game.spriteSheet;
        setPosition(x, y);
        setVelocity(0, 0);
        frameDelay  = 5;
        this.kind   = kind;
        phase       = 0;
        walkIndex   = 0;

        chasing     = true;

        if (kind == 3) {
            setAnimation(151, 32, 0, 0);
            setSize(14, 8);
        } else if (kind == 4) {
            setAnimation(165, 32, 0, 0);
            setSize(14, 8);
        }
        activate();
    }

    // Update
    public final void update() {
        // Movement
        if (kind == 3 || kind == 4) {
            if (phase == 0) {
                // Cleared on the first moving tick while the hero stands. A walker released this
                // way keeps its plain speed for the rest of its hop.
                if (velocityX != 0 && Stage.hero.standing) {
                    chasing = false;
                }
                if (kind == 3) {
                    if (chasing && Stage.hero.walking) {
                        // Speed is relative to the hero. With hero velocityX 2, kind 3 gets -1 and
                        // kind 4 gets 5, each differing from the hero's velocity by 3.
                        setVelocity(-(3 - Stage.hero.velocityX), stage.walkOffsets[walkIndex]);
                    } else {
                        setVelocity(-3, stage.walkOffsets[walkIndex]);
                    }
                    if (walkIndex < stage.walkOffsets.length) {
                        walkIndex++;
                    }
                } else if (kind == 4) {
                    if (chasing && Stage.hero.walking) {
                        setVelocity(3 + Stage.hero.velocityX, stage.walkOffsets[walkIndex]);
                    } else {
                        setVelocity(3, stage.walkOffsets[walkIndex]);
                    }
                    if (walkIndex < stage.walkOffsets.length) {
                        walkIndex++;
                    }
                }
                // Switching phase on the tick walkIndex reaches 16 means the next update never
                // reads past the table's last entry.
                if (walkIndex >= stage.walkOffsets.length) {
                    phase   = 1;
                }
                // Kind 3 tests its bottom-left corner and kind 4 its bottom-right, the side it
                // moves toward.
                if ((kind == 3 && (game.tileAt(x, y + height) <= 9)) || (kind == 4 && (game.tileAt(x + width, y + height) <= 9))) {
                    phase   = 1;
                }
            } else {
                deactivate();
                // The kind 3 platform is centred on this 14 by 8 box, so its 17 by 15 cell starts
                // 1 pixel left and 3 pixels up.
                Stage.spawnPlatform(3, x, y, width, height);
            }
        }
        // Event
        if (animating) {
            if (x + width >= game.scrollX + 1 && x < game.scrollX + game.viewWidth && y + height >= game.scrollY + 1 && y < game.scrollY + game.viewHeight) {
                visible = true;
            } else {
                visible = false;
            }
        }
        super.update();
    }

    // Check collision with a box
    public final boolean overlaps(int x, int y, int w, int h) {
        if (animating && phase == 0) {
            // The box's span from x to x + 2*(w/2) must meet the walker's horizontal span, and the
            // walker's bottom edge must lie between y and y + h. Example: box (10, 50, 20, 10) and
            // a 14 by 8 walker at (25, 45) hit, since the bottom 53 lies in 50 to 60, 25 is at
            // most 30 and 39 is at least 10.
            if (this.x - w / 2 <= x + w / 2 && this.x + width + w / 2 >= x + w / 2 && this.y + height <= y + h && this.y + height >= y) {
                return true;
            }
        }
        return false;
    }

    // Handle events
    public final void handleEvent(int event) {
        // Event 100 ends the walker at once, the same way a finished hop does; other event values
        // are ignored.
        if (event == 100) {
            deactivate();
            Stage.spawnPlatform(3, x, y, width, height);
        }
    }
}
