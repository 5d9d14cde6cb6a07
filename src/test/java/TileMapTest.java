/*
 * Paints small maps from a 4x4 sheet of 2x2 tiles onto a fresh 16x16 white screen. It reads back
 * single pixels to check cell codes, setCell, scrolling, clipping and animated cells.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TileMapTest {
	static final int WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, BLACK = 0xFF000000;
	Image sheet, screen;
	Graphics g;

	@BeforeClass
	public static void device() {
		Phone.start();
	}

	/**
	 * A 4x4 sheet of 2x2 tiles: 0 red, 1 green, 2 blue, 3 black.
	 */
	@Before
	public void makeSheet() {
		sheet = Image.createImage(4, 4);
		Graphics s = sheet.getGraphics();
		int[] colors = { RED, GREEN, BLUE, BLACK };
		for (int i = 0; i < 4; ++i) {
			s.setColor(colors[i]);
			s.fillRect((i % 2) * 2, (i / 2) * 2, 2, 2);
		}
		screen = Image.createImage(16, 16);
		g = screen.getGraphics();
	}

	int at(int x, int y) {
		return Phone.pixel(screen, x, y);
	}

	@Test
	public void drawsEachCellsTileScrolledAndClipped() {
		// Three by two cells. Code n draws sheet tile n-1 and 0 draws nothing, so cell (2,0) stays
		// white. The last two arguments are the screen size, as GameCanvas passes it.
		TileMap map = new TileMap(3, 2, sheet, 2, 2, new byte[] { 1, 2, 0, 3, 4, 1 }, 16, 16);
		map.paint(g);
		assertEquals(RED, at(1, 1));
		assertEquals(GREEN, at(2, 0));
		assertEquals(WHITE, at(4, 0));
		assertEquals(BLUE, at(0, 2));
		assertEquals(BLACK, at(3, 3));
		assertEquals(RED, at(5, 3));

		map.setCell(2, 0, 3);
		assertEquals(3, map.getCell(2, 0));
		// With offset -1 the map moves one pixel left. Cell 0 shows only its right pixel at x=0,
		// green fills 1..2, and the new code 3 shows blue from x=3. The 4-wide clip keeps x=4
		// white.
		map.setOffset(-1, 0);
		g.setClip(0, 6, 4, 4);
		map.paintAt(g, 0, 6);
		assertEquals(RED, at(0, 6));
		assertEquals(GREEN, at(1, 6));
		assertEquals(BLUE, at(3, 6));
		assertEquals(WHITE, at(4, 6));
		assertEquals(RED, at(3, 8));
		// paintAt leaves the caller's clip as it was.
		assertEquals(6, g.getClipY());
		assertEquals(4, g.getClipWidth());
	}

	@Test
	public void animatedCodesBeyondTheFirstThreeAreStampedAndRedrawn() {
		TileMap map = new TileMap(5, 1, sheet, 2, 2, new byte[] { 1, 2, 3, 4, 4 }, 16, 16);
		// Each code 1..5 gets animated index -code.
		for (int code = 1; code <= 5; ++code) {
			assertEquals(-code, map.addAnimatedCell(code));
		}
		// After the calls, cell 4 reads -4 but still paints its tile, black, until setAnimatedCell
		// changes what -4 draws.
		assertEquals(-4, map.getCell(4, 0));
		map.paint(g);
		assertEquals(BLACK, at(6, 0));
		// Setting -4 to code 1 turns both cells that held 4 red, and -1 to code 3 turns cell 0
		// blue. The cells holding codes 2 and 3 keep their tiles.
		map.setAnimatedCell(-4, 1);
		map.setAnimatedCell(-1, 3);
		map.paint(g);
		assertEquals(BLUE, at(0, 0));
		assertEquals(GREEN, at(2, 0));
		assertEquals(BLUE, at(4, 0));
		assertEquals(RED, at(6, 0));
		assertEquals(RED, at(8, 0));
	}
}
