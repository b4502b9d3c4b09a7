/*
 * Checks the strings of GCCResult objects that TestGCC_MOCK's mock methods build from
 * slash-separated name=value input.
 */
package splat.mock;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import splat.util.GCCResult;

public class MockTest {

	@Test
	public void testMock2() {
		assertEquals("[PASS: mock1 message] [x=0, y=-1]", TestGCC_MOCK.mock2("x=0/y=-1").toString());
	}

	@Test
	public void testMock1ByYKeepsEarlierResult() {
		GCCResult fail = TestGCC_MOCK.mock1("y=0");
		// The earlier result must still print y=0 after the second call, which relies on GCCResult
		// copying the lists it is given.
		GCCResult pass = TestGCC_MOCK.mock1("y=1");
		assertEquals("[FAIL: mock1 message] [y=0]", fail.toString());
		assertEquals("[PASS: mock1 message] [y=1]", pass.toString());
	}

	@Test
	public void testMock3AccessesByY() {
		assertEquals("[PASS: mock1 message] [y=1, x=4, w=5]", TestGCC_MOCK.mock3("x=4/y=1/w=5").toString());
		// With y=0 only y is expected among the accesses, and the verdict is FAIL.
		assertEquals("[FAIL: mock1 message] [y=0]", TestGCC_MOCK.mock3("y=0").toString());
	}
}
