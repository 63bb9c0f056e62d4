/*
 * MIDlet entry point that builds the game canvas once, starts its drawing thread and shows it, and
 * ends the application when the canvas calls exitGame.
 */
package newpackage;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Deaddoll extends MIDlet
{

    private MyGameCanvas canvas;

    public void startApp()
    {
        try
        {
            // Guard so a resume after a pause reuses the existing canvas instead of starting a
            // second drawing thread.
            if (canvas == null)
            {
                canvas = new MyGameCanvas(this);
                canvas.start();
            }
            Display.getDisplay(this).setCurrent(canvas);
        }
        catch (IOException e)
        {
        }
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    public void exitGame()
    {
        destroyApp(false);
        notifyDestroyed();
    }
}
