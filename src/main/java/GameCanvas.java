import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's screen: the tile map, then each actor's sprite at its cell. While started, a thread
 * moves the actors and sprites by the elapsed ticks about every 100 ms and repaints.
 */
public class GameCanvas extends Canvas implements Runnable {
	static final int TILE = 16;
	// 11 by 11 cells; 0 is empty, 1 the first tile of the sheet.
	static final byte[] LEVEL = {
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
		1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
		1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
		1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1,
		1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
		1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
		1, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1,
		1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
		1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
		1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
		1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1
	};

	TileMap map;
	Actor[] actors;
	TiledSprite[] sprites;
	FrameDrawer drawer = new PaletteFrameDrawer();
	Thread thread;

	public GameCanvas() {
		GameResources resources = new GameResources();
		// LEVEL must hold 11 * 11 = 121 cells, so resizing the level means changing both 11s here.
		map = new TileMap(11, 11, resources.getImage(0), TILE, TILE, LEVEL, getWidth(), getHeight());
		actors = new Actor[] {
			new Actor((byte) 1, (byte) 0, (byte) 1, (byte) 8, Actor.COCONUT_ACTOR),
			new Actor((byte) 2, (byte) 0, (byte) 5, (byte) 4, Actor.BILL_ACTOR),
			new Actor((byte) 3, (byte) 7, (byte) 2, (byte) 0, Actor.KING_ACTOR),
			new Actor((byte) 4, (byte) 6, (byte) 5, (byte) 0, Actor.CROWN_ACTOR)
		};
		sprites = new TiledSprite[actors.length];
		for (int i = 0; i < actors.length; ++i) {
			// An actor's sprite file has its type as id.
			sprites[i] = TiledSprite.load(resources, actors[i].getType());
			// A short-form sprite file loads with no sequence (-1), so one is set here before any
			// update or paint.
			sprites[i].setSequence(0);
		}
	}

	void tick(long ticks) {
		for (int i = 0; i < actors.length; ++i) {
			// Keeps the coconut dropping: from the bottom it wraps to originRow and holds there.
			if (actors[i].isType(Actor.COCONUT_ACTOR)) {
				actors[i].setState(Actor.STATE_MOVING_DOWN);
			}
			// Actor and sprite get the same elapsed ticks, so the position and the animation
			// advance together.
			actors[i].update(ticks);
			sprites[i].update(ticks);
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		// Cell code 0 draws no tile, so empty cells show this black fill.
		g.fillRect(0, 0, getWidth(), getHeight());
		map.paint(g);
		for (int i = 0; i < actors.length; ++i) {
			// A sprite is placed at its actor's cell: column and row times the 16-pixel tile.
			sprites[i].paint(drawer, g, actors[i].getColumn() * TILE, actors[i].getRow() * TILE, false);
		}
	}

	public void start() {
		// Each start makes a fresh thread; a loop still running from an earlier start ends because
		// it is no longer the current one.
		thread = new Thread(this);
		thread.start();
	}

	public void stop() {
		// This only ends run's loop after its current sleep; the thread is not interrupted.
		thread = null;
	}

	public void run() {
		long last = System.currentTimeMillis();
		while (thread == Thread.currentThread()) {
			long now = System.currentTimeMillis();
			// The first tick gets about 0, and a slow frame passes more ticks, so motion follows
			// real time.
			tick(now - last);
			last = now;
			repaint();
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
			}
		}
	}
}
