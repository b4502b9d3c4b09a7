package sample;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Sample tests over FooVariables; SPLat runs each once for every combination of the features it reads.
 */
public class Foo {

	FooVariables v = FooVariables.getSingleton();

	@Test
	public void testAB() {
		// Fails only when A and B are both on; B is not read when A is off.
		assertFalse(v.isA() && v.isB());
	}

	@Test
	public void testC() {
		// Reads C alone and passes either way.
		int width = v.isC() ? 2 : 1;
		assertTrue(width > 0);
	}
}
