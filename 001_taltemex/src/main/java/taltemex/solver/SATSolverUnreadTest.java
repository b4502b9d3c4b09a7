package taltemex.solver;

import org.junit.Assert;
import org.junit.Test;

import util.Configuration;

public class SATSolverUnreadTest {

	/**
	 * A run that reads no feature: its formula is true, so as a failure it allows everything and
	 * as a pass it excludes everything.
	 */
	@Test
	public void testAllUnread() {
		Configuration unread = new Configuration(new String[] { "?", "?", "?" });
		Assert.assertEquals("true", unread.getFc());
		SATSolver mv_sat = new SATSolver(3, "/usr/bin/z3");
		SATSolver mi_sat = new SATSolver(3, "/usr/bin/z3");
		mv_sat.addClauseOR(unread.getFc());
		mi_sat.addClauseAND_NOT(unread.getFc());
		Assert.assertTrue(mv_sat.isANDSat(new Configuration(new String[] { "0", "1", "?" }).getFc()));
		Assert.assertFalse(mi_sat.isSAT());
	}

	@Test(expected = RuntimeException.class)
	public void testMalformedFormulaIsThrown() {
		SATSolver mv_sat = new SATSolver(1, "/usr/bin/z3");
		mv_sat.addClauseOR("(and f9 )");
		mv_sat.isSAT();
	}
}
