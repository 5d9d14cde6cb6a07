/*
 * Checks that WrappingCounter(min, max, start) keeps value within min..max inclusive, wrapping on
 * single steps, multi-step moves and negative counts. It also checks that PeekOffset reports the
 * wrapped value without moving it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class WrappingCounterTest {

	@Test
	public void stepsWrapWithinTheRangeFromZero() {
		WrappingCounter counter = new WrappingCounter(0, 4, 4);
		counter.Next();
		assertEquals(0, counter.value);
		counter.Previous();
		assertEquals(4, counter.value);
		// The range 0..4 holds five values: 4+3 wraps to 2, and Retreat(6) from 4 gives 3.
		counter.Advance(3);
		assertEquals(2, counter.value);
		counter.Advance(-3);
		assertEquals(4, counter.value);
		counter.Retreat(6);
		assertEquals(3, counter.value);
		// Both peeks start from 3: 3+7=10 wraps to 0, and 3-7=-4 wraps to 1.
		assertEquals(0, counter.PeekOffset(7));
		assertEquals(1, counter.PeekOffset(-7));
	}

	@Test
	public void stepsWrapWithinTheRangeFromAnotherMinimum() {
		WrappingCounter counter = new WrappingCounter(2, 5, 2);
		assertEquals(5, counter.PeekOffset(-1));
		counter.Advance(-1);
		assertEquals(5, counter.value);
		// The range 2..5 holds four values, so Advance(5) from 5 is one lap plus one step and
		// lands on 2.
		counter.Advance(5);
		assertEquals(2, counter.value);
		counter.Retreat(1);
		assertEquals(5, counter.value);
		counter.Retreat(-2);
		assertEquals(3, counter.value);
		counter.Previous();
		counter.Previous();
		assertEquals(5, counter.value);
		counter.Next();
		assertEquals(2, counter.value);
	}
}
