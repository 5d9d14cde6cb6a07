import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Pixels are row-major. With a small palette a byte holds two pixels, the first in the high nibble
 * (read at palette[b & 0xF0], where TiledSprite.load keeps a copy), and rows round up to whole
 * bytes. Colors are 16-bit 4444 ARGB; alpha 0 is transparent.
 */
public class PaletteFrameDrawer implements FrameDrawer {

	public void draw(Graphics g, byte[] pixels, boolean smallPalette, int w, int h, short[] palette, int x, int y, boolean flipX, boolean flipY, int cx0, int cy0, int cx1, int cy1) {
		drawScaled(g, pixels, smallPalette, w, h, palette, x, y, w, h, flipX, flipY, cx0, cy0, cx1, cy1);
	}

	public void drawScaled(Graphics g, byte[] pixels, boolean smallPalette, int w, int h, short[] palette, int x, int y, int sw, int sh, boolean flipX, boolean flipY, int cx0, int cy0, int cx1, int cy1) {
		int width = cx1 - cx0;
		int height = cy1 - cy0;
		// An empty or inverted clip box draws nothing, which also keeps the RGB image from being
		// zero-sized.
		if (width <= 0 || height <= 0) {
			return;
		}
		int[] argb = new int[width * height];
		// For example, w = 3 gives 2 bytes per row at 4 bits a pixel.
		int rowBytes = (w + 1) >> 1;
		for (int j = 0; j < height; ++j) {
			// Nearest source pixel of each drawn pixel.
			int sy = (cy0 + j - y) * h / sh;
			if (flipY) {
				sy = h - 1 - sy;
			}
			for (int i = 0; i < width; ++i) {
				int sx = (cx0 + i - x) * w / sw;
				if (flipX) {
					sx = w - 1 - sx;
				}
				int color;
				if (smallPalette) {
					int b = pixels[sy * rowBytes + (sx >> 1)];
					// The high nibble is not shifted down, so its colours sit at 0x00, 0x10 ..
					// 0xF0 and the palette needs at least 241 entries.
					color = palette[(sx & 1) == 0 ? b & 0xF0 : b & 0x0F];
				}
				else {
					// The mask keeps indices 128..255 from going negative.
					color = palette[pixels[sy * w + sx] & 0xFF];
				}
				// Each 4-bit channel n becomes the 8-bit n * 0x11.
				argb[j * width + i] = ((color >> 12) & 0xF) * 0x11000000 + ((color >> 8) & 0xF) * 0x110000
					+ ((color >> 4) & 0xF) * 0x1100 + (color & 0xF) * 0x11;
			}
		}
		// Passing true keeps the alpha, so alpha-0 pixels leave the screen as it was.
		g.drawImage(Image.createRGBImage(argb, width, height, true), cx0, cy0, Graphics.LEFT | Graphics.TOP);
	}
}
