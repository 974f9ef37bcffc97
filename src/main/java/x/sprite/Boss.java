/*
 * Drives one boss sprite of type 1 through a phase counter that starts at 8 and moves downward. In
 * phase 6 and above it wanders between leftLimit and rightLimit, picking a new gait at random
 * every 31 ticks, and each bullet that overlaps it lowers the phase by one. A player collision
 * code of 2 hurts the player and jumps it to phase 5. Phases 3 to 5 hold it still in a stunned
 * frame, and phases 0 to 2 run timed spawn sequences until phase 0 restores phase 8. Only type 1
 * has behaviour in update.
 */
package x.sprite;

public final class Boss extends Sprite {
	/**
	 * These fields are static, so each construction replaces them for every Boss instance.
	 */
	private static GameState gameState;
	private static Stage stage;

	private boolean active;
	protected int type;
	private int variant;
	private int facing;
	private int leftLimit;
	private int rightLimit;
	private int phase;
	private int timer;

	public Boss(GameState g, Stage s) {
		super(g.sheet);
		gameState = g;
		stage = s;
		reset();
	}

	public final void setup(int type, int cellX, int cellY, int leftLimit,
			int rightLimit, int movement) {
		setImage(gameState.sheet);
		setPosition(cellX, cellY);
		move(0, 0);
		setDepth(5);
		active = true;
		this.type = type;
		variant = movement;
		// The movement argument seeds both the gait and the facing; facing 1 walks left with
		// negative speed and any other value walks right.
		facing = this.variant;
		this.leftLimit = leftLimit;
		this.rightLimit = rightLimit;
		// Phase 8 with timer 0 is the wandering state; three bullet hits (8, 7, 6) bring it to the
		// stunned phase 5.
		phase = 8;
		timer = 0;
		if (type == 1) {
			setFrame(0, 28, 0, 0);
			setSize(25, 16);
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
		else
			active = false;
		if (active) {
			if (type == 1) {
				if (phase >= 6) {
					timer++;
					// A new gait is drawn after 31 ticks: a value of 1 stands it still (variant
					// 3), 4 selects the faster, flatter gait, and anything else the normal walk.
					if (timer > 30) {
						int randomNumber = GameState.random(0, 5);
						if (randomNumber == 1) {
							variant = 3;
						} else if (randomNumber == 4) {
							variant = 2;
						} else {
							variant = 1;
						}
						timer = 0;
					}
					if (variant == 1) {
						// Frame and speed are only reapplied when the animation is back on its
						// first frame, so a gait or direction change waits for the current loop to
						// end.
						if (frameX == frameStartX && frameY == frameStartY) {
							alignTo(25, 16, width, height);
							setSize(25, 16);
							if (facing == 1) {
								setFrame(0, 28, 3, 0);
								move(-2, 0);
							} else {
								setFrame(75, 28, 3, 0);
								move(2, 0);
							}
						}
					} else if (variant == 2) {
						if (frameX == frameStartX && frameY == frameStartY) {
							alignTo(27, 11, width, height);
							setSize(27, 11);
							if (facing == 1) {
								setFrame(0, 17, 3, 0);
								move(-3, 0);
							} else {
								setFrame(81, 17, 3, 0);
								move(3, 0);
							}
						}
					} else {
						move(0, 0);
					}
					// Tests the position after this tick's speed: touching leftLimit or the
					// world's left edge turns it right, and reaching rightLimit or
					// columns*tileSize turns it left.
					if (x + speedX <= leftLimit || x + speedX < 0) {
						facing = 2;
					}
					if (x + width + speedX >= rightLimit
							|| x + width + speedX > gameState.columns
									* gameState.tileSize) {
						facing = 1;
					}
					int hit = scene.player.collide(type, x, y, width, height);
					if (hit == 2) {
						scene.player.hit(100);
						phase = 5;
						timer = 0;
					}
					// Every bullet overlapping on this tick lowers the phase, so two simultaneous
					// hits skip a phase.
					for (int i = 0; i < scene.bullets.length; i++) {
						if (scene.bullets[i].collides(x, y, width, height)) {
							scene.bullets[i].hit(100);
							phase--;
							timer = 0;
						}
					}
				} else if (phase >= 3 && phase <= 5) {
					timer++;
					// timer is 1 only on the first stunned tick, so the type 9 effect spawns once,
					// on entry.
					if (timer == 1) {
						scene.spawn(9, x, y, width, height, 0);
					}
					// Left alone for 200 ticks, the stun ends in phase 1, which skips the
					// projectile burst of phase 2.
					if (timer >= 200) {
						phase = 1;
						timer = 0;
					}
					setSolid(true);
					move(0, 0);
					alignTo(16, 12, width, height);
					setSize(16, 12);
					switch (phase) {
					case 3:
						setFrame(185, 54, 0, 0);
						break;
					case 4:
						setFrame(169, 54, 0, 0);
						break;
					case 5:
						setFrame(153, 54, 0, 0);
						break;
					}
					int hit = scene.player.collide(type, x, y, width, height);
					// Code 3 knocks the phase down one step per hit, and setting timer to 2 keeps
					// the entry effect from firing again.
					if (hit == 3) {
						scene.player.hit(type);
						phase--;
						timer = 2;
						if (GameState.flags[6] != 0) {
							GameState.playSound(0, 1);
						}
					}
					if (phase == 2) {
						timer = 0;
					}
				} else if (phase == 0 || phase == 1 || phase == 2) {
					// Step 0 spawns the effect, makes the boss non-solid and stops it, then step 1
					// runs in the same update.
					if (timer == 0) {
						scene.spawn(9, x, y, width, height, 0);
						setSolid(false);
						move(0, 0);
						timer = 1;
					}
					if (timer == 1) {
						if (phase == 0) {
							setSolid(true);
							phase = 8;
							timer = 0;
						} else if (phase == 2) {
							int randomNumber = 0;
							// Only a draw of 0 swaps the middle type 6 spawn for a type 5;
							// difficulty 1 draws from the smallest range, so type 5 is most likely
							// there.
							if (gameState.difficulty == 1) {
								randomNumber = GameState.random(0, 10);
							} else if (gameState.difficulty == 2) {
								randomNumber = GameState.random(0, 25);
							} else {
								randomNumber = GameState.random(0, 50);
							}
							if (randomNumber == 0) {
								scene.spawn(6, x, y, width, height, -2);
								scene.spawn(5, x, y, width, height, 0);
								scene.spawn(6, x, y, width, height, 2);
							} else {
								scene.spawn(6, x, y, width, height, -2);
								scene.spawn(6, x, y, width, height, 0);
								scene.spawn(6, x, y, width, height, 2);
							}
						}
						timer = 2;
					}
					// Counting up from 2 to past 300 keeps phases 1 and 2 running for about 299
					// ticks before phase 0.
					if (timer >= 2) {
						timer++;
					}
					if (timer > 300) {
						phase = 0;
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
					// Inside the view, type 1 only gets solidity back in phase 3 and above, so it
					// stays non-solid through phases 0 to 2.
					if ((type != 1) || (type == 1 && phase >= 3)) {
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

	/**
	 * The first pair is the size about to be set and the second the current size. x shifts by the
	 * difference of half widths and y by the full height difference, keeping the bottom edge in
	 * place. Example: going from 16x12 to 25x16 gives x -= 12 - 8 = 4 and y -= 16 - 12 = 4.
	 */
	private void alignTo(int oldWidth, int oldHeight, int newWidth,
			int newHeight) {
		if (oldWidth != newWidth || oldHeight != newHeight) {
			resetFrame();
		}
		if (newWidth > 0) {
			if (oldWidth > newWidth) {
				x -= oldWidth / 2 - newWidth / 2;
			} else if (oldWidth < newWidth) {
				x += newWidth / 2 - oldWidth / 2;
			}
		}
		if (newHeight > 0) {
			if (oldHeight > newHeight) {
				y -= oldHeight - newHeight;
			} else if (oldHeight < newHeight) {
				y += newHeight - oldHeight;
			}
		}
	}
}
