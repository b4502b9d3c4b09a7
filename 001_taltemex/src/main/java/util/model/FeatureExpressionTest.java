/*
 * Tests eval of feature expressions over a name-to-value map, and the order in which a
 * VisitorAdaptor reaches feature names.
 */
package util.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class FeatureExpressionTest {

	FeatureId a = new FeatureId("a");
	FeatureId b = new FeatureId("b");
	FeatureId c = new FeatureId("c");

	@Test
	public void testEval() {
		Map<String, String> assgn = new HashMap<String, String>();
		assgn.put("a", "1");
		assgn.put("b", "0");
		Assert.assertTrue(a.eval(assgn));
		Assert.assertFalse(b.eval(assgn));
		// c is absent from the map, and FeatureId counts only the value 1 as on, so it evaluates
		// false.
		Assert.assertFalse(c.eval(assgn));
		Assert.assertFalse(new And(a, b).eval(assgn));
		Assert.assertTrue(new And(a, new Not(b)).eval(assgn));
		Assert.assertTrue(new Or(b, a).eval(assgn));
		Assert.assertFalse(new Or(b, c).eval(assgn));
		Assert.assertFalse(new Implies(a, b).eval(assgn));
		// b is false, so the implication is expected to hold whatever c is.
		Assert.assertTrue(new Implies(b, c).eval(assgn));
		Assert.assertTrue(new Implies(a, a).eval(assgn));
	}

	@Test
	public void testVisitorReachesEveryName() {
		FeatureExpression exp = new Implies(new And(a, b), new Not(new Or(c, a)));
		final List<String> names = new ArrayList<String>();
		new VisitorAdaptor() {
			@Override
			public void visit(FeatureId id) {
				names.add(id.toString());
			}
		}.visit(exp);
		// Names are expected left to right, depth first, with a repeated feature listed each time
		// it occurs.
		Assert.assertEquals("[a, b, c, a]", names.toString());
		Assert.assertEquals("IMPLIES(AND(a,b),NOT(OR(c,a)))", exp.toString());
	}
}
