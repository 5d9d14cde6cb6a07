/*
 * Tests Actor's movement rules by feeding update calls, mostly of 100 ticks each. It covers the
 * coconut's drop, wrap and hold, Bill's random start and climb, the King's and Crown's
 * back-and-forth, attack checks, and the mirrored flag of grid actors.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ActorTest {

	/**
	 * Each call passes 100 ticks, so times calls stand for times * 100 ticks of play.
	 */
	static void update(Actor actor, int times) {
		for (int i = 0; i < times; ++i) {
			actor.update(100);
		}
	}

	@Test
	public void coconutRestsDropsWrapsHoldsAndFalls() {
		// Rows 2..6; it rests on row 5.
		Actor coconut = new Actor((byte) 1, (byte) 0, (byte) 2, (byte) 4, Actor.COCONUT_ACTOR);
		// Three updates take it from originRow 2 down to row 5, where it stays until told to drop.
		update(coconut, 3);
		assertEquals(5, coconut.getRow());
		coconut.setState(Actor.STATE_MOVING_DOWN);
		coconut.update(100);
		assertEquals(6, coconut.getRow());
		coconut.setState(Actor.STATE_MOVING_DOWN);
		coconut.update(100);
		// Row 6 is the bottom of rows 2..6, so a drop from there wraps back to originRow 2.
		assertEquals(2, coconut.getRow());
		// Held 1000 ticks at originRow, even when told to drop.
		for (int i = 0; i < 11; ++i) {
			coconut.setState(Actor.STATE_MOVING_DOWN);
			coconut.update(100);
			assertEquals(2, coconut.getRow());
		}
		// After the hold, one update with no setState call moves it down a row.
		update(coconut, 1);
		assertEquals(3, coconut.getRow());
		// Updates shorter than 50 ticks add up to the fall.
		coconut.update(20);
		coconut.update(20);
		assertEquals(3, coconut.getRow());
		// The third 20 makes 60 ticks, past 50, so it moves one row.
		coconut.update(20);
		assertEquals(4, coconut.getRow());
		update(coconut, 3);
		assertEquals(5, coconut.getRow());
		// The column stays at the first constructor argument throughout.
		assertEquals(1, coconut.getColumn());
	}

	@Test
	public void billStartsInItsSpanClimbsWaitsAndComesDown() {
		// Rows 1..5: it turns on row 4 and waits on row 1.
		for (int i = 0; i < 20; ++i) {
			// The start row is random, so twenty builds check that it falls within 1..4.
			int row = new Actor((byte) 3, (byte) 0, (byte) 1, (byte) 4, Actor.BILL_ACTOR).getRow();
			assertTrue(row >= 1 && row <= 4);
		}
		Actor bill = new Actor((byte) 3, (byte) 0, (byte) 1, (byte) 4, Actor.BILL_ACTOR);
		// The start is random, so it updates until it reaches the turning row 4, at most 20 times.
		for (int i = 0; i < 20 && bill.getRow() != 4; ++i) {
			bill.update(100);
		}
		assertEquals(4, bill.getRow());
		// Three updates climb it from row 4 to row 1.
		update(bill, 3);
		assertEquals(1, bill.getRow());
		// It waits on row 1 for ten updates, 1000 ticks, and the next one moves it down to row 2.
		update(bill, 10);
		assertEquals(1, bill.getRow());
		update(bill, 1);
		assertEquals(2, bill.getRow());
	}

	@Test
	public void kingAndCrownCrossTheirColumnsToAndFro() {
		// Columns 2..6; they turn on column 5, at once, then step every third update.
		int[] columns = { 2, 2, 3, 3, 3, 4, 4, 4, 5, 4, 4, 4, 3, 3, 3, 2, 3 };
		Actor king = new Actor((byte) 2, (byte) 5, (byte) 1, (byte) 0, Actor.KING_ACTOR);
		Actor crown = new Actor((byte) 2, (byte) 5, (byte) 3, (byte) 0, Actor.CROWN_ACTOR);
		// Both actors move in step, so one list of expected columns serves both.
		for (int i = 0; i < columns.length; ++i) {
			king.update(100);
			crown.update(100);
			assertEquals(columns[i], king.getColumn());
			assertEquals(columns[i], crown.getColumn());
		}
		// Crossing columns leaves the row unchanged.
		assertEquals(1, king.getRow());
	}

	@Test
	public void attacksOnlyWhereItStandsUnpausedAndByKind() {
		Actor king = new Actor((byte) 2, (byte) 5, (byte) 1, (byte) 0, Actor.KING_ACTOR);
		Actor crown = new Actor((byte) 2, (byte) 5, (byte) 1, (byte) 0, Actor.CROWN_ACTOR);
		Actor coconut = new Actor((byte) 2, (byte) 0, (byte) 0, (byte) 2, Actor.COCONUT_ACTOR);
		// Both stand at column 2, row 1. The King attacks there with the flag true and the Crown
		// only with it false, while the coconut never passes for (2, 1).
		assertTrue(king.canAttack(2, 1, true));
		assertFalse(king.canAttack(3, 1, true));
		assertFalse(crown.canAttack(2, 1, true));
		assertTrue(crown.canAttack(2, 1, false));
		assertFalse(coconut.canAttack(2, 1, false));
		// The long pause blocks attacks: they are still refused after 4900 ticks and allowed again
		// at 5000.
		king.startLongPause();
		king.update(4900);
		assertFalse(king.canAttack(2, 1, true));
		king.update(100);
		assertTrue(king.canAttack(2, 1, true));
	}

	@Test
	public void gridActorsKeepMirroredOnlyForTentaclesAndDestinations() {
		// This constructor form takes a boolean that ends up in mirrored. Only the tentacle and
		// the destination keep it true, and the tentacle built from 16 and 0 passes isAt(0, 16).
		Actor tentacle = new Actor((byte) 16, (byte) 0, (byte) 0, Actor.TENTACLE_ACTOR, true);
		assertTrue(tentacle.mirrored);
		assertTrue(tentacle.isAt(0, 16));
		assertTrue(new Actor((byte) 1, (byte) 1, (byte) 0, Actor.DESTINATION_ACTOR, true).mirrored);
		assertFalse(new Actor((byte) 1, (byte) 1, (byte) 0, Actor.ANT_ACTOR, true).mirrored);
	}
}
