/*
 * Checks how a Configuration built from "?", "0" and "1" strings is printed: as the joined string,
 * as a literal list, and as an "(and ... )" formula wrapping that list.
 */
package taltemex;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import util.Configuration;

public class ConfigurationTest {

	private Configuration c1, c2, c3;

	@Before
	public void setup() {
		c1 = new Configuration(new String[] { "?", "0", "?", "1" });
		c2 = new Configuration(new String[] { "1", "0", "?", "1" });
		c3 = new Configuration(new String[] { "?", "0", "0", "1" });
	}

	@Test
	public void testConf_ListRepresentation() {
		Assert.assertEquals("?0?1", c1.toString());
		Assert.assertEquals("10?1", c2.toString());
		Assert.assertEquals("?001", c3.toString());
	}

	@Test
	public void testConf_LiteralRepresentation() {
		// Position k, counted from 1, becomes fk for "1" and (not fk) for "0". A "?" position is
		// left out, and each literal is followed by a space.
		Assert.assertEquals("(not f2) f4 ", c1.fcLiteralToString());
		Assert.assertEquals("f1 (not f2) f4 ", c2.fcLiteralToString());
		Assert.assertEquals("(not f2) (not f3) f4 ", c3.fcLiteralToString());
	}

	@Test
	public void testConf_FormulaRepresentation() {
		Assert.assertEquals("(and (not f2) f4 )", c1.getFc());
		Assert.assertEquals("(and f1 (not f2) f4 )", c2.getFc());
		Assert.assertEquals("(and (not f2) (not f3) f4 )", c3.getFc());
	}

}
