/*
 * Entry point of the MIDlet: the constructor builds the single static GameCanvas, startApp shows
 * it, and exitMIDlet clears the display before telling the platform the MIDlet has finished.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet
{
    public Display display = Display.getDisplay(this);
    public static GameCanvas canvas;

    void freeMemory()
    {
		Runtime.getRuntime().gc();
	    System.gc();
    }

    public GameMidlet()
    {
		canvas = new GameCanvas(this);
    }

    protected void startApp()
    {
        display.setCurrent(canvas);
    }

    protected void pauseApp() {}

    protected void destroyApp(boolean unconditional)
    {
        display.setCurrent(null);
    }

    public void exitMIDlet()
    {
    	destroyApp(true);
        notifyDestroyed();
    }

}
