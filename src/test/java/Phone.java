import javax.microedition.lcdui.Image;

/**
 * Gives MIDP's Image and Graphics the emulator's device, once per test run.
 */
public class Phone {
	static boolean started;

	/**
	 * Every test class calls this; only the first call boots the emulator.
	 */
	static synchronized void start() {
		if (!started) {
			org.microemu.app.Headless.main(new String[0]);
			started = true;
		}
	}

	static int pixel(Image image, int x, int y) {
		int[] argb = new int[1];
		// A 1x1 region with scan length 1 yields the single pixel as ARGB.
		image.getRGB(argb, 0, 1, x, y, 1, 1);
		return argb[0];
	}
}
