/*
 * Enemy runs several short-lived sprite behaviours, and the `kind` passed to spawn picks which
 * one; a single instance can be spawned again as any kind. spawn resets the per-instance counters,
 * sets the kind's frame, size and velocity, and for some kinds centres the sprite in a given area.
 * update first decides whether the sprite is near enough to the camera to act, then runs that
 * kind's branch, and finally calls Sprite.update to move it and step its animation. Kinds 5 and 6
 * bob along stage.bobOffsets until the hero touches them or they time out, then pass a point value
 * on to Stage.spawnPickup as kind 9. Kind 9 plays its animation once and passes the points on as
 * kind 11, which adds them to game.score.
 */
package unnamed;

public final class Enemy
    extends Sprite
{
    /**
     * Static, so every Enemy shares one Game and one Stage, and each constructor call replaces
     * both for all instances.
     */
    private static Game game;
    private static Stage stage;
    
    /**
     * Recomputed at the start of every update from the camera window, and separate from
     * Sprite.animating, which deactivate clears.
     */
    private boolean active;
    public int kind;
    /**
     * Meaning depends on kind: for 5/6, above 0 means still out and 0 means picked up; for 8 it
     * counts repositionings from 1; for 9, 0 means the animation has finished; for 11 it counts
     * updates.
     */
    private int state;
    private int timer;
    /**
     * Index into stage.bobOffsets; setting it to the array length ends the bobbing.
     */
    private int pathIndex;
    /**
     * Kinds 9 and 11 take it from spawn's param, while kinds 5 and 6 compute it when picked up.
     */
    public int points;

    /**
     * Starts deactivated, so the sprite is neither moved nor drawn until spawn is called.
     */
    public Enemy(Game g, Stage s)
    {
        super(g.spriteSheet);
        
        game = g;
        stage = s;
        
        deactivate();
    }

    /**
     * param means something different per kind: the horizontal velocity for 5/6, the point value
     * for 9/11, and it is unused for the other kinds; w and h describe an area to centre in.
     */
    public final void spawn(int kind, int x, int y, int w, int h, int param)
    {
        this.image = game.spriteSheet;
        setPosition(x, y);
        setVelocity(0, 0);
        frameDelay = 5;
        
        active = true;
        this.kind = kind;
        
        //Alive
        state = 1;
        timer = 0;
        pathIndex = 0;
        points = 0;
        
        if (kind == 5)
        {
            setAnimation(189, 41, 0, 0);
            setVelocity(param, 0);
            setSize(13, 13);
        }
        else if (kind == 6)
        {
            setVelocity(param, 0);
            
            // Rolls 0 to 2 pick the first frame, 3 to 4 the second and 5 the third; update later
            // reads the chosen frame to add a bonus to the points.
            switch (Game.randomInt(0, 5))
            {
                case 0:
                case 1:
                case 2:
                {
                    setAnimation(214, 28, 0, 0);
                    setSize(14, 14);
                    break;
                }
                
                case 3:
                case 4:
                {
                    setAnimation(202, 41, 0, 0);
                    setSize(11, 14);
                    break;
                }
                
                case 5:
                {
                    setAnimation(213, 42, 0, 0);
                    setSize(15, 13);
                    break;
                }
            }
        }
        else if (kind == 8)
        {
            // Kind 8 gets no velocity; update moves it directly with setPosition.
            setAnimation(205, 55, 0, 0);
            setSize(12, 11);
        }
        else if (kind == 9)
        {
            points = param;
            // Three vertical frames; update ends kind 9 after the last one has been shown.
            setAnimation(228, 0, 0, 3);
            setSize(17, 15);
        }
        else if (kind == 10)
        {
            // Three horizontal frames, played once, after which update deactivates the sprite.
            setAnimation(51, 44, 3, 0);
            setSize(23, 9);
        }
        else if (kind == 11)
        {
            points = param;
            setVelocity(0, -1); //Point value, drifting upwards.
            
            //Width grows with the number of digits.
            if (points <= 9)
            {
                setSize(6, 7);
            }
            else if (points >= 10 && points <= 99)
            {
                setSize(13, 7);
            }
            else if (points >= 100 && points <= 999)
            {
                setSize(20,7);
            }
            else
            {
                setSize(27, 7);
            }
        }
        
        // && binds tighter than ||, so this covers kinds 5, 6, 9, 10 and 11, and kind 8 stays
        // exactly at (x, y). For example, width 13 in an area of w 25 gives x + (12 - 6) = x + 6.
        // Integer halving can leave odd sizes one pixel off centre.
        if (kind >= 5 && kind <= 6 || kind >= 9 && kind <= 11)
        {
            if (w > 0)
            {
                //If the sprite is wider than the given area, move left to center it.
                if (width > w)
                {
                    this.x = x - ((width / 2) - (w / 2));
                }
                
                //If the sprite is narrower than the given area, move right to center it.
                else if (width < w)
                {
                    this.x = x + ((w / 2) - (width / 2));
                }
            }
            
            if (h > 0)
            {
                //If the sprite is taller than the given area, move up to center it.
                if (height > h)
                {
                    this.y = y - ((height / 2) - (h / 2));
                }
                
                //If the sprite is shorter than the given area, move down to center it.
                else if (height < h)
                {
                    this.y = y + ((h / 2) - (height / 2));
                }
            }
        }
        
        activate();
    }

    public final void update()
    {
        // The window reaches 32 pixels past the view on each side horizontally and 16 vertically.
        if (x + width > game.scrollX - 32 && x < (game.scrollX + game.viewWidth) + 32 && y + height > game.scrollY - 16 && y < (game.scrollY + game.viewHeight) + 16)
        {
            active = true;
        }
        else if (kind != 5 && kind != 6)
        {
            //Kinds 5 and 6 stay active off-camera.
            active = false;
            
            if (state <= 0)
            {
                deactivate();
            }
        }
        
        if (active)
        {            
            if (kind >= 5 && kind <= 6)
            {
                if (state > 0)
                {
                    //Follow the vertical offsets of the bob path.
                    if (pathIndex < stage.bobOffsets.length)
                    {
                        // After the path ends, velocityY keeps the last offset until the resting
                        // check below sets it to zero.
                        setVelocity(velocityX, stage.bobOffsets[pathIndex]);
                        pathIndex++;
                    }
                    else
                    {
                        if (Stage.hero.collide(kind, x, y, width, height) == 1)
                        {
                            if (Game.flags[6] != 0)
                            {
                                Game.playSound(1, 1);
                            }
                            
                            state = 0;
                        }
                    }
                    
                    //Bounce off tile type 4 and the level edges.
                    if (game.tileAt(x + velocityX, y + height / 2) == 4 || game.tileAt(x + width + velocityX, y + height / 2) == 4 || x + velocityX < 0 || x + width + velocityX > game.mapCols * game.tileWidth)
                    {
                        velocityX = -velocityX; //Reverse direction.
                    }
                    
                    //Come to rest on the ground once past the middle of the bob path.
                    if (pathIndex >= stage.bobOffsets.length / 2 + 2 && game.tileAt(x + width / 2, y + height) <= 9 && game.tileAt(x + width / 2, y + (height - 4)) >= 10)
                    {
                        setVelocity(0, 0);
                        y--;
                        pathIndex = stage.bobOffsets.length;
                    }
                    
                    //Vanish automatically if nobody's picked it up.
                    if (timer < 150)
                    {
                        timer++;
                    }
                    else
                    {
                        deactivate();
                        Stage.spawnPickup(9, x, y, width, height, 0);
                    }
                }
                
                //Picked up.
                else
                {
                    // Runs on the update after the collision set state to 0.
                    deactivate();
                    
                    if (kind == 5)
                    {
                        // Boss reads game.difficulty to choose its loot roll range.
                        game.difficulty++;
                        points = 100;
                    }
                    else if (kind == 6)
                    {
                        // The base value comes from this roll, and the frame chosen in spawn adds
                        // a bonus; for example, frame (202, 41) with roll 2 gives 200 + 1000 =
                        // 1200.
                        switch (Game.randomInt(0, 5))
                        {
                            case 0:
                            {
                                points = 50;
                                break;
                            }
                            
                            case 1:
                            {
                                points = 100;
                                break;
                            }
                            
                            case 2:
                            {
                                points = 200;
                                break;
                            }
                            
                            case 3:
                            {
                                points = 300;
                                break;
                            }
                            
                            case 4:
                            {
                                points = 400;
                                break;
                            }
                            
                            case 5:
                            {
                                points = 500;
                                break;
                            }
                        }
                        
                        //Bump the points awarded depending on the item's frame.
                        if (frameX == 214 && frameY == 28)
                        {
                            points += 500;
                        }
                        else if (frameX == 202 && frameY == 41)
                        {
                            points += 1000;
                        }
                        else if (frameX == 213 && frameY == 42)
                        {
                            points += 1500;
                        }
                    }
                    
                    // The value travels on as a kind 9 spawn's param, which kind 9 later forwards
                    // as a kind 11.
                    Stage.spawnPickup(9, x, y, width, height, points);
                }
            }
            
            else if (kind == 8)
            {
                //Time to move to a new spawn point.
                if (game.keyTaken && state < 5)
                {
                    timer = 0;
                    
                    // Levels outside 1 to 18 leave the position unchanged, but state still
                    // increases. Because state stops this block at 5, the move repeats on at most
                    // four updates while keyTaken stays set.
                    switch (game.level)
                    {
                        case 1:
                        {
                            setPosition(290, 265);
                            break;
                        }
                        case 2:
                        {
                            setPosition(274, 265);
                            break;
                        }
                        case 3:
                        {
                            setPosition(146, 41);
                            break;
                        }
                        case 4:
                        {
                            setPosition(18, 265);
                            break;
                        }
                        case 5:
                        {
                            setPosition(18, -7);
                            break;
                        }
                        case 6:
                        {
                            setPosition(18, 265);
                            break;
                        }
                        case 7:
                        {
                            setPosition(194, 185);
                            break;
                        }
                        case 8:
                        {
                            setPosition(146, 105);
                            break;
                        }
                        case 9:
                        {
                            setPosition(258, 201);
                            break;
                        }
                        case 10:
                        {
                            setPosition(34, 9);
                            break;
                        }
                        case 11:
                        {
                            setPosition(290, 105);
                            break;
                        }
                        case 12:
                        {
                            setPosition(258, 25);
                            break;
                        }
                        case 13:
                        {
                            setPosition(18, 9);
                            break;
                        }
                        case 14:
                        {
                            setPosition(290, 9);
                            break;
                        }
                        case 15:
                        {
                            setPosition(274, 9);
                            break;
                        }
                        case 16:
                        {
                            setPosition(258, 265);
                            break;
                        }
                        case 17:
                        {
                            setPosition(274, 265);
                            break;
                        }
                        case 18:
                        {
                            setPosition(290, 169);
                            break;
                        }
                    }
                    
                    //Count the repositionings.
                    state++;
                }
                
                //Move up and down in an alternating fashion.
                timer++;
                
                // The timer cycles from 1 to 6: three updates of 2 pixels up, then three of 2
                // pixels down, so the net movement is zero. A reposition resets it to 0, and the
                // next increment restarts the cycle at 1.
                if (timer > 6)
                {
                    timer = 1;
                }
                
                if (timer >= 1 && timer <= 3)
                {
                    setPosition(x, y - 2);
                }
                else if (timer >= 4 && timer <= 6)
                {
                    setPosition(x, y + 2);
                }
                
                if (game.doorOpen)
                {
                    deactivate();
                }
            }
            
            else if (kind == 9)
            {
                if (state > 0)
                {
                    //Only deactivate ourselves when the animation cycle has completed.
                    if (frameY >= baseFrameY + (height * (frameCountY - 1)) && frameTimer >= frameDelay)
                    {
                        state = 0;
                    }
                }
                else
                {
                    // A point value of 0, as sent on a timeout, spawns nothing here.
                    deactivate();
                    
                    //Spawn a floating point value here if non-zero.
                    if (points > 0)
                    {
                        Stage.spawnPickup(11, x, y, width, height, points);
                    }
                }
            }
            
            else if (kind == 10)
            {
                //Deactivate when the animation is complete.
                if (frameX >= baseFrameX + (width * (frameCountX - 1)) && frameTimer >= frameDelay)
                {
                    deactivate();
                }
            }
            
            //Point value.
            else if (kind == 11)
            {
                state++;
                
                // spawn sets state to 1, so the first update adds the points to the score exactly
                // once; the sprite is removed when state passes 20.
                if (state == 2)
                {
                    game.score += points;
                }
                else if (state > 20)
                {
                    deactivate();
                }
            }
            
            //Check if the animation is on the visible portion of the camera.
            if (this.animating)
            {
                // Unlike the activation window, visibility uses the exact view bounds with no
                // margin.
                if (x + width >= game.scrollX + 1 && x < (game.scrollX + game.viewWidth) && y + height >= game.scrollY + 1 && y < (game.scrollY + game.viewHeight))
                {
                    visible = true;
                }
                else
                {
                    visible = false;
                }
            }
            
            // Runs after the kind logic, so any velocity set above moves the sprite in this same
            // update.
            super.update();
        }
    }
}
