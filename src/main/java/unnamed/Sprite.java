package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The base Sprite class, designed to provide multi-frame animation for sprites.
 * Frames are stepped horizontally and/or vertically through the image; "animating" controls whether the sprite
 * updates its position and frame, and "visible" controls whether draw() draws it.
 */
public abstract class Sprite
{
    //Display properties.
    public Image image;      //The image to use when drawing.
    public boolean animating; //Indicates if the animation is currently running or paused.
    public boolean visible;  //Indicates if the sprite is currently visible or invisible.
    
    //Position.
    public int x;            //The sprite's current x-coordinate.
    public int y;            //And its y-coordinate.
    
    //Frame region.
    public int frameX;       //The x-coordinate of the current frame in the image.
    public int frameCountX;  //The number of frames to step through horizontally.
    public int baseFrameX;   //The x-coordinate of the first frame; frameX returns here when the sequence loops.
    public int frameY;       //The y-coordinate of the current frame in the image.
    public int frameCountY;  //The number of frames to step through vertically.
    public int baseFrameY;   //The y-coordinate of the first frame; frameY returns here when the sequence loops.
    
    //Movement.
    public int velocityX;    //The x-axis speed of the sprite.
    public int velocityY;    //And the y-axis speed as well.
    
    //Size.
    public int width;        //The sprite's current width.
    public int height;       //And its height.
    
    //Step values used for animation.
    public int stepX;        //How much frameX and frameY are incremented when the frame changes.
    public int stepY;
    public int frameTimer;   //Counts the cycles since the last frame change.
    public int frameDelay;   //The number of cycles to wait between frames.

    /**
     * Starts animating and visible. Subclasses call deactivate() until they are spawned.
     */
    public Sprite(Image image)
    {
        this.image = image;
        animating = true;
        visible = true;
        x = 0;
        y = 0;
        frameX = 0;
        frameCountX = 0;
        baseFrameX = 0;
        frameY = 0;
        frameCountY = 0;
        baseFrameY = 0;
        velocityX = 0;
        velocityY = 0;
        width = 0;
        height = 0;
        stepX = 0;
        stepY = 0;
        frameTimer = 0;
        frameDelay = 0;
    }

    /**
     * Updates the internal coordinates and frames of the animation.
     * 
     */
    public void update()
    {
        //Check if the animation is running at the moment.
        if (animating)
        {
            //Update the coordinate values.
            x += velocityX;
            y += velocityY;
            
            //See if the frame delay sequence has finished.
            if (frameTimer < frameDelay)
            {
                //Increment and make no changes in the meantime.
                frameTimer++;
            }
            
            //Allow the next frame, and reset the frame timer to repeat the sequence.
            else
            {
                //Reset the timer.
                frameTimer = 0;
                
                //See if we're animating over the x-axis and should change frameX.
                if (frameCountX > 0)
                {
                    // stepX is the width captured at the previous frame change. After deactivate
                    // or resetFrameStep it is 0, so the first change stays put.
                    frameX += stepX;
                }
                
                //Do the same if animating on the y-axis and changing frameY.
                if (frameCountY > 0)
                {
                    frameY += stepY;
                }
                
                //The current size determines how far the next frame change steps.
                stepX = width;
                stepY = height;
            }
            
            //If frameX has gone past the last frame, return to the base frame.
            if (frameX > baseFrameX + (width * (frameCountX - 1)))
            {
                frameX = baseFrameX;
            }

            //Ditto for frameY.
            if (frameY > baseFrameY + (height * (frameCountY - 1)))
            {
                frameY = baseFrameY;
            }
        }
    }

    /**
     * Draws the sprite to the graphics passed in.
     * 
     * @param output  The graphics buffer to draw to.
     */
    public final void draw(Graphics output)
    {
        //If this sprite is visible and has an image...
        if (visible && image != null)
        {
            //Limit the clip rectangle to the sprite's frame.
            output.setClip(x, y, width, height);
            
            //Draw the image offset so that the current frame lands in the clip rectangle.
            output.drawImage(image, x - frameX, y - frameY, 0);
        }
    }

    /**
     * Marks the sprite so that it's never drawn nor does it animate its coordinates or frame.
     */
    public final void deactivate()
    {
        // Clearing the step keeps a respawned sprite from jumping by its old width on its first
        // frame change.
        stepX = 0;
        stepY = 0;
        animating = false;
        visible = false;
    }

    /**
     * Marks the sprite so that it's animated and drawn.
     */
    public final void activate()
    {
        animating = true;
        visible = true;
    }

    /**
     * Sets the position to the given values.
     * 
     * @param newX  New x-coordinate to use.
     * @param newY  New y-coordinate to use.
     */
    public final void setPosition(int newX, int newY)
    {
        x = newX;
        y = newY;
    }
    
    /**
     * Sets the animation sequence to the given values.
     * 
     * @param x        New x-coordinate to base the frame from.
     * @param y        New y-coordinate to base the frame from.
     * @param xFrames  Number of horizontal frames to animate.
     * @param yFrames  Number of vertical frames to animate.
     */
    public final void setAnimation(int x, int y, int xFrames, int yFrames)
    {
        //Set both the current and base X/Y positions of the first frame to the same coordinates.
        frameX = x;
        frameCountX = xFrames;
        baseFrameX = frameX;
        
        frameY = y;
        frameCountY = yFrames;
        baseFrameY = frameY;
    }
    
    /**
     * Sets the X/Y velocities to the given values.
     * 
     * @param x  Velocity on the X axis.
     * @param y  Velocity on the Y axis.
     */
    public final void setVelocity(int x, int y)
    {
        velocityX = x;
        velocityY = y;
    }
    
    /**
     * Sets the width/height of the sprite to the given values.
     * 
     * @param x  Number of pixels to take up horizontally. 
     * @param y  Number of pixels to take up vertically.
     */
    public final void setSize(int x, int y)
    {
        width = x;
        height = y;
    }
    
    /**
     * Resets the stepX/stepY values.
     */
    public final void resetFrameStep()
    {
        stepX = 0;
        stepY = 0;
    }
}
