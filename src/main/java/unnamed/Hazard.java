package unnamed;

/**
 * Behaviors for hazards: kind 2 moves horizontally until it hits something, kind 4 falls until it hits something.
 * Both respawn at their home position afterwards.
 */
public final class Hazard
    extends Sprite
{
    /**
     * Static, so all hazards share the last Game and Stage passed to any constructor.
     */
    private static Game game;
    private static Stage stage;
    
    private boolean active;
    public int kind;
    private int direction;
    private int homeX;
    private int homeY;
    private int moving;
    private int timer;

    /**
     * Initializes the class and underlying Sprite object, and deactivates the hazard until it's spawned in.
     * 
     * @param g  Reference to Game class to access globals and common functions.
     * @param s  Reference to the current Stage.
     */
    public Hazard(Game g, Stage s)
    {
        super(g.spriteSheet);
        
        //Set up globals and deactivate our sprite.
        game = g;
        stage = s;
        
        deactivate();
    }

    /**
     * Brings the hazard to life, and initializes its settings and position.
     * 
     * @param kind       The type of hazard to create (2 or 4).
     * @param x          Where to start the hazard.
     * @param y          Where to start the hazard.
     * @param homeX      The home x-coordinate; kinds 2 and 4 use their start position instead.
     * @param homeY      The home y-coordinate; kinds 2 and 4 use their start position instead.
     * @param direction  The direction of travel for kind 2 (1 is left).
     */
    public final void spawn(int kind, int x, int y, int homeX, int homeY, int direction)
    {
        this.image = game.spriteSheet;
        setPosition(x, y);
        setVelocity(0, 0);
        frameDelay = 5;
        
        active = true;
        this.kind = kind;
        // Only 1 and 2 get a tile check. Any other value moves right and stops only at the level
        // edge.
        this.direction = direction;
        this.homeX = homeX;
        this.homeY = homeY;
        moving = 1;
        timer = 0;
        
        if (kind == 2)
        {
            setAnimation(120, 55, 0, 0);
            setSize(10, 5);
            this.homeX = x; //Respawn at the start position.
            this.homeY = y;
        }
        
        else if (kind == 4)
        {
            // Frames change every frameDelay + 1 updates, so the random delay staggers when each
            // drip falls.
            setAnimation(120, 44, 3, 0); //Animate over 3 frames.
            setSize(11, 11);
            frameDelay = Game.randomInt(10, 50); //Random frame delay.
            this.homeX = x; //Respawn at the start position.
            this.homeY = y;
        }
        
        activate();
    }

    /**
     * Updates the internal coordinates and states of the hazard.
     * 
     */
    public final void update()
    {
        //Check if the hazard should currently be activated or not.
        if (x + width > game.scrollX - 32 && x < (game.scrollX + game.viewWidth) + 32 && y + height > game.scrollY - 16 && y < (game.scrollY + game.viewHeight) + 16)
        {
            active = true;
        }
        
        //Kinds 2 and 4 stay active off-camera.
        else if (kind != 2 && kind != 4)
        {
            active = false;
            
            if (moving <= 0)
            {
                deactivate();
            }
        }
        
        if (active)
        {
            if (kind == 2)
            {
                if (moving > 0)
                {
                    //Move left or right.
                    if (direction == 1)
                    {
                        setVelocity(-2, 0);
                    }
                    else
                    {
                        setVelocity(2, 0);
                    }
                    
                    //Stop on contact with the ground or the level edges.
                    if (direction == 1 && game.tileAt(x + velocityX, y + height / 2) <= 9 || direction == 2 && game.tileAt(x + width + velocityX, y + height / 2) <= 9 || x + velocityX < 0 || x + width + velocityX > (game.mapCols * game.tileWidth))
                    {
                        moving = 0;
                        timer = 0;
                    }
                    
                    //In mode 3, stop on contact with a larger area around the hero.
                    if (game.mode == 3 && Stage.hero.collide(kind, x - 2, y, width + 4, height + 15) == 1)
                    {
                        moving = 0;
                        timer = 0;
                    }
                    
                    //Hit the hero.
                    if (Stage.hero.collide(kind, x, y, width, height) == 1)
                    {
                        Stage.hero.handleMessage(100);
                        moving = 0;
                        timer = 0;
                    }
                }
                
                else
                {
                    if (timer == 0)
                    {
                        Stage.spawnPickup(9, x, y, width, height, 0);
                        visible = false;
                        setPosition(homeX, homeY);
                        setVelocity(0, 0);
                        
                        // Every stop path sets timer to 0, so this runs once per stop.
                        timer = 1;
                    }
                    
                    if (timer >= 1)
                    {
                        timer++;
                    }
                    
                    //Respawn after 80 frames.
                    if (timer > 80)
                    {
                        visible = true;
                        moving = 1;
                        timer = 0;
                    }
                }
            }
            
            else if (kind == 4)
            {
                if (moving > 0)
                {
                    //Start falling once on this frame.
                    if (frameX == 142 && frameY == 44)
                    {
                        setVelocity(0, 3);
                    }
                    
                    //Switch to the single falling frame.
                    if (velocityY > 0)
                    {
                        // Pins the animation on 142,44 with 0 frames, so the check above keeps
                        // velocity at 3.
                        setAnimation(142, 44, 0, 0);
                    }
                    
                    //Stop on contact with the ground.
                    if (game.tileAt(x + width / 2, y + height + velocityY) <= 9)
                    {
                        moving = 0;
                        timer = 0;
                    }
                    
                    //In mode 3, stop on contact with a taller area around the hero.
                    if (game.mode == 3 && Stage.hero.collide(kind, x, y, width, height + 15) == 1)
                    {
                        moving = 0;
                        timer = 0;
                    }
                    
                    //Hit the hero.
                    if (Stage.hero.collide(kind, x, y, width, height) == 1)
                    {
                        Stage.hero.handleMessage(100);
                        moving = 0;
                        timer = 0;
                    }
                }
                
                else
                {
                    if (timer == 0)
                    {
                        Stage.spawnPickup(10, x, y, width, height, 0); //Spawn a burst here.
                        visible = false;
                        setPosition(homeX, homeY);
                        setVelocity(0, 0);
                        
                        timer = 1;
                    }
                    
                    //Respawn immediately.
                    if (timer == 1)
                    {
                        visible = true;
                        
                        setAnimation(120, 44, 3, 0);
                        setSize(11, 11);
                        // A new random delay each cycle keeps drips from falling in step.
                        frameDelay = Game.randomInt(10, 50);
                        
                        moving = 1;
                        timer = 0;
                    }
                }
            }
            
            //Check if the animation is on the visible portion of the camera.
            if (this.animating)
            {
                if (x + width >= game.scrollX + 1 && x < (game.scrollX + game.viewWidth) && y + height >= game.scrollY + 1 && y < (game.scrollY + game.viewHeight))
                {
                    if (kind != 2 || (kind == 2 && x != homeX)) //Kind 2 stays hidden while at its home position.
                    {
                        visible = true;
                    }
                }
                else
                {
                    visible = false;
                }
            }
            
            super.update();
        }
    }
}
