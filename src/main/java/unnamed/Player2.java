/*
 * Runs the player sprite one tick at a time. update reads the input counters kept by Stage and the
 * current game.mode, then steps a small jump state machine over the rows of jumpOffsets. It then
 * applies falling and landing against tile ids, handles switches, the key and the door, and
 * scrolls the view before handing off to Sprite.update. setup has to run before update, because
 * the constructor leaves the sprite deactivated and setup resets every flag and activates it.
 * update and handleMessage(100) both route damage through loseLife, and other sprites call collide
 * to test contact. The game and stage references are static, so they are shared by every instance
 * and the last constructed instance sets them.
 */
package unnamed;

public final class Player2 extends Sprite
{	private static Game game;
	/**
	 * Shared with game across all instances; each constructor call overwrites both.
	 */
	private static Stage stage;
	
	public int    direction; //1 left, 2 right
	public boolean standing;
	public boolean walking;
	private boolean turning;
	/**
	 * Jump state: 0 none, 1 hop started by handleMessage(1), 2 jump while game.mode is 2, 3
	 * ordinary jump, 4 leap left, 5 leap right.
	 */
	private int    state;
	/**
	 * Index into the current jumpOffsets row. A value equal to or above the row length means no
	 * jump step is pending.
	 */
	private int    frame;
	/**
	 * Row of jumpOffsets in use. States 1 to 3 pick rows 0 to 2, and every other state uses row 2.
	 */
	private int    jumpRow;
	
	/**
	 * Per-tick vertical velocities. Each row sums to zero, so a full jump lands at its start
	 * height. Row 0 rises 14 px over 16 ticks, row 1 rises 36 px over 26 ticks, and row 2 rises 24
	 * px over 24 ticks.
	 */
	private byte[][] jumpOffsets =
	{{-4,-3,-2,-2,-2,-1, 0, 0, 0, 0, 1, 2, 2, 2, 3, 4},
	{-5,-5,-4,-4,-4,-3,-3,-3,-2,-2,-1, 0, 0, 0, 0, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5},
	{-4,-3,-3,-3,-2,-2,-2,-2,-2,-1, 0, 0, 0, 0, 1, 2, 2, 2, 2, 2, 3, 3, 3, 4}};
	
	private boolean falling;
	/**
	 * Ticks spent falling. It is checked against 24 when the fall ends, to decide if the drop
	 * costs a life.
	 */
	private int     fallTicks;
	private boolean onSolid;
	/**
	 * Set when either top corner is inside tile 4; it blocks starting any jump or leap.
	 */
	private boolean headInWall;
	public boolean  hurt;
	public boolean  dead;
	/**
	 * Cycles 0, 1, 2 while hurt, and is otherwise held at 0.
	 */
	public int      blinkFrame;
	/**
	 * Counts the hurt blink and is reused to time the death pause. loseLife only acts while it is
	 * 0.
	 */
	private int     hurtTimer;
	/**
	 * Shot cooldown counter, used only in mode 1.
	 */
	private int     shotTimer;
	public boolean  ducking;
	/**
	 * Ticks fallen in mode 6. Past 10, fallTicks keeps being cleared so a long drop there is not
	 * punished.
	 */
	public int      stunTicks;
	
	/**
	 * Switch state. tileId, tileFill and tileEdge are the tile ids written by the level rebuild
	 * after a switch press, and they swap between two sets.
	 */
	private boolean onSwitch;
	private int     tileId;
	private int     tileFill;
	private int     tileEdge;
	
	
	/**
	 * Keeps the sprite inactive until setup places it.
	 */
	public Player2(Game g, Stage s)
	{	super(g.spriteSheet);
		game  = g;
		stage = s;
		deactivate();
	}
	
	public final void setup(int direction, int x, int y)
	{	image = game.spriteSheet;
		setPosition(x, y);
		setAnimation(0, 0, 0, 0);
		setVelocity(0, 0);
		setSize(21, 17);
		frameDelay = 5;
		
		this.direction = direction;
		standing  = true;
		walking   = false;
		turning   = false;
		state     = 0;
		// 26 is the longest row length, so frame starts at or past the end of every row (16, 26,
		// 24) and no jump step runs.
		frame     = jumpOffsets[1].length;
		jumpRow   = 0;
		
		falling    = false;
		fallTicks  = 0;
		onSolid    = true;
		headInWall = false;
		hurt       = false;
		dead       = false;
		blinkFrame = 0;
		hurtTimer  = 0;
		shotTimer  = 0;
		ducking    = false;
		stunTicks  = 0;
		
		onSwitch = false;
		// These defaults match the set chosen when standing on switch tile 12.
		tileId   = 13;
		tileFill = 24;
		tileEdge = 2;
		
		activate();
	}
	
	public final void update()
	{	if(!dead)
		{	//Count idle frames
			// Idle counting needs no velocity and every Stage input counter at zero. idleFrames
			// saturates at 120 and idleTime at 500, and any input or motion resets both.
			if(velocityX == 0 && velocityY == 0 && stage.moveTicks == 0 && stage.jumpTicks == 0 && stage.runLeftTicks == 0 &&
					stage.runRightTicks == 0 && stage.fireTicks == 0)
			{	if(game.idleFrames < 120) game.idleFrames++;
				if(game.idleTime < 500) game.idleTime++;
			}
			else
			{	game.idleFrames = 0;
				game.idleTime = 0;
			}
			
			//Starting animation
			if(standing && onSolid)
			{	//If something moved us
				// Resting on ground with a leftover velocity calls game.scroll(1, 0, false) before
				// zeroing it.
				if(velocityX != 0 || velocityY != 0) game.scroll(1, 0, false);
				setVelocity(0, 0);
				
				if(direction == 1)
					setAnimation(0, 0, 0, 0);
				else
					setAnimation(84, 0, 0, 0);
			}
			
			//Walking left and right
			if(walking && !falling && onSolid && state == 0)
			{	if(!turning) setVelocity(stage.moveDirection, velocityY);
				
				// The walk animation restarts only when stage.moveTicks is -1 facing left or 1
				// facing right. Otherwise the current animation keeps playing.
				if(direction == 1)
				{	if(stage.moveTicks == -1) setAnimation(0, 0, 3, 0);
				}
				else
				{	if(stage.moveTicks == 1) setAnimation(84, 0, 3, 0);
				}
			}
			else
				stage.moveTicks = 0;
			
			//Start jumps and leaps
			if(onSolid && !headInWall && state == 0)
			{	if(stage.jumpTicks == 1)
				{	if(game.mode == 2)
					{	state = 2;
						frame = 0;
					}
					else
					{	state = 3;
						frame = 0;
					}
				}
				
				// A run press checked after the jump press overrides it on the same tick, since
				// state is overwritten with 4 or 5 and direction is forced.
				if(stage.runLeftTicks == 1) //Left
				{	state     = 4;
					frame     = 0;
					direction = 1;
				}
				else if(stage.runRightTicks == 1) //Right
				{	state     = 5;
					frame     = 0;
					direction = 2;
				}
			}
			
			//Jumping animation
			if(state != 0)
			{	//Leave a platform behind at the start of the jump
				// frame is still 0 on the tick the jump starts and only reaches 1 after the first
				// step. The platform is therefore dropped on the second jump tick, 8 px above the
				// feet for a hop and 5 px above for states 2, 4 and 5. State 3 drops none.
				if(state == 1 && frame == 1)
					Stage.spawnPlatform(2, x, y + (height - 8), 0, 0);
				if(state == 2 && frame == 1 || state == 4 && frame == 1 ||
						state == 5 && frame == 1)
					Stage.spawnPlatform(2, x, y + (height - 5), 0, 0);
			
				// Airborne frames use column 63 left or 147 right. After the frame step, states 4
				// and 5 drift 2 px per tick toward the facing side while frame is 20 or less, and
				// states 1 and 3 do so only while walking. Past frame 20 the horizontal velocity
				// is zeroed.
				if(direction == 1)
					setAnimation(63, 0, 0, 0);
				else
					setAnimation(147, 0, 0, 0);
			
				//Jump frames
				if(frame < jumpOffsets[jumpRow].length)
				{	setVelocity(0, jumpOffsets[jumpRow][frame]);
					// The offset is read before frame advances, so entry 0 is applied on the first
					// jump tick.
					frame++;
				}
				else
				{	//Drop mode 2 when a leap ends
					if((state == 4 && game.mode == 2) || (state == 5 && game.mode == 2)) game.mode = 1;
					// Once frame passes the row's last index the state returns to 0. Leaps 4 and 5
					// also drop mode 2 back to mode 1.
					state = 0;
				}
			
				//Drift sideways
				if(walking && state == 1 && frame <= 20 || walking && state == 3 && frame <= 20 ||
						state == 4 && frame <= 20 || state == 5 && frame <= 20)
				{	if(direction == 1)
						setVelocity(-2, velocityY);
					else
						setVelocity(2, velocityY);
				}
				else
					setVelocity(0, velocityY);
			}
			
			//Pick the jump table for this state
			if(state >= 1 && state <= 3)
				jumpRow = state - 1;
			else
				jumpRow = 2;
			
			//Falling
			if(falling && state == 0)
			{	if(game.mode == 6)
				{	stunTicks++;
					// Mode 6 lets stunTicks climb. From tick 11 on, fallTicks is cleared each
					// tick, and mode 5 always clears it.
					if(stunTicks > 10) fallTicks = 0;
				}
				else if(game.mode != 5)
					fallTicks++;
				else
					fallTicks = 0;
				
				// The fall is 3 px per tick, so 25 ticks is 75 px, and ending a fall with
				// fallTicks over 24 costs a life unless ducking. Ducking slows the fall to 1 px
				// per tick, with 2 px of sideways drift while walking.
				if(!ducking)
					setVelocity(0, 3);
				else
				{	//If ducking, fall much slower
					if(walking)
					{	if(direction == 1)
							setVelocity(-2, 1);
						else
							setVelocity(2, 1);
					}
					else
						setVelocity(0, 1);
					
				}
				
				if(direction == 1)
					setAnimation(63, 0, 0, 0);
				else
					setAnimation(147, 0, 0, 0);
			}
			
			//If we've reached the apex of a jump, then start falling
			if(frame > jumpOffsets[jumpRow].length / 2 + 2 && frame < jumpOffsets[jumpRow].length)
			{	fallTicks++;
				// Past the midpoint plus two (10, 15 or 14 for the three rows) the jump counts as
				// falling.
				falling = true;
			}
			else if(!falling)
			{	if(fallTicks > 24 && !ducking) loseLife();
				//Once landed, leave mode 6 if we were ducking
				if(game.mode == 6 && ducking) game.mode = 1;
				
				// Reached only when not falling and not in the descending half of a jump. It
				// clears the fall counters, so the damage check above runs once per landing.
				ducking    = false;
				fallTicks  = 0;
				stunTicks  = 0;
			}
			
			//Mode 5 lifts us up
			if(game.mode == 5)
			{	state = 0;
				// Moving frame to the row end cancels any jump. Mode 5 then lifts the sprite 1 px
				// per tick, with 2 px of drift while walking.
				frame = jumpOffsets[jumpRow].length;
				if(direction == 1)
					setAnimation(63, 0, 0, 0);
				else
					setAnimation(147, 0, 0, 0);
				
				if(walking)
				{	if(direction == 1)
						setVelocity(-2, -1);
					else
						setVelocity(2, -1);
				}
				else
					setVelocity(0, -1);
			}
			
			//Fire a shot
			if(game.mode == 1)
			{	if(shotTimer <= 5) shotTimer++;
				// shotTimer stops at 6 and a shot needs it above 5, so there is at most one shot
				// every 6 ticks. Frame columns are 21 px apart: 0 to 63 face left and 84 to 147
				// face right, and the shot appears on the facing side.
				if(stage.fireTicks == 1 && shotTimer > 5)
				{	if(frameX == 0 || frameX == 21 || frameX == 42 || frameX == 63)
						Stage.spawnWalker(3, x - 7, y + 8);
					if(frameX == 84 || frameX == 105 || frameX == 126 || frameX == 147)
						Stage.spawnWalker(4, x + width - 7, y + 8);
					
					// Restarts the cooldown, so the next shot needs six more ticks in mode 1.
					shotTimer = 0;
				}
			}
			
			//Hurt
			if(hurt)
			{	blinkFrame++;
				// Both counters advance once per tick, so the blink shows 0, 1, 2 repeatedly and
				// ends after 61 ticks.
				hurtTimer++;
				if(blinkFrame > 2) blinkFrame = 0;
				if(hurtTimer > 60)
				{	hurt       = false;
					blinkFrame = 0;
					hurtTimer  = 0;
				}
			}
			else
				blinkFrame = 0;
			
			//Dont move offscreen
			if(direction == 1 && x + velocityX + 2 < 0 || direction == 2 &&
					x + (width - 2) + velocityX > game.mapCols * game.tileWidth)
				setVelocity(0, velocityY);
			
			//Toggle the switch tiles under us and rebuild their blocks
			if(onSolid && stage.fireTicks == 1 && game.mode == 7)
			{	game.mode = 1;
				// Three probes along the feet row, 4 px above the bottom: left edge, centre and
				// right edge. Tile 12 is checked before tile 13, so 12 wins when both are present.
				if(!onSwitch && game.tileAt(x + width / 2, y + (height - 4)) == 12 ||
						!onSwitch && game.tileAt(x, y + (height - 4)) == 12 ||
						!onSwitch && game.tileAt(x + width, y + (height - 4)) == 12)
				{	onSwitch = true;
					// On tile 12 the switch tile becomes 13, fill tiles 24 and edge tiles 2.
					tileId   = 13;
					tileFill = 24;
					tileEdge = 2;
				}
				else if(!onSwitch && game.tileAt(x + width / 2, y + (height - 4)) == 13 ||
						!onSwitch && game.tileAt(x, y + (height - 4)) == 13 ||
						!onSwitch && game.tileAt(x + width, y + (height - 4)) == 13)
				{	onSwitch = true;
					// On tile 13 the sets swap: switch tile 12, fill tiles 2 and edge tiles 24.
					// Pressing again toggles back.
					tileId   = 12;
					tileFill = 2;
					tileEdge = 24;
				}
				
				// Levels 7 to 18 rebuild level-specific blocks, and any other level changes
				// nothing here. The first 32 px box holding the centre-foot point wins, and the
				// final else covers every other switch in that level.
				if(onSwitch)
				{	switch(game.level)
					{	case 7:
						{	if(x + width / 2 >= 280 && x + width / 2 <= 312 &&
									y + (height - 4) >= 280 && y + (height - 4) <= 312)
							{	game.setTile(tileId,  18, 18);
								game.setTile(tileFill, 0, 14);
								game.setTile(tileFill, 1, 14);
								game.setTile(tileFill, 2, 14);
								game.setTile(tileEdge, 3, 11);
								game.setTile(tileEdge, 3, 12);
								game.setTile(tileEdge, 3, 13);
							}
							else
							{	game.setTile(tileId,   13, 2);
								game.setTile(tileFill, 16, 0);
								game.setTile(tileFill, 16, 1);
								game.setTile(tileFill, 16, 2);
								game.setTile(tileEdge, 16, 4);
								game.setTile(tileEdge, 16, 5);
								game.setTile(tileEdge, 16, 6);
							}
						} break;
						
						// Level 8 tests three boxes in order before the fallback.
						case 8:
						{	if(x + width / 2 >= 280 && x + width / 2 <= 312 &&
									y + (height - 4) >= 24 && y + (height - 4) <= 56)
							{	game.setTile(tileId,  18, 2);
								game.setTile(tileFill, 0, 6);
								game.setTile(tileFill, 1, 6);
								game.setTile(tileFill, 2, 6);
								game.setTile(tileFill, 2, 7);
								game.setTile(tileFill, 2, 8);
							}
							else if(x + width / 2 >= -8 && x + width / 2 <= 24 &&
									y + (height - 4) >= 120 && y + (height - 4) <= 152)
							{	game.setTile(tileId,  0, 8);
								game.setTile(tileFill,17, 6);
								game.setTile(tileFill,18, 6);
								game.setTile(tileFill,19, 6);
								game.setTile(tileFill,17, 7);
								game.setTile(tileFill,17, 8);
							}
							else if(x + width / 2 >= 296 && x + width / 2 <= 328 &&
									y + (height - 4) >= 120 && y + (height - 4) <= 152)
							{	game.setTile(tileId,  19, 8);
								game.setTile(tileFill, 3, 9);
								game.setTile(tileFill, 4, 9);
								game.setTile(tileFill, 5, 9);
							}
							else
							{	game.setTile(tileId,  18, 18);
								game.setTile(tileFill, 7,  0);
								game.setTile(tileFill, 7,  1);
								game.setTile(tileFill, 7,  2);
							}
						} break;
						
						// Level 9 has one switch, so no position test is made.
						case 9:
						{	game.setTile(tileId,   18, 2);
							game.setTile(tileFill, 14, 3);
							game.setTile(tileFill, 15, 3);
						} break;
						
						case 10:
						{	if(x + width / 2 >= 136 && x + width / 2 <= 168 &&
									y + (height - 4) >= 280 && y + (height - 4) <= 312)
							{	game.setTile(tileId,   9, 18);
								game.setTile(tileFill, 0, 14);
								game.setTile(tileFill, 1, 14);
								game.setTile(tileFill, 5, 10);
								game.setTile(tileFill, 9, 3);
								game.setTile(tileFill, 10, 3);
								game.setTile(tileEdge, 18, 14);
								game.setTile(tileEdge, 19, 14);
							}
							else
							{	game.setTile(tileId,   17, 2);
								game.setTile(tileFill, 7,  0);
								game.setTile(tileFill, 7,  1);
								game.setTile(tileFill, 7,  2);
							}
						} break;
						
						case 11:
						{	if(x + width / 2 >= 264 && x + width / 2 <= 296 &&
									y + (height - 4) >= 280 && y + (height - 4) <= 312)
							{	game.setTile(tileId,   17, 18);
								game.setTile(tileFill, 7,  5);
								game.setTile(tileFill, 7,  6);
								game.setTile(tileFill, 7,  7);
								game.setTile(tileFill, 7,  8);
							}
							else
							{	game.setTile(tileId,   1, 18);
								game.setTile(tileFill, 0,  9);
								game.setTile(tileFill, 1,  9);
							}
						} break;
						
						case 12:
						{	if(x + width / 2 >= 8 && x + width / 2 <= 40 &&
									y + (height - 4) >= 280 && y + (height - 4) <= 312)
							{	game.setTile( tileId, 1, 18);
								game.setTile(tileEdge,15, 18);
							}
							else if(x + width / 2 >= 8 && x + width / 2 <= 40 &&
									y + (height - 4) >= 232 && y + (height - 4) <= 264)
							{	game.setTile( tileId, 1, 15);
								game.setTile(tileEdge,10, 15);
							}
							else if(x + width / 2 >= 8 && x + width / 2 <= 40 &&
									y + (height - 4) >= 40 && y + (height - 4) <= 72)
							{	game.setTile( tileId,  1,  3);
								game.setTile(tileFill, 7, 11);
								game.setTile(tileFill, 7, 12);
							}
							else if(x + width / 2 >= 8 && x + width / 2 <= 40 &&
									y + (height - 4) >= 184 && y + (height - 4) <= 216)
							{	game.setTile( tileId,  1, 12);
								game.setTile(tileFill,12,  8);
								game.setTile(tileFill,12,  9);
							}
							else if(x + width / 2 >= 280 && x + width / 2 <= 312 &&
									y + (height - 4) >= 136 && y + (height - 4) <= 168)
							{	game.setTile( tileId, 18,  9);
								game.setTile(tileFill, 7,  5);
								game.setTile(tileFill, 7,  6);
							}
							else if(x + width / 2 >= 8 && x + width / 2 <= 40 &&
									y + (height - 4) >= 88 && y + (height - 4) <= 120)
							{	game.setTile( tileId,  1, 6);
								game.setTile(tileFill, 12,11);
								game.setTile(tileFill, 12,12);
							}
							else if(x + width / 2 >= 280 && x + width / 2 <= 312 &&
									y + (height - 4) >= 184 && y + (height - 4) <= 216)
							{	game.setTile( tileId, 18,12);
								game.setTile(tileFill, 12, 5);
								game.setTile(tileFill, 12, 6);
							}
							else
							{	game.setTile(tileId,  18,  6);
								game.setTile(tileFill, 7,  8);
								game.setTile(tileFill, 7,  9);
							}
						} break;
						
						case 13:
						{	if(x + width / 2 >= 280 && x + width / 2 <= 312 &&
									y + (height - 4) >= 216 && y + (height - 4) <= 248)
							{	game.setTile( tileId,  18, 14);
								game.setTile(tileFill,11 , 11);
								game.setTile(tileFill,12 , 11);
								game.setTile(tileFill,13 , 11);
								game.setTile(tileEdge,14 , 7);
								game.setTile(tileEdge,14 , 8);
								game.setTile(tileEdge,14 , 9);
								game.setTile(tileEdge,14 ,10);
							}
							else if(x + width / 2 >= 104 && x + width / 2 <= 136 &&
									y + (height - 4) >= 24 && y + (height - 4) <= 56)
							{	game.setTile( tileId,  7,  2);
								game.setTile(tileFill,14,  1);
								game.setTile(tileFill,14, 2);
							}
							else
							{	game.setTile(tileId,  18, 10);
								game.setTile(tileFill,14, 16);
								game.setTile(tileFill,14, 17);
								game.setTile(tileFill,14, 18);
							}
						} break;
						
						case 14:
						{	if(x + width / 2 >= 280 && x + width / 2 <= 312 &&
									y + (height - 4) >= 280 && y + (height - 4) <= 312)
							{	game.setTile( tileId,  18, 18);
								game.setTile(tileFill,13, 15);
								game.setTile(tileFill, 6, 13);
								game.setTile(tileFill, 7, 13);
								game.setTile(tileFill, 6, 14);
								game.setTile(tileFill, 6, 15);
							}
							else if(x + width / 2 >= 8 && x + width / 2 <= 40 &&
									y + (height - 4) >= 232 && y + (height - 4) <= 264)
							{	game.setTile( tileId,   1, 15);
								game.setTile(tileFill,  3, 12);
								game.setTile(tileFill,  4, 12);
								game.setTile(tileFill,  5, 12);
							}
							else if(x + width / 2 >= 280 && x + width / 2 <= 312 &&
									y + (height - 4) >= 120 && y + (height - 4) <= 152)
							{	game.setTile( tileId,   18, 8);
								game.setTile(tileFill, 12, 5);
								game.setTile(tileFill,  9, 3);
								game.setTile(tileFill, 10, 3);
							}
							else
							{	game.setTile(tileId,   1, 2);
								game.setTile(tileFill,12, 0);
								game.setTile(tileFill,12, 1);
								game.setTile(tileFill,12, 2);
							}
						} break;
						
						case 15:
						{	if(x + width / 2 >= 8 && x + width / 2 <= 40 &&
									y + (height - 4) >= 280 && y + (height - 4) <= 312)
							{	game.setTile( tileId,   1, 18);
								game.setTile(tileFill,  8, 10);
								game.setTile(tileFill,  9, 10);
								game.setTile(tileFill, 10, 10);
								game.setTile(tileFill, 11, 10);
							}
							else if(x + width / 2 >= 280 && x + width / 2 <= 312 &&
									y + (height - 4) >= 280 && y + (height - 4) <= 312)
							{	game.setTile( tileId,  18, 18);
								game.setTile(tileEdge,8 , 12);
								game.setTile(tileEdge,11, 14);
							}
							else
							{	game.setTile(tileId,   1, 9);
								game.setTile(tileFill,  3, 5);
								game.setTile(tileFill,2, 0);
								game.setTile(tileFill,2, 1);
								game.setTile(tileFill,2, 2);
							}
						} break;
						
						case 16:
						{	if(x + width / 2 >= 120 && x + width / 2 <= 152 &&
									y + (height - 4) >= 280 && y + (height - 4) <= 312)
							{	game.setTile( tileId,  8, 18);
								game.setTile(tileFill,0 , 12);
								game.setTile(tileFill,1 , 12);
								game.setTile(tileFill,2 , 12);
							}
							else if(x + width / 2 >= 88 && x + width / 2 <= 120 &&
									y + (height - 4) >= 72 && y + (height - 4) <= 104)
							{	game.setTile( tileId,   6,  5);
								game.setTile(tileFill, 11 , 4);
								game.setTile(tileFill, 11 , 5);
							}
							else
							{	game.setTile(tileId,  9,  2);
								game.setTile(tileFill,14, 0);
								game.setTile(tileFill,14, 1);
								game.setTile(tileFill,14, 2);
							}
						} break;
						
						// Level 17 has one switch, so no position test is made.
						case 17:
						{	game.setTile( tileId,  18, 5);
							game.setTile(tileFill, 3, 0);
							game.setTile(tileFill, 3, 1);
							game.setTile(tileFill, 3, 2);
						} break;
						
						case 18:
						{	if(x + width / 2 >= 56 && x + width / 2 <= 88 &&
									y + (height - 4) >= 8 && y + (height - 4) <= 40)
							{	game.setTile( tileId,   4,  1);
								game.setTile(tileFill, 15, 14);
								game.setTile(tileFill, 15, 15);
							}
							else if(x + width / 2 >= 280 && x + width / 2 <= 312 &&
									y + (height - 4) >= 232 && y + (height - 4) <= 264)
							{	game.setTile( tileId,   18, 15);
								game.setTile(tileFill, 10, 17);
								game.setTile(tileFill, 10, 18);
								game.setTile(tileEdge,  0, 18);
							}
							else if(x + width / 2 >= 8 && x + width / 2 <= 40 &&
									y + (height - 4) >= 168 && y + (height - 4) <= 200)
							{	game.setTile( tileId,   1, 11);
								game.setTile(tileFill,  9,  7);
								game.setTile(tileFill,  10, 7);
							}
							else if(x + width / 2 >= 72 && x + width / 2 <= 104 &&
									y + (height - 4) >= 88 && y + (height - 4) <= 120)
							{	game.setTile( tileId,   5,  6);
								game.setTile(tileFill, 15, 11);
								game.setTile(tileFill, 15, 12);
							}
							else
							{	game.setTile(tileId,  15,  1);
								game.setTile(tileEdge,11, 4);
							}
						} break;
					}
					// Plays sound 2 when Game.flags[6] is nonzero. onSwitch is cleared here, so
					// each press is judged anew.
					if(Game.flags[6] != 0) Game.playSound(2, 1);
					onSwitch = false;
				}
			}
			
			
			//Pick up the key
			if(game.tileAt(x + width / 2, y + height / 2) == 23)
			{	game.keyTaken = true;
				// Tile 23 under the body centre becomes 24, at the column and row found by integer
				// division. With 16 px tiles, centre x 37 gives column 2.
				game.setTile(24, (x + width / 2) / game.tileWidth,
						(y + height / 2) / game.tileHeight);
				
				// Divide then multiply snaps the pickup to the tile's top-left corner. In the
				// example above, x is 32.
				Stage.spawnPickup(9, (x + width / 2) / game.tileWidth * game.tileWidth,
						(y + height / 2) / game.tileHeight * game.tileHeight, width, height, 1000);
				if(Game.flags[6] != 0) Game.playSound(1, 1);
			}
			
			//Open the door
			if(onSolid && game.keyTaken && game.mode == 4 && game.tileAt(x + width / 2,
					y + height / 2) == 14)
			{	game.doorOpen = true;
				game.keyTaken = false;
				// The door needs mode 4, ground contact and a held key. It writes tile 16 one row
				// above the tile under the body centre and consumes the key.
				game.setTile(16, (x + width / 2) / game.tileWidth, (y + height / 2) /
						game.tileHeight - 1);
				// Three pickups start from the same point, horizontally centred in the tile
				// column, and differ only in the last argument: -2, 0 and 2.
				Stage.spawnPickup(6, (x + width / 2) / game.tileWidth * game.tileWidth + game.tileWidth / 2,
						((y + height / 2) / game.tileHeight - 1) * game.tileHeight, width, height, -2);
				Stage.spawnPickup(6, (x + width / 2) / game.tileWidth * game.tileWidth + game.tileWidth / 2,
						((y + height / 2) / game.tileHeight - 1) * game.tileHeight, width, height, 0);
				Stage.spawnPickup(6, (x + width / 2) / game.tileWidth * game.tileWidth + game.tileWidth / 2,
						((y + height / 2) / game.tileHeight - 1) * game.tileHeight, width, height, 2);
				if(Game.flags[6] != 0) Game.playSound(1, 1);
			}
			
			//Dont walk into walls
			if(direction == 1 && game.tileAt(x + velocityX + 2, y + (height - 4)) == 4 ||
					direction == 2 && game.tileAt(x + (width - 2) + velocityX, y + (height - 4)) == 4)
				setVelocity(0, velocityY);
			
			//If we landed on a solid
			if((game.tileAt(x + 6, y + height) <= 9 && game.tileAt(x + 6, y + (height - 5)) >= 10 &&
					frame >= jumpOffsets[jumpRow].length / 2 + 2 && game.mode != 5) ||
					(game.tileAt(x + (width - 6), y + height) <= 9 && game.tileAt(x + (width - 6),
					y + (height - 5)) >= 10 && frame >= jumpOffsets[jumpRow].length / 2 + 2 &&
					game.mode != 5))
			{	setVelocity(velocityX, 0);
				// The landing test needs a foot corner whose bottom tile is 9 or less while the
				// tile 5 px higher is 10 or more. It counts only in the descending half of a jump
				// and outside mode 5. Ids up to 9 act as ground. Setting frame to the row length
				// ends any jump.
				onSolid = true;
				
				state   = 0;
				frame   = jumpOffsets[jumpRow].length;
				falling = false;
			}
			
			//If we are falling into the void
			if((game.tileAt(x + 6, y + height) > 9 || frame < jumpOffsets[jumpRow].length / 2 + 2) &&
					(game.tileAt(x + (width - 6), y + height) > 9 || frame < jumpOffsets[jumpRow].length / 2 + 2))
			{	onSolid = false;
				// Both corners must be over open tiles, or the jump must still be rising. Only a
				// sprite with no jump state starts falling here.
				if(state == 0 && game.mode != 5) falling = true;
			}
			
			if(onSolid)
			{	//Teleport up if we just dropped in a void tile
				// A foot sunk 1 px into ground with open tile 5 px up is raised 1 px per tick
				// until clear. If ground is found 1 px up without that open tile above, falling is
				// set instead.
				if(game.tileAt(x + 6, y + (height - 1)) <= 9 &&
						game.tileAt(x + 6, y + (height - 5)) >= 10 ||
						game.tileAt(x + (width - 6),y + (height - 1)) <= 9 &&
						game.tileAt(x + (width - 6), y + (height - 5)) >= 10)
					y--;
				else if(game.tileAt(x + 6, y + (height - 1)) <= 9 ||
						game.tileAt(x + (width - 6), y + (height - 1)) <= 9)
				{	if(state == 0 && game.mode != 5) falling = true;
				}
				
				//Damaging floor
				if(direction == 1 && game.tileAt(x + velocityX + 14, y +
						height + 4) == 5 && game.tileAt(x + velocityX - 2,
						y + height + 4) == 5 || direction == 1 && game.tileAt(x +
						velocityX + 14, y + height - 12) == 20 && game.tileAt(
						x + velocityX - 2, y + height - 12) == 20 || direction == 2 &&
						game.tileAt(x + (width - 14) + velocityX, y +
						height + 4) == 5 && game.tileAt(x + velocityX + width + 2,
						y + height + 4) == 5 || direction == 2 && game.tileAt(x + (width - 14) +
						velocityX, y + height - 12) == 20 && game.tileAt(x +
						velocityX + width + 2, y + height - 12) == 20)
					loseLife();
				
				//Fall off ledge
				if(walking && state == 0 && direction == 1 && game.tileAt(x - 2,
						y + height + 4) == 5 && game.tileAt(x + width + 2, y + height + 4) != 5 ||
						walking && state == 0 && direction == 1 && game.tileAt(x - 2,
						y + height - 12) == 20 && game.tileAt(x + width + 2, y + height - 12) != 20 ||
						walking && state == 0 && direction == 1 && game.tileAt(x - 2,
						y + height + 4) >= 10 && game.tileAt(x + width + 2, y + height + 4) <= 9)
				{	turning = true;
					// turning stops the walking block from writing the move velocity. The sprite
					// edges 1 px per tick toward the facing side at a hazard or ledge edge: tile 5
					// or 20 ahead but not behind, or open ahead and ground behind.
					setVelocity(-1, velocityY);
				}
				else if(walking && state == 0 && direction == 2 && game.tileAt(x +
						width + 2, y + height + 4) == 5 && game.tileAt(x - 2, y + height + 4) != 5 ||
						walking && state == 0 && direction == 2 && game.tileAt(x +
						width + 2, y + height - 12) == 20 && game.tileAt(x - 2, y + height - 12) != 20 ||
						walking && state == 0 && direction == 2 && game.tileAt(x +
						width + 2, y + height + 4) >= 10 && game.tileAt(x - 2, y + height + 4) <= 9)
				{	turning = true;
					// Mirror of the left-facing case, keyed on the right edge plus 2 px being the
					// hazard or open side.
					setVelocity(1, velocityY);
				}
				else
					turning = false;
			}
			else
				turning = false;
			
			//Check for walls at head height
			if(game.tileAt(x + 6,y) == 4 || game.tileAt(x + (width - 6), y) == 4)
				headInWall = true;
			else
				headInWall = false;
			
			//Push down out of wall tiles
			if(game.tileAt(x + 6, y + (height - 4)) == 4 ||
					game.tileAt(x + (width - 6), y + (height - 4)) == 4)
				y += 2;
			
			//Keep the view ahead of the player
			if(direction == 1 && x + width / 2 < game.scrollX + game.viewWidth - game.viewWidth / 4)
			{	if(standing && onSolid) game.scroll(2, -4, false);
				// While standing, a left-facing player more than a quarter view from the right
				// edge pulls the view 4 px left per tick. The same happens while rising in mode 5
				// or falling in mode 6, at velocityX - 1.
				if(velocityY < 0 && game.mode == 5 || velocityY > 0 && game.mode == 6)
					game.scroll(2, velocityX - 1, false);
			}
			// Right-facing mirror of the above, with a quarter-view margin from the left. With
			// viewWidth 320 the thresholds are scrollX + 240 facing left and scrollX + 80 facing
			// right.
			if(direction == 2 && x + width / 2 > game.scrollX + game.viewWidth / 4)
			{	if(standing && onSolid) game.scroll(3, 4, false);
				if(velocityY < 0 && game.mode == 5 || velocityY > 0 && game.mode == 6)
					game.scroll(3, velocityX + 1, false);
			}
			
			//Scroll with the player
			if(velocityX < 0 && x + width / 2 + velocityX <= game.scrollX + game.viewWidth - game.viewWidth / 4)
				game.scroll(2, velocityX, false);
			// Here scroll codes 2, 3, 4 and 5 follow left, right, up and down movement, each by
			// the current velocity.
			if(velocityX > 0 && x + width / 2 + velocityX >= game.scrollX + game.viewWidth / 4)
				game.scroll(3, velocityX, false);
			// Vertical dead zone of 10 px around the view centre. With viewHeight 240 the view
			// scrolls up only once the body centre is above scrollY + 110.
			if(velocityY < 0 && y + height / 2 < game.scrollY + game.viewHeight / 2 - 10)
				game.scroll(4, velocityY, false);
			if(velocityY > 0 && y + height / 2 > game.scrollY + game.viewHeight / 2 + 10)
				game.scroll(5, velocityY, false);
		}
		else //Death
		{	setAnimation(168, 0, 0, 0);
			// The death frame at column 168 holds still. hurtTimer, otherwise unused once dead,
			// times 41 ticks before pendingScene is set to 5.
			setVelocity(0, 0);
			hurtTimer++;
			if(hurtTimer > 40)
			{	game.pendingScene = 5;
				hurtTimer         = 0;
			}
		}
		
		//If the sprite is on screen or not
		if(animating)
		{	if(x + width >= game.scrollX + 1 && x < game.scrollX + game.viewWidth &&
					y + height >= game.scrollY + 1 && y < game.scrollY + game.viewHeight)
				visible = true;
			else
				visible = false;
		}
		
		// Runs after every velocity, animation and visibility choice for this tick.
		super.update();
	}
	
	/**
	 * This does nothing while the hurt blink runs, so a hit costs at most one life per 61-tick blink
	 * window. Hurt is set only while more than one life remains, and dead is never set here.
	 */
	private void loseLife()
	{	if(hurt) return;
		
		// Only the first call while hurtTimer is 0 does anything. At 2 or more lives the hurt
		// blink starts; at 1 life no blink starts.
		if(game.lives > 1 && hurtTimer == 0)
		{	hurt = true;
			if(Game.flags[6] != 0) Game.playSound(0, 1);
		}
		
		// Lives never go below 0. For example, lives 2 becomes 1 and hurt, then lives 1 becomes 0
		// without a blink.
		if(game.lives > 0 && hurtTimer == 0) game.lives--;
			
		// The hurt sound also plays on losing the last life.
		if(game.lives == 0 && hurtTimer == 0 && Game.flags[6] != 0)
			Game.playSound(0, 1);
	}
	
	//Does anything touch this sprite?
	public final int collide(int classId, int triggerX, int triggerY, int triggerWidth, int triggerHeight)
	{	//Axis-aligned bounding box overlap
		// Class ids 2, 4, 5 and 6 use a box test, which simplifies to the inset box [x+6,
		// x+width-6] by [y+6, y+height-6] overlapping [triggerX, triggerX+triggerWidth] by
		// [triggerY, triggerY+triggerHeight]. A dead or non-animating sprite never touches
		// anything.
		if(classId == 2 || classId == 4 || (classId >= 5 && classId <= 6))
		{	if(animating && !dead && x + 6 - triggerWidth / 2 <= triggerX + triggerWidth / 2 &&
					x + (width - 6) + triggerWidth / 2 >= triggerX + triggerWidth / 2 &&
					y + 6 - triggerHeight / 2 <= triggerY + triggerHeight / 2 &&
					y + (height - 6) + triggerHeight / 2 >= triggerY + triggerHeight / 2)
				return 1;
		}
		else if(classId == 1)
		{	if(animating && !dead && x + 6 - triggerWidth / 2 <= triggerX + triggerWidth / 2 &&
					x + (width - 6) + triggerWidth / 2 >= triggerX + triggerWidth / 2 &&
					y + height <= triggerY + triggerHeight + 1 &&
					y + height >= triggerY + 7)
				return 2;
			else if(animating && !dead && frame > jumpOffsets[jumpRow].length / 2 + 3 &&
					game.mode != 5 && x + 6 > triggerX && y + height > triggerY &&
					x + 6 < triggerX + triggerWidth && y + height < triggerY + 6 ||
					animating && !dead && frame > jumpOffsets[jumpRow].length / 2 + 3 &&
					game.mode != 5 && x + (width - 6) > triggerX && y + height > triggerY &&
					x + (width - 6) < triggerX + triggerWidth && y + height < triggerY + 6)
				return 3;
		}
		
		// 0 means no contact. For class id 1, result 2 is horizontal overlap with the feet between
		// triggerY+7 and the trigger bottom plus 1. Result 3 is a foot corner strictly inside the
		// trigger's top 6 px, well into a jump's descending half and outside mode 5.
		return 0;
	}
	
	//Handle messages from other sprites
	public final void handleMessage(int message)
	{	if(message == 1) //Start a jump
		{	state  = 1;
			// Message 1 starts a hop on row 0 from any state and cancels falling. Message 100
			// applies damage through loseLife.
			frame  = 0;
			falling = false;
		}
		else if(message == 100)
			loseLife();
	}
}
