/*
 * Displays one image centred on a black full-screen background, redrawn about every 20 ms by a
 * background thread, and plays a preloaded WAV clip on request. start() must be called after
 * construction to begin the loop, and stop() clears the running flag that the loop checks on each
 * pass. Key code -6 stops the loop and exits through the midlet, while key code -7 rewinds and
 * replays the clip.
 */
package newpackage;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MyGameCanvas extends GameCanvas implements Runnable
{

    private Sprite sprite = null;
    private LayerManager layerManager;
    boolean running;
    Deaddoll midlet;
    Player sound = null;

    public MyGameCanvas(Deaddoll midlet) throws IOException
    {
        super(true);
        this.midlet = midlet;
        Image im = Image.createImage("/Dead.png");
        sprite = new Sprite(im);
        // Centre by taking half the screen size minus half the sprite size, so a 240-wide screen
        // and a 40-wide sprite give x = 120 - 20 = 100.
        sprite.setPosition(getWidth() / 2 - sprite.getWidth() / 2, getHeight() / 2 - sprite.getHeight() / 2);

        layerManager = new LayerManager();
        layerManager.append(sprite);

        // The player is null if loading failed, which restartSound checks before use.
        sound = loadPlayer("/doll.wav");
    }

    public void start()
    {
        running = true;
        new Thread(this).start();
    }

    public void stop()
    {
        running = false;
    }

    public void run()
    {
        while (running)
        {
            draw(getGraphics());
            try
            {
                Thread.sleep(20);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    private void draw(Graphics g)
    {
        setFullScreenMode(true);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        layerManager.paint(g, 0, 0);
        flushGraphics();
    }

    public void keyPressed(int keyCode)
    {
        if (keyCode == -6)
        {
            stop();
            midlet.exitGame();
        }
        if (keyCode == -7)
        {
            restartSound();
        }
    }

    private Player loadPlayer(String file)
    {

        Player player = null;

        try
        {
            InputStream input = this.getClass().getResourceAsStream(file);
            player = Manager.createPlayer(input, "audio/x-wav");
            player.prefetch();
        }
        catch (IOException ioe)
        {
        }
        catch (MediaException me)
        {
        }

        // Stays null when the stream or player creation throws, so callers must handle a missing
        // player.
        return player;

    }

    //Sound Restart
    public void restartSound()
    {
        if (sound != null)
        {
            try
            {
                sound.stop();
                // Stopping and rewinding to zero makes each press play from the start, even while
                // the clip is still playing.
                sound.setMediaTime(0);
                sound.start();
            }
            catch (MediaException me)
            {
            }
        }
    }
}
