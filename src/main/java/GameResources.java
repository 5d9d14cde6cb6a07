import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * The game's files in the jar: image n is "/n.png", sprite file n is "/_N.sex" with N in upper-case
 * hex.
 */
public class GameResources {

	static Random random = new Random();

	/**
	 * Returns null when the image is missing or broken.
	 */
	public Image getImage(int index) {
		InputStream in = GameResources.class.getResourceAsStream("/" + index + ".png");
		try {
			// A missing file gives null here rather than an exception.
			return in == null ? null : Image.createImage(in);
		}
		catch (IOException e) {
			return null;
		}
	}

	/**
	 * Returns null when there is no such file.
	 */
	public static InputStream openStream(int resource) {
		// For example, resource 0x9a opens "/_9A.sex".
		return GameResources.class.getResourceAsStream("/_" + Integer.toHexString(resource).toUpperCase() + ".sex");
	}

	/**
	 * A random number in 0..n-1: the row a new Bill starts at below its originRow, so that Bills do
	 * not move in step.
	 */
	public static int randomBelow(byte n) {
		// n must be positive; Random.nextInt throws for zero or less.
		return random.nextInt(n);
	}
}
