/*
 * Tests a MIDlet running in the headless emulator. Before each test it starts the MIDlet with
 * Headless.main and waits for its GameCanvas to become the current displayable. Each test then
 * sends key codes through DisplayAccess and checks one of three things: painted pixels, the length
 * of target/doll.raw, or the canvas's private "running" flag, which is read by reflection.
 */
package newpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class DeaddollTest
{

    private final File speaker = new File("target/doll.raw");
    private DisplayAccess display;
    private GameCanvas canvas;

    /**
     * Polls the condition every 20 ms until it holds or the deadline passes, then returns the last
     * result. The condition is always checked at least once, even when millis is 0.
     */
    private static boolean within(long millis, BooleanSupplier condition) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
        }
        return met;
    }

    @Before
    public void startMIDlet() throws Exception
    {
        Headless.main(new String[] {"newpackage.Deaddoll"});
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        assertTrue(within(5000, () -> display.getCurrent() != null));
        canvas = (GameCanvas) display.getCurrent();
    }

    private boolean running()
    {
        try
        {
            // A missing or unreadable field becomes an AssertionError, so the test fails rather
            // than erroring.
            Field field = canvas.getClass().getDeclaredField("running");
            field.setAccessible(true);
            return field.getBoolean(canvas);
        }
        catch (ReflectiveOperationException e)
        {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startShowsSpriteCentredOnBlack() throws Exception
    {
        Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
        int[] pixel = new int[1];
        // A new GameCanvas is white until the game loop draws its first frame.
        assertTrue(within(5000, () ->
        {
            display.paint(screen.getGraphics());
            screen.getRGB(pixel, 0, 1, 0, 0, 1, 1);
            // The alpha byte is masked off, so a black top-left pixel means the game loop has
            // drawn its first frame.
            return (pixel[0] & 0xffffff) == 0x000000;
        }));
        assertTrue(display.isFullScreenMode());
        // This reads the centre of the last painted frame, which must be white.
        screen.getRGB(pixel, 0, 1, canvas.getWidth() / 2, canvas.getHeight() / 2, 1, 1);
        assertEquals(0xffffff, pixel[0] & 0xffffff);
        // After a pause and resume, the same canvas must still be current.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(1000);
        assertTrue(canvas == display.getCurrent());
    }

    @Test
    public void rightSoftKeyPlaysDollSound() throws Exception
    {
        display.keyPressed(-7);
        // Passes once the file holds at least 8000 bytes.
        assertTrue(within(5000, () -> speaker.length() >= 4000 * 2));
    }

    @Test
    public void otherKeyDoesNothing() throws Exception
    {
        display.keyPressed(53);
        Thread.sleep(1000);
        // An empty file means no sound was written.
        assertEquals(0, speaker.length());
        assertTrue(running());
    }

    @Test
    public void leftSoftKeyStopsLoopAndExits() throws Exception
    {
        // The MIDlet is captured before the key press so that the context lookup afterwards checks
        // this same instance.
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        display.keyPressed(-6);
        assertTrue(within(5000, () -> !running() && MIDletBridge.getMIDletContext(midlet) == null));
    }
}
