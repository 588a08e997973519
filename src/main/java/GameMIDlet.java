/*
 * Runs the game: the constructor shows a GameScreen and starts a thread that, every sleepMillis
 * milliseconds, counts frames during play and asks the canvas to repaint. quit clears the shared
 * instance, which ends that loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {

	GameScreen canvas = new GameScreen();
	static GameMIDlet instance;
	Thread thread;
	
	static short sleepMillis = 100;
	static int frameCount = 0;

	public GameMIDlet() {
		instance = this;
		thread = new Thread(this);
		Display.getDisplay(this).setCurrent(canvas);
		thread.start();
	}

	public void startApp() {
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
	}

	public static void quit() {
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public void run() {
		// The loop runs until quit sets instance to null, and an exception in one pass does not
		// end it.
		while (instance == this) {
			try {
				if (GameScreen.previousState == GameScreen.STATE_PLAY) {
					frameCount++;
				}
				Thread.sleep((long) sleepMillis);
				canvas.repaint();
			} catch (Exception e) {

			}
		}
	}
}
