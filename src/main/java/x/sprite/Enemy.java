/*
 * Runs short-lived sprites chosen by type. Types 5 and 6 are pickups that fly along stage.path,
 * bounce and land, type 8 bobs at a spawn point set for each stage, types 9 and 10 are one-shot
 * animations, and type 11 is a rising score number. A collected pickup resets and spawns a type 9
 * that carries its score. When that animation ends it spawns a type 11 with the same score, which
 * adds it to gameState.score. Types 5 and 6 keep updating off screen, while the other types stop
 * there and reset once dead.
 */
package x.sprite;

public final class Enemy extends Sprite {
	private static GameState gameState;
	private static Stage stage;

	private boolean visible;
	protected int type;
	/**
	 * What alive means depends on type: above 0 means live for pickups and type 9, it counts
	 * placements for type 8, and it counts ticks since spawn for type 11.
	 */
	private int alive;
	private int frameCounter;
	private int pathIndex;
	protected int score;

	public Enemy(GameState g, Stage s) {
		super(g.sheet);
		gameState = g;
		stage = s;
		reset();
	}

	/**
	 * The last argument is a horizontal speed for types 5 and 6 but a score for types 9 and 11.
	 */
	public final void setup(int type, int cellX, int cellY, int alignWidth,
			int alignHeight, int speed) {
		setImage(gameState.sheet);
		setPosition(cellX, cellY);
		move(0, 0);
		setDepth(5);
		visible = true;
		this.type = type;
		alive = 1;
		frameCounter = 0;
		pathIndex = 0;
		score = 0;
		if (type == 5) {
			setFrame(189, 41, 0, 0);
			move(speed, 0);
			setSize(13, 13);
		} else if (type == 6) {
			// The drawn value picks one of three looks, and update later reads the chosen frame
			// back to add its bonus.
			int randomNumber = GameState.random(0, 5);
			move(speed, 0);
			switch (randomNumber) {
			case 0:
			case 1:
			case 2:
				setFrame(214, 28, 0, 0);
				setSize(14, 14);
				break;
			case 3:
			case 4:
				setFrame(202, 41, 0, 0);
				setSize(11, 14);
				break;
			case 5:
				setFrame(213, 42, 0, 0);
				setSize(15, 13);
				break;
			}
		} else if (type == 8) {
			setFrame(205, 55, 0, 0);
			setSize(12, 11);
		} else if (type == 9) {
			score = speed;
			setFrame(228, 0, 0, 3);
			setSize(17, 15);
		} else if (type == 10) {
			setFrame(51, 44, 3, 0);
			setSize(23, 9);
		} else if (type == 11) {
			score = speed;
			move(0, -1);
			// Width grows by 7 pixels per digit, so 250 gives 20 and 1500 gives 27.
			if (score <= 9) {
				setSize(6, 7);
			} else if (score >= 10 && score <= 99) {
				setSize(13, 7);
			} else if (score >= 100 && score <= 999) {
				setSize(20, 7);
			} else {
				setSize(27, 7);
			}
		}
		// Centres the sprite in the alignWidth by alignHeight box at the cell: a sprite 17 wide in
		// a box 25 wide gets x = cellX + (12 - 8) = cellX + 4. A size of zero or less leaves that
		// axis at the cell.
		if ((type >= 5 && type <= 6) || (type >= 9 && type <= 11)) {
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
		// is sprite active?
		if ((x + width > gameState.cameraX - 32)
				&& (x < (gameState.cameraX + gameState.viewWidth) + 32)
				&& (y + height > gameState.cameraY - 16)
				&& (y < (gameState.cameraY + gameState.viewHeight) + 16))
			visible = true;
		else if (type != 5 && type != 6) {
			visible = false;
			if (alive <= 0) {
				reset();
			}
		}
		if (visible) {
			// sprite state and physics
			if (type >= 5 && type <= 6) {
				if (alive > 0) {
					// Each tick inside stage.path takes the next vertical offset, so the arc comes
					// from stage data; the player can collect the pickup only once the path is
					// used up.
					if (pathIndex < stage.path.length) {
						move(speedX, stage.path[pathIndex]);
						pathIndex++;
					} else {
						int hit = scene.player.collide(type, x, y, width,
								height);
						if (hit == 1) {
							if (GameState.flags[6] != 0)
								GameState.playSound(1, 1);
							alive = 0;
						}
					}
					// Tile 4 on either side at mid-height, or a world edge, reverses the
					// horizontal speed.
					if (gameState.tileAt(x + speedX, y + (height / 2)) == 4
							|| gameState.tileAt(x + width + speedX, y
									+ (height / 2)) == 4 || (x + speedX < 0)
							|| ((x + width + speedX) > (gameState.columns * gameState.tileSize))) {
						speedX = -speedX;
					}
					// Past the middle of the path plus two steps, the pickup lands when its bottom
					// is in a tile of 9 or less while a point 4 pixels higher is 10 or more.
					// Jumping pathIndex to the end stops the arc and allows collection.
					if (pathIndex >= stage.path.length / 2 + 2) {
						if (gameState.tileAt(x + width / 2, y + height) <= 9
								&& gameState.tileAt(x + width / 2, y
										+ (height - 4)) >= 10) {
							move(0, 0);
							y--;
							pathIndex = stage.path.length;
						}
					}
					// An uncollected pickup vanishes with a type 9 effect after 150 ticks; the
					// effect carries score 0, so no number follows.
					if (frameCounter < 150) {
						frameCounter++;
					} else {
						reset();
						scene.spawn(9, x, y, width, height, 0);
					}
				} else {
					reset();
					if (type == 5) {
						gameState.difficulty++;
						score = 100;
					} else if (type == 6) {
						int randomNumber = GameState.random(0, 5);
						switch (randomNumber) {
						case 0:
							score = 50;
							break;
						case 1:
							score = 100;
							break;
						case 2:
							score = 200;
							break;
						case 3:
							score = 300;
							break;
						case 4:
							score = 400;
							break;
						case 5:
							score = 500;
							break;
						}
						// The bonus depends on the look picked in setup, so the total ranges from
						// 550 to 2000.
						if (frameX == 214 && frameY == 28) {
							score += 500;
						} else if (frameX == 202 && frameY == 41) {
							score += 1000;
						} else if (frameX == 213 && frameY == 42) {
							score += 1500;
						}
					}
					scene.spawn(9, x, y, width, height, score);
				}
			} else if (type == 8) {
				// alive starts at 1, so while spawning this moves the sprite to the current
				// stage's point on four ticks; stage numbers not listed keep the position.
				if (gameState.spawning && alive < 5) {
					frameCounter = 0;
					switch (gameState.stageNumber) {
					case 1:
						setPosition(290, 265);
						break;
					case 2:
						setPosition(274, 265);
						break;
					case 3:
						setPosition(146, 41);
						break;
					case 4:
						setPosition(18, 265);
						break;
					case 5:
						setPosition(18, -7);
						break;
					case 6:
						setPosition(18, 265);
						break;
					case 7:
						setPosition(194, 185);
						break;
					case 8:
						setPosition(146, 105);
						break;
					case 9:
						setPosition(258, 201);
						break;
					case 10:
						setPosition(34, 9);
						break;
					case 11:
						setPosition(290, 105);
						break;
					case 12:
						setPosition(258, 25);
						break;
					case 13:
						setPosition(18, 9);
						break;
					case 14:
						setPosition(290, 9);
						break;
					case 15:
						setPosition(274, 9);
						break;
					case 16:
						setPosition(258, 265);
						break;
					case 17:
						setPosition(274, 265);
						break;
					case 18:
						setPosition(290, 169);
						break;
					}
					alive++;
				}
				// frameCounter cycles through 1 to 6: three ticks up 2 pixels, then three ticks
				// down 2, for no net motion per cycle.
				frameCounter++;
				if (frameCounter > 6) {
					frameCounter = 1;
				}
				if (frameCounter >= 1 && frameCounter <= 3) {
					setPosition(x, y - 2);
				} else if (frameCounter >= 4 && frameCounter <= 6) {
					setPosition(x, y + 2);
				}
				if (gameState.gameOver) {
					reset();
				}
			} else if (type == 9) {
				if (alive > 0) {
					// Finishes when the animation reaches its last row and frameIndex reaches
					// frameCount; the next tick resets it and passes any score on to a type 11.
					if ((frameY >= frameStartY + height * (frameRows - 1))
							&& frameIndex >= frameCount) {
						alive = 0;
					}
				} else {
					reset();
					if (score > 0) {
						scene.spawn(11, x, y, width, height, score);
					}
				}
			} else if (type == 10) {
				if ((frameX >= frameStartX + width * (frameColumns - 1))
						&& frameIndex >= frameCount) {
					reset();
				}
			} else if (type == 11) {
				// The first update makes alive 2, which adds the score exactly once; the twentieth
				// update pushes alive past 20 and removes the number, which rises 1 pixel per
				// tick.
				alive++;
				if (alive == 2) {
					gameState.score += score;
				} else if (alive > 20) {
					reset();
				}
			}
			// Outside the view solidity is turned off, and this check does not turn it back on.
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
}
