package unnamed;

/**
 * Boss driven by health: 6 to 8 patrols and attacks, 3 to 5 pauses and can be stomped, 0 to 2
 * hides, then drops loot or respawns.
 */
public final class Boss
    extends Sprite
{
    /**
     * Static, so all bosses share the last Game and Stage passed to any constructor.
     */
    private static Game game;
    private static Stage stage;
    
    private boolean active;
    public int kind;
    private int attackMode;
    private int facing;
    private int minX;
    private int maxX;
    private int health;
    private int timer;

    public Boss(Game g, Stage s)
    {
        super(g.spriteSheet);
        
        game = g;
        stage = s;
        
        // Stays inert until spawn() is called.
        deactivate();
    }

    public final void spawn(int kind, int x, int y, int minX, int maxX, int attackMode)
    {
        this.image = game.spriteSheet;
        setPosition(x, y);
        setVelocity(0, 0);
        frameDelay = 5;
        
        active = true;
        this.kind = kind;
        this.attackMode = attackMode;
        // The starting facing comes from attackMode; 1 faces left, anything else faces right.
        facing = attackMode;
        this.minX = minX;
        this.maxX = maxX;
        
        //Spawn fully healed.
        health = 8;
        timer = 0;
        
        // Only kind 1 sets a frame and size; other kinds keep whatever the sprite had before.
        if (kind == 1)
        {
            setAnimation(0, 28, 0, 0);
            setSize(25, 16);
        }
        
        activate();
    }

    public final void update()
    {
        // Active window is the camera view widened by 32 px on each side and 16 px above and
        // below. Outside it the boss neither thinks nor moves.
        if (x + width > game.scrollX - 32 && x < (game.scrollX + game.viewWidth) + 32 && y + height > game.scrollY - 16 && y < (game.scrollY + game.viewHeight) + 16)
        {
            active = true;
        }
        else
        {
            active = false;
        }
        
        if (active)
        {
            if (kind == 1)
            {
                //Full health: move back and forth, switching attack modes at random.
                if (health >= 6)
                {
                    timer++;
                    
                    //Check if our attack mode should be changed every 30 frames.
                    if (timer > 30)
                    {
                        // The re-roll happens when timer reaches 31. Hits reset timer to 0, which
                        // delays it.
                        int r = Game.randomInt(0, 5);
                        
                        //Choose an attack mode at random.
                        if (r == 1)
                        {
                            // Mode 3 has no branch of its own below, so it falls through to
                            // standing still.
                            attackMode = 3;
                        }
                        else if (r == 4)
                        {
                            attackMode = 2;
                        }
                        else
                        {
                            attackMode = 1;
                        }
                        
                        timer = 0;
                    }
                    
                    if (attackMode == 1)
                    {
                        //Only make these changes if this is the initial frame of animation.
                        if (frameX == baseFrameX && frameY == baseFrameY)
                        {
                            //Set the frame size.
                            alignFrame(25, 16, width, height);
                            setSize(25, 16);
                            
                            if (facing == 1)
                            {
                                //Moving left.
                                setAnimation(0, 28, 3, 0); //Facing left, 3-frame animation.
                                setVelocity(-2, 0);
                            }
                            else
                            {
                                //Moving right.
                                setAnimation(75, 28, 3, 0); //Facing right, 3-frame animation.
                                setVelocity(2, 0);
                            }
                        }
                    }
                    else if (attackMode == 2)
                    {
                        //Only make these changes if this is the initial frame of animation.
                        if (frameX == baseFrameX && frameY == baseFrameY)
                        {
                            //Set the frame size.
                            alignFrame(27, 11, width, height);
                            setSize(27, 11);
                            
                            if (facing == 1)
                            {
                                //Moving left.
                                setAnimation(0, 17, 3, 0); //Facing left, 3-frame animation.
                                setVelocity(-3, 0);
                            }
                            else
                            {
                                //Moving right.
                                setAnimation(81, 17, 3, 0); //Facing right, 3-frame animation.
                                setVelocity(3, 0);
                            }
                        }
                    }
                    //Standing still.
                    else
                    {
                        // Frame and size are left as they are.
                        setVelocity(0, 0);
                    }
                    
                    //Check if we should turn to face the other direction.
                    if (x + velocityX <= minX || x + velocityX < 0)
                    {
                        facing = 2; //Turn right.
                    }
                    
                    if (x + width + velocityX >= maxX || x + width + velocityX > game.mapCols * game.tileWidth)
                    {
                        facing = 1; //Turn left.
                    }
                    
                    //Check if the boss has been hit by the hero.
                    if (Stage.hero.collide(kind, x, y, width, height) == 2)
                    {
                        //Bounce the hero back and drop straight into the paused phase.
                        Stage.hero.handleMessage(100);
                        health = 5;
                        timer = 0;
                    }
                    
                    //Check if the boss has been hit by a walker.
                    for (int i = 0; i < Stage.walkers.length; i++)
                    {
                        if (Stage.walkers[i].overlaps(x, y, width, height))
                        {
                            //Have the walker bounce off; the boss loses 1 health.
                            Stage.walkers[i].handleEvent(100);
                            health--;
                            timer = 0;
                        }
                    }
                }
                
                //Pause. In this phase, the boss is vulnerable to attack.
                else if (health >= 3 && health <= 5)
                {
                    // Both ways into this phase set timer to 0, so timer is 1 on the first paused
                    // frame.
                    timer++;
                    
                    //Spawn a clock at the boss's location on the first paused frame.
                    if (timer == 1)
                    {
                        Stage.spawnPickup(9, x, y, width, height, 0);
                    }
                    
                    //Reset the boss after 200 frames.
                    if (timer >= 200)
                    {
                        // Health 1 goes through the hide sequence without loot, then respawns at
                        // full health after 300 frames.
                        health = 1;
                        timer = 0;
                    }
                    
                    visible = true;
                    
                    setVelocity(0, 0);
                    
                    //Set the size and animation sequence appropriately.
                    alignFrame(16, 12, width, height);
                    setSize(16, 12);
                    
                    //Set the frame based on the remaining health.
                    switch (health)
                    {
                        case 3:
                        {
                            setAnimation(185, 54, 0, 0);
                            break;
                        }
                        
                        case 4:
                        {
                            setAnimation(169, 54, 0, 0);
                            break;
                        }
                        
                        case 5:
                        {
                            setAnimation(153, 54, 0, 0);
                            break;
                        }
                    }
                    
                    //Check if the boss has been stomped by the hero.
                    if (Stage.hero.collide(kind, x, y, width, height) == 3)
                    {
                        //Damage the boss and let the hero react.
                        Stage.hero.handleMessage(kind);
                        health--;
                        // Setting timer to 2 skips the timer == 1 clock spawn and restarts the
                        // 200-frame count.
                        timer = 2;
                        
                        //Play a sound if sound effects are turned on.
                        if (Game.flags[6] != 0)
                        {
                            Game.playSound(0, 1);
                        }
                    }
                    
                    // Three stomps take 5 down to 2. The defeated branch runs from the next update
                    // with timer 0.
                    if (health == 2)
                    {
                        timer = 0;
                    }
                }
                
                //Defeated or reset.
                else if (health == 0 || health == 1 || health == 2)
                {
                    if (timer == 0)
                    {
                        Stage.spawnPickup(9, x, y, width, height, 0);
                        
                        //Hide the boss and stop him in his tracks.
                        visible = false;
                        setVelocity(0, 0);
                        
                        // Falls straight into the timer == 1 block in the same update.
                        timer = 1;
                    }
                    
                    if (timer == 1)
                    {
                        //Respawn at full health.
                        if (health == 0)
                        {
                            visible = true;
                            health = 8;
                            timer = 0;
                        }
                        //Defeated: drop loot, with a rare better drop depending on the difficulty level.
                        else if (health == 2)
                        {
                            int random = 0;
                            
                            // Any difficulty other than 1 or 2 uses the widest range.
                            if (game.difficulty == 1)
                            {
                                random = Game.randomInt(0, 10);
                            }
                            else if (game.difficulty == 2)
                            {
                                random = Game.randomInt(0, 25);
                            }
                            else
                            {
                                random = Game.randomInt(0, 50);
                            }
                            
                            if (random == 0)
                            {
                                Stage.spawnPickup(6, x, y, width, height, -2);
                                Stage.spawnPickup(5, x, y, width, height, 0);
                                Stage.spawnPickup(6, x, y, width, height, 2);
                            }
                            else
                            {
                                Stage.spawnPickup(6, x, y, width, height, -2);
                                Stage.spawnPickup(6, x, y, width, height, 0);
                                Stage.spawnPickup(6, x, y, width, height, 2);
                            }
                        }
                        
                        // Moving to 2 makes the loot block run only once.
                        timer = 2;
                    }
                    
                    if (timer >= 2)
                    {
                        timer++;
                    }
                    
                    //After 300 frames, respawn.
                    if (timer > 300)
                    {
                        // Health 0 with timer 0 hides again for one step and then restores 8
                        // health through the timer == 1 block.
                        health = 0;
                        timer = 0;
                    }
                }
            }
            
            //Check if the animation is on the visible portion of the camera.
            if (this.animating)
            {
                if (x + width >= game.scrollX + 1 && x < (game.scrollX + game.viewWidth) && y + height >= game.scrollY + 1 && y < (game.scrollY + game.viewHeight))
                {
                    // A kind 1 boss below 3 health is never made visible here, so the hidden
                    // phases stay hidden.
                    if (kind != 1 || (kind == 1 && health >= 3))
                    {
                        visible = true;
                    }
                }
                else
                {
                    visible = false;
                }
            }
            
            // Runs after the logic, so velocity set this frame is applied right away.
            super.update();
        }
    }

    /**
     * Adjusts the position of the Boss depending on whether the new frame is wider/taller or narrower/shorter
     * than the current one.
     * 
     * @param targetWidth    Width of the frame being switched to.
     * @param targetHeight   Height of the frame being switched to.
     * @param currentWidth   Width of the current frame.
     * @param currentHeight  Height of the current frame.
     */
    private void alignFrame(int targetWidth, int targetHeight, int currentWidth, int currentHeight)
    {
        if (targetWidth != currentWidth || targetHeight != currentHeight)
        {
            // Without the reset, the next frame change would step by the old width.
            resetFrameStep(); //Reset so that the change takes effect immediately.
        }
        
        // A size of 0 means the sprite has no frame yet, so there is nothing to recenter.
        if (currentWidth > 0)
        {
            //If the new frame is wider, reduce the x-coordinate to recenter it.
            if (targetWidth > currentWidth)
            {
                // Halves are rounded down separately. Example: 16 to 25 wide gives x -= 12 - 8 =
                // 4.
                x -= (targetWidth / 2) - (currentWidth / 2);
            }
            
            //If the new frame is narrower, increase the x-coordinate to recenter it.
            else if (targetWidth < currentWidth)
            {
                x += (currentWidth / 2) - (targetWidth / 2);
            }
        }
        
        if (currentHeight > 0)
        {
            //If the new frame is taller, move up so the bottom edge stays in place.
            if (targetHeight > currentHeight)
            {
                y -= targetHeight - currentHeight;
            }
            
            //If the new frame is shorter, move down so the bottom edge stays in place.
            else if (targetHeight < currentHeight)
            {
                y += currentHeight - targetHeight;
            }
        }
    }
}
