/*
 * Loads the test sprite files through GameResources and checks how each file form is parsed, how
 * sequences advance with ticks, and how frames draw. Drawing goes through the sprite's own paint
 * for image sheets and through PaletteFrameDrawer for compact frames. Each test paints on a fresh
 * 16x16 white screen and reads single pixels back.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Test files: 90.png is 8x4, cell 0 green with a red top-left pixel, cell 1 blue. _90.sex uses it
 * with images (sequence 0 loops cells 0, 1 at offset 2,3, 0 flipped in x; sequence 1 holds cell 0
 * flipped in y, then cell 1); _91.sex is the short form over it (cells 1, 0). _92.sex is compact with
 * a shared palette, a 3x2 block red green blue / clear green green, plain, flipped in x, flipped in
 * y; _93.sex has a palette per block: a 2x1 block yellow cyan on 17 colours, then the 3x2 block.
 */
public class TiledSpriteTest {
	static final int WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;
	GameResources resources = new GameResources();
	FrameDrawer drawer = new PaletteFrameDrawer();
	Image screen;
	Graphics g;

	@BeforeClass
	public static void device() {
		Phone.start();
	}

	@Before
	public void clearScreen() {
		screen = Image.createImage(16, 16);
		g = screen.getGraphics();
	}

	int at(int x, int y) {
		return Phone.pixel(screen, x, y);
	}

	@Test
	public void loadsEachFormAndNullForAMissingFile() {
		// The short form starts with no sequence (-1) and has two cells in its image row.
		// setSequence(0) starts on cell 1.
		TiledSprite shortForm = TiledSprite.load(resources, 0x91);
		assertEquals(2, shortForm.framesPerRow[0]);
		assertEquals(-1, shortForm.getSequence());
		shortForm.setSequence(0);
		assertEquals(1, shortForm.getCurrentFrame());

		// The images form keeps whole Image sheets rather than compact pixels and starts on
		// sequence 0.
		TiledSprite images = TiledSprite.load(resources, 0x90);
		assertFalse(images.compact);
		assertEquals(8, images.images[0].getWidth());
		assertEquals(0, images.getSequence());

		// The shared palette is indexed by the high nibble, so colour 3 sits at 3 << 4, as
		// PaletteFrameDrawer's palette[b & 0xF0] expects. A 3x2 block at half a byte a pixel has
		// rows of (3+1)>>1 = 2 bytes, 4 in all.
		TiledSprite shared = TiledSprite.load(resources, 0x92);
		assertTrue(shared.smallPalette[0]);
		assertEquals((short) 0xF00F, shared.sharedPalette[3 << 4]);
		assertEquals(4, shared.pixelData[0].length);

		// Seventeen colours do not fit 4-bit indices, so the first block takes a byte per pixel:
		// 2x1 gives 2 bytes. The second block has its own small palette.
		TiledSprite perBlock = TiledSprite.load(resources, 0x93);
		assertFalse(perBlock.smallPalette[0]);
		assertTrue(perBlock.smallPalette[1]);
		assertEquals(2, perBlock.pixelData[0].length);
		assertEquals((short) 0xF00F, perBlock.palettes[1][3]);

		// There is no /_99.sex resource, so load returns null.
		assertNull(TiledSprite.load(resources, 0x99));
	}

	@Test
	public void loopingSequencePassesSeveralFramesInOneUpdateAndWraps() {
		TiledSprite sprite = TiledSprite.load(resources, 0x90);
		// At 100 ticks a frame, 250 ticks reach frame 2, the flipped cell 0. 150 more make 400,
		// which wraps the three-frame loop to frame 1: cell 1 at offset 2,3, unflipped.
		sprite.update(250);
		assertEquals(2, sprite.getSequenceFrame());
		assertTrue(sprite.flipX);
		sprite.update(150);
		assertEquals(1, sprite.getSequenceFrame());
		assertEquals(1, sprite.getCurrentFrame());
		assertEquals(2, sprite.dx);
		assertEquals(3, sprite.dy);
		assertFalse(sprite.flipX);
	}

	@Test
	public void nonLoopingSequenceHoldsItsLastFrame() {
		TiledSprite sprite = TiledSprite.load(resources, 0x90);
		sprite.setSequence(1);
		assertTrue(sprite.flipY);
		// 1000 ticks would pass many frames, but the non-looping sequence stops on its last, frame
		// 1, which is unflipped.
		sprite.update(1000);
		assertEquals(1, sprite.getSequenceFrame());
		assertEquals(1, sprite.getCurrentFrame());
		assertFalse(sprite.flipY);
	}

	@Test
	public void drawsOnlyTheFrameCellAtItsPlaceAndRestoresTheClip() {
		TiledSprite sprite = TiledSprite.load(resources, 0x91);
		sprite.setSequence(0);
		// Offset 1,1 plus position 2,2 puts the 4x4 blue cell at 3..6. The pixels just outside it
		// stay white, so the neighbouring sheet cell never shows.
		sprite.setOffset(1, 1);
		sprite.paint(g, 2, 2);
		assertEquals(BLUE, at(3, 3));
		assertEquals(BLUE, at(6, 6));
		assertEquals(WHITE, at(2, 3));
		assertEquals(WHITE, at(7, 3));
		// The clip narrowed to the cell is restored to the whole 16-pixel screen.
		assertEquals(16, g.getClipWidth());
	}

	@Test
	public void flipsHorizontallyAndVertically() {
		TiledSprite sprite = TiledSprite.load(resources, 0x90);
		// 200 ticks reach frame 2, cell 0 flipped in x, so its red top-left pixel shows at x=3.
		sprite.update(200);
		sprite.paint(g, 0, 0);
		assertEquals(GREEN, at(0, 0));
		assertEquals(RED, at(3, 0));
		// Sequence 1 starts with cell 0 flipped in y, which moves red to (8,3).
		sprite.setSequence(1);
		sprite.paint(g, 8, 0);
		assertEquals(GREEN, at(8, 0));
		assertEquals(RED, at(8, 3));
	}

	@Test
	public void drawsCompactFramesPlainAndFlipped() {
		TiledSprite sprite = TiledSprite.load(resources, 0x92);
		// Frame 0 is plain. Its clear pixel at (0,1) lets the white screen show.
		sprite.paint(drawer, g, 0, 0, false);
		assertEquals(RED, at(0, 0));
		assertEquals(GREEN, at(1, 0));
		assertEquals(BLUE, at(2, 0));
		assertEquals(WHITE, at(0, 1));
		// Each 100 ticks moves one frame. Flipping in x swaps red and blue, and flipping in y puts
		// the clear-green-green row on top.
		sprite.update(100);
		sprite.paint(drawer, g, 0, 4, false);
		assertEquals(BLUE, at(0, 4));
		assertEquals(RED, at(2, 4));
		assertEquals(WHITE, at(2, 5));
		sprite.update(100);
		sprite.paint(drawer, g, 0, 8, false);
		assertEquals(WHITE, at(0, 8));
		assertEquals(RED, at(0, 9));
	}

	@Test
	public void drawsACompactFrameScaledAndOnlyInsideTheClipBox() {
		TiledSprite sprite = TiledSprite.load(resources, 0x92);
		// 0x200 is twice 0x100, so each source pixel covers 2x2. Blue lands on x 4..5, the clear
		// pixel on (0..1, 2..3), and the last green on (4..5, 2..3).
		sprite.scale = 0x200;
		sprite.paint(drawer, g, 0, 0, false);
		assertEquals(RED, at(1, 1));
		assertEquals(BLUE, at(5, 0));
		assertEquals(WHITE, at(1, 2));
		assertEquals(GREEN, at(5, 3));

		sprite.scale = 0x100;
		// The frame spans x 8..10, but only (9,0) turns green while its neighbours stay white, so
		// drawing stays inside the one-pixel-wide box at 9,0.
		sprite.paint(drawer, g, 8, 0, true, 9, 0, 1, 16);
		assertEquals(WHITE, at(8, 0));
		assertEquals(GREEN, at(9, 0));
		assertEquals(WHITE, at(10, 0));
	}

	@Test
	public void drawsALargePaletteOneBytePerPixel() {
		TiledSprite sprite = TiledSprite.load(resources, 0x93);
		// With one byte per pixel, the 2x1 block picks yellow, then cyan.
		sprite.paint(drawer, g, 0, 0, false);
		assertEquals(0xFFFFFF00, at(0, 0));
		assertEquals(0xFF00FFFF, at(1, 0));
	}
}
