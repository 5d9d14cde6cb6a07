/*
 * Runs the real game canvas under the emulator. Three 100-tick frames move the actors, then one
 * paint is sampled at points inside chosen 16-pixel cells.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameCanvasTest {

	@BeforeClass
	public static void device() {
		Phone.start();
	}

	@Test
	public void framesMoveTheActorsAndDrawTheMapAndTheirSprites() {
		GameCanvas game = new GameCanvas();
		for (int i = 0; i < 3; ++i) {
			game.tick(100);
		}
		Actor coconut = game.actors[0], bill = game.actors[1], king = game.actors[2], crown = game.actors[3];
		// The coconut dropped from row 8 to the bottom and wrapped to its originRow; the King and
		// the Crown stepped a column.
		assertEquals(1, coconut.getRow());
		assertEquals(4, king.getColumn());
		assertEquals(5, crown.getColumn());

		Image screen = Image.createImage(game.getWidth(), game.getHeight());
		game.paint(screen.getGraphics());
		// (8,8) lies in wall cell 0,0. (24,40) lies in empty cell column 1, row 2, which shows
		// paint's black fill.
		assertEquals(0xFF288C3C, Phone.pixel(screen, 8, 8));
		assertEquals(0xFF000000, Phone.pixel(screen, 24, 40));
		// The remaining points fall in the cells of the coconut, Bill, the King and the Crown
		// after the three ticks.
		assertEquals(0xFF885500, Phone.pixel(screen, 20, 20));
		assertEquals(0xFFC83C3C, Phone.pixel(screen, 40, bill.getRow() * 16 + 8));
		assertEquals(0xFF3C50C8, Phone.pixel(screen, 72, 40));
		assertEquals(0xFFFFDD00, Phone.pixel(screen, 80, 83));
	}
}
