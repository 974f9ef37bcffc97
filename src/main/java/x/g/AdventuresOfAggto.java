/*
 * Runs a Game as this MIDlet's screen: the constructor builds it, startApp initialises it and
 * shows it, and destroyApp stops it and waits for its thread.
 */
package x.g;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;

public class AdventuresOfAggto extends MIDlet
{
    private static Game g;

    public AdventuresOfAggto()
    {
        g = new Game(this);
    }

    public void startApp()
    {
        if(g != null)
            g.init();

        Display.getDisplay(this).setCurrent(g);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        try
        {
            // Cleared before the join, because join only returns once that thread has ended.
            g.running = false;
            if (g.thread == null)
                return;

            try
            {
                g.thread.join();
                // Errors here are swallowed, so shutdown always completes.
                g.thread = null;
            }
            catch (InterruptedException e)
            {

            }
        }
        catch(Throwable e)
        {

        }
    }
}
