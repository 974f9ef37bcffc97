package unnamed;

/**
 * Pooled sprite. Kind 1 is the hero overlay and changes game.mode. Kinds 2 and 3 are one-shot
 * animations that free their slot after the last frame.
 */
public final class Platform extends Sprite {

    // Fields
    private static Game  game;
    private static Stage stage;

    public int  kind;

    // Constructor
    public Platform(Game game, Stage stage) {
        super(game.spriteSheet);
        this.game   = game;
        this.stage  = stage;
        deactivate();
    }

    // Activate
    public final void activate(int kind, int x, int y, int width, int height) {
        image       = game.spriteSheet;
        setPosition(x, y);
        setVelocity(0, 0);
        frameDelay  = 5;
        this.kind   = kind;
        if (kind == 1) {
            // Kind 1 sets no frame or size here; Stage.updateStateSprite supplies them every tick.
            game.mode  = 1;
        } else if (kind == 2) {
            setAnimation(51, 44, 3, 0);
            setSize(23, 9);
        } else if (kind == 3) {
            setAnimation(0, 44, 3, 0);
            setSize(17, 15);
        }
        // Centres kind 3 on the given box using integer halves. With this.width 17 and width 14, x
        // becomes x - (8 - 7) = x - 1.
        if (this.kind == 3) {
            if (width > 0) {
                if (this.width > width) {
                    this.x  = x - (this.width / 2 - width / 2);
                } else if (this.width < width) {
                    this.x  = x + (width / 2 - this.width / 2);
                }
            }
            if (height > 0) {
                if (this.height > height) {
                    this.y  = y - (this.height / 2 - height / 2);
                } else if (this.height < height) {
                    this.y  = y + (height / 2 - this.height / 2);
                }
            }
        }
        activate();
    }

    // Update
    public final void update() {
        // Event
        if (kind == 1) {
            // In mode 5 the mode reverts to 1 once the point 18 pixels below the overlay's top
            // is above the map, or its tile is 9 or less, or is 21.
            if (game.mode == 5 && (y + 18 < 0 || game.tileAt((x + width / 2), y + 18) <= 9 || game.tileAt((x + width / 2), y + 18) == 21)) {
                game.mode  = 1;
            }
        } else if (kind == 2) {
            // Deactivates only after the last frame has been shown for its full delay.
            if (frameX >= (baseFrameX + width * (frameCountX - 1)) && frameTimer >= frameDelay) {
                deactivate();
            }
        } else if (kind == 3) {
            if (frameX >= (baseFrameX + width * (frameCountX - 1)) && frameTimer >= frameDelay) {
                deactivate();
            }
        }
        if (animating) {
            // Visible while at least one pixel overlaps the view.
            if (x + width >= game.scrollX + 1 && x < game.scrollX + game.viewWidth && y + height >= game.scrollY + 1 && y < game.scrollY + game.viewHeight) {
                visible = true;
            } else {
                visible = false;
            }
        }
        super.update();
    }
}
