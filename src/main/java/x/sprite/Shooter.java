/*
 * Runs two hazards that rearm at their start point. Type 2 flies sideways until a wall, a world
 * edge or the player stops it. Type 4 starts falling once its opening animation reaches a set
 * frame, and stops on the ground or at the player. Touching the player hurts it by 100. When
 * gameState.triggerState is 3, a taller box is checked first and removes the hazard without that
 * hit. On removal each spawns an effect (type 9 or 10) and restarts from startX and startY.
 */
package x.sprite;

public final class Shooter extends Sprite {
	private static GameState gameState;
	private static Stage stage;

	private boolean active;
	protected int type;
	private int direction;
	private int startX;
	private int startY;
	private int alive;
	private int timer;

	public Shooter(GameState g, Stage s) {
		super(g.sheet);
		gameState = g;
		stage = s;
		reset();
	}

	public final void setup(int type, int cellX, int cellY, int pathLocation,
			int spawnTriggerX, int spawnTriggerY) {
		setImage(gameState.sheet);
		setPosition(cellX, cellY);
		move(0, 0);
		setDepth(5);
		active = true;
		this.type = type;
		// Type 2 takes its direction from spawnTriggerY: 1 flies left and anything else right. The
		// start point taken from the other arguments is replaced by the cell for types 2 and 4.
		direction = spawnTriggerY;
		startX = pathLocation;
		startY = spawnTriggerX;
		alive = 1;
		timer = 0;
		if (type == 2) {
			setFrame(120, 55, 0, 0);
			setSize(10, 5);
			startX = cellX;
			startY = cellY;
		} else if (type == 4) {
			int randomNumber = GameState.random(10, 50);
			setFrame(120, 44, 3, 0);
			setSize(11, 11);
			setDepth(randomNumber);
			startX = cellX;
			startY = cellY;
		}
		refresh();
	}

	public final void update() {
		// is sprite active?
		if ((x + width > gameState.cameraX - 32)
				&& (x < (gameState.cameraX + gameState.viewWidth) + 32)
				&& (y + height > gameState.cameraY - 16)
				&& (y < (gameState.cameraY + gameState.viewHeight) + 16))
			active = true;
		else if (type != 2 && type != 4) {
			active = false;
			if (alive <= 0) {
				reset();
			}
		}
		if (active) {
			// sprite state and physics
			if (type == 2) {
				if (alive > 0) {
					if (direction == 1) {
						move(-2, 0);
					} else {
						move(2, 0);
					}
					// The next step is tested at mid-height on the leading side; a tile of 9 or
					// less, or leaving the world, ends the flight.
					if ((direction == 1 && gameState.tileAt(x + speedX, y
							+ (height / 2)) <= 9)
							|| (direction == 2 && gameState.tileAt(x + width
									+ speedX, y + (height / 2)) <= 9)
							|| (x + speedX < 0)
							|| ((x + width + speedX) > (gameState.columns * gameState.tileSize))) {
						alive = 0;
						timer = 0;
					}
					// triggerState 3 widens the box by 4 and makes it 15 taller; a code 1 there
					// removes the projectile before the normal check can hurt the player.
					if (gameState.triggerState == 3) {
						int hit = scene.player.collide(type, x, y, width + 4,
								height + 15);
						if (hit == 1) {
							alive = 0;
							timer = 0;
						}
					}
					int hit = scene.player.collide(type, x, y, width, height);
					if (hit == 1) {
						scene.player.hit(100);
						alive = 0;
						timer = 0;
					}
				} else {
					// After removal it waits at its start, non-solid, until timer passes 80, about
					// 80 ticks, then flies again.
					if (timer == 0) {
						scene.spawn(9, x, y, width, height, 0);
						setSolid(false);
						setPosition(startX, startY);
						move(0, 0);
						timer = 1;
					}
					if (timer >= 1) {
						timer++;
					}
					if (timer > 80) {
						setSolid(true);
						alive = 1;
						timer = 0;
					}
				}
			} else if (type == 4) {
				if (alive > 0) {
					// The drop starts falling 3 pixels per tick once its three-frame animation
					// shows the frame at x 142, and the frame is then pinned there while it falls.
					if (frameX == 142 && frameY == 44) {
						move(0, 3);
					}
					if (speedY > 0) {
						setFrame(142, 44, 0, 0);
					}
					// It lands when the tile under the bottom centre of the next step is 9 or
					// less.
					if (gameState.tileAt(x + width / 2, y + height + speedY) <= 9) {
						alive = 0;
						timer = 0;
					}
					if (gameState.triggerState == 3) {
						int hit = scene.player.collide(type, x, y, width,
								height + 15);
						if (hit == 1) {
							alive = 0;
							timer = 0;
						}
					}
					int hit = scene.player.collide(type, x, y, width, height);
					if (hit == 1) {
						scene.player.hit(100);
						alive = 0;
						timer = 0;
					}
				} else {
					// Both steps run in one update, so a type 4 rearms at its start on the same
					// tick it lands, with a new random depth.
					if (timer == 0) {
						scene.spawn(10, x, y, width, height, 0);
						setSolid(false);
						setPosition(startX, startY);
						move(0, 0);
						timer = 1;
					}
					if (timer == 1) {
						int randomNumber = GameState.random(10, 50);
						setSolid(true);
						setFrame(120, 44, 3, 0);
						setSize(11, 11);
						setDepth(randomNumber);
						alive = 1;
						timer = 0;
					}
				}
			}
			if (solid) {
				// is collision detection and response active?
				if (x + width >= gameState.cameraX + 1
						&& x < gameState.cameraX + gameState.viewWidth
						&& y + height >= gameState.cameraY + 1
						&& y < gameState.cameraY + gameState.viewHeight) {
					// A type 2 sitting on its start column is not made solid by this check.
					if ((type != 2) || (type == 2 && x != startX)) {
						setSolid(true);
					}
				} else {
					setSolid(false);
				}
			}
			// update sprite animation
			super.update();
		}
	}
}
