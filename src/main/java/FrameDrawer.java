import javax.microedition.lcdui.Graphics;

/**
 * Draws a compact frame: w by h palette indices, flipped as asked, at x, y, and nothing outside
 * cx0..cx1-1, cy0..cy1-1.
 */
public interface FrameDrawer {

	/**
	 * x and y place the frame's top-left pixel; the clip box is half-open, so column cx1 and row
	 * cy1 stay undrawn.
	 */
	void draw(Graphics g, byte[] pixels, boolean smallPalette, int w, int h, short[] palette, int x, int y, boolean flipX, boolean flipY, int cx0, int cy0, int cx1, int cy1);

	/**
	 * As draw, stretched to sw by sh.
	 */
	void drawScaled(Graphics g, byte[] pixels, boolean smallPalette, int w, int h, short[] palette, int x, int y, int sw, int sh, boolean flipX, boolean flipY, int cx0, int cy0, int cx1, int cy1);
}
