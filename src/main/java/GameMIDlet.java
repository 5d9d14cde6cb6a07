/*
 * Starts the game: creates and shows the canvas on the first start only, then starts its update
 * thread and stops it on pause or exit.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class the phone starts.
 */
public class GameMIDlet extends MIDlet {
	GameCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
		}
		canvas.start();
	}

	protected void pauseApp() {
		canvas.stop();
	}

	protected void destroyApp(boolean unconditional) {
		canvas.stop();
	}
}
