/*
 * Handles three trigger sprites. Type 1 owns gameState.triggerState: it sets the state to 1 on
 * setup, and returns it from 5 to 1 when the point 18 pixels below its top leaves the world or
 * lies on a tile of 9 or less or tile 21. Types 2 and 3 play one animation row and reset at its
 * last column. Unlike the other sprites in this package, update has no off-screen check.
 */
package x.sprite;

public final class Trigger extends Sprite {
	private static GameState gameState;
	private static Stage stage;

	protected int type;

	public Trigger(GameState g, Stage s) {
		super(g.sheet);
		gameState = g;
		stage = s;
		reset();
	}

	public final void setup(int type, int cellX, int cellY, int alignWidth,
			int alignHeight) {
		setImage(gameState.sheet);
		setPosition(cellX, cellY);
		move(0, 0);
		setDepth(5);
		this.type = type;
		if (type == 1) {
			gameState.triggerState = 1;
		} else if (type == 2) {
			setFrame(51, 44, 3, 0);
			setSize(23, 9);
		} else if (type == 3) {
			setFrame(0, 44, 3, 0);
			setSize(17, 15);
		}
		// Centres type 3 in the alignWidth by alignHeight box, halving both sizes as Enemy.setup
		// does.
		if (type == 3) {
			if (alignWidth > 0) {
				if (width > alignWidth) {
					x = cellX - (width / 2 - alignWidth / 2);
				} else if (width < alignWidth) {
					x = cellX + (alignWidth / 2 - width / 2);
				}
			}
			if (alignHeight > 0) {
				if (height > alignHeight) {
					y = cellY - (height / 2 - alignHeight / 2);
				} else if (height < alignHeight) {
					y = cellY + (alignHeight / 2 - height / 2);
				}
			}
		}
		refresh();
	}

	public final void update() {
		if (type == 1) {
			// The y + 18 < 0 test catches a point above the world's top without consulting the
			// tile.
			if (gameState.triggerState == 5
					&& (y + 18 < 0
							|| gameState.tileAt(x + width / 2, y + 18) <= 9 || gameState
							.tileAt(x + width / 2, y + 18) == 21)) {
				gameState.triggerState = 1;
			}
		} else if (type == 2) {
			// The animation ends once frameX reaches the last column and frameIndex reaches
			// frameCount.
			if ((frameX >= frameStartX + width * (frameColumns - 1))
					&& frameIndex >= frameCount) {
				reset();
			}
		} else if (type == 3) {
			if ((frameX >= frameStartX + width * (frameColumns - 1))
					&& frameIndex >= frameCount) {
				reset();
			}
		}
		if (solid) {
			// is collision detection and response active?
			if (x + width >= gameState.cameraX + 1
					&& x < gameState.cameraX + gameState.viewWidth
					&& y + height >= gameState.cameraY + 1
					&& y < gameState.cameraY + gameState.viewHeight) {
				setSolid(true);
			} else {
				setSolid(false);
			}
		}
		// update sprite animation
		super.update();
	}
}
