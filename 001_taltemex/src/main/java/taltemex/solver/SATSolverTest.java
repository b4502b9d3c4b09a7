package taltemex.solver;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import util.Configuration;

public class SATSolverTest {
	
	/**
	 * Each test gets fresh solvers from setup, sized for 10 variables; no configuration below is
	 * longer than 10 positions.
	 */
	int numVars;
	String dirZ3;
	SATSolver mv_sat;
	SATSolver mi_sat;
	
	@Before
	public void setup() {
		numVars = 10;
		// Path to the z3 executable; these tests need it installed there.
		dirZ3 = "/usr/bin/z3";
		mv_sat = new SATSolver(numVars, dirZ3);
		mi_sat = new SATSolver(numVars, dirZ3);
	}
	
	/**
	 * test addClause (MV part) using just one configuration (and0)
	 * i.e. the smallest formula possible after an addClause
	 */
	@Test
	public void testAddClauseMv() {
		// A "1" at position N becomes fN and a "0" becomes (not fN); the expected string shows
		// both.
		Configuration c1 = new Configuration(new String[] {"1","0"});
		mv_sat.addClauseOR(c1.getFc());
		Assert.assertTrue(mv_sat.isSAT());
		Assert.assertEquals("(and f1 (not f2) )", mv_sat.getDNFFormula());
	}

	/**
	 * test addORclauses for the MV part of the MX-SAT
	 * the first part of this test will call A and0 clause (test above) 
	 */
	@Test
	public void testAddORClausesMv() {
		// Runs first so the OR formula already holds the first clause; the expected strings below
		// depend on this order.
		testAddClauseMv();
		/* Validate addORclause */
		Configuration c2 = new Configuration(new String[] {"0","1"});
		Configuration c3 = new Configuration(new String[] {"0","?","1"});
		mv_sat.addClauseOR(c2.getFc());
		Assert.assertTrue(mv_sat.isSAT());
		Assert.assertEquals("(or (and f1 (not f2) ) (and (not f1) f2 ) )", mv_sat.getDNFFormula());
		// The "?" at position 2 drops f2, so this disjunct is (and (not f1) f3 ).
		mv_sat.addClauseOR(c3.getFc());
		Assert.assertTrue(mv_sat.isSAT());
		Assert.assertEquals("(or (and f1 (not f2) ) (and (not f1) f2 ) (and (not f1) f3 ) )", mv_sat.getDNFFormula());
	}
	
	/**
	 * test the ANDsatisfiability (mv part)
	 */
	@Test
	public void testANDSatisfiabilityMv() {
		testAddORClausesMv(); // Start by adding clauses
		Configuration c4 = new Configuration(new String[] {"0","0","0"});
		Configuration c5 = new Configuration(new String[] {"0","?","0"});
		// {0,0,0} breaks every disjunct: they need f1, f2 or f3 to be true.
		Assert.assertFalse(mv_sat.isANDSat(c4.getFc()));
		// With f2 left free, f2 = true satisfies (and (not f1) f2 ), so this is SAT.
		Assert.assertTrue(mv_sat.isANDSat(c5.getFc()));
	}
	
	/**
	 * test addClause AND NOT (mi part) using just one configuration
	 * c1 = {1}
	 */
	@Test
	public void testAddClauseMi() {
		Configuration c = new Configuration(new String[] {"1"});	
		mi_sat.addClauseAND_NOT(c.getFc());
		// A single clause with a single literal gets no wrapping and; the trailing space is part
		// of the expected string.
		Assert.assertEquals("(not f1) ", mi_sat.getAND_NOTFormula());
		Assert.assertTrue(mi_sat.isSAT());
	}
	
	/**
	 * test UNSAT AND NOT
	 * c1 = {1}
	 * AND UNSAT {1,1}
	 */
	@Test
	public void testAND_UNSAT_Mi() {
		Configuration c = new Configuration(new String[] {"1","1"});
		testAddClauseMi();
		// {1,1} needs f1 true, but the only constraint is (not f1), so this is UNSAT.
		Assert.assertFalse(mi_sat.isANDSat(c.getFc()));	
	}
	
	/**
	 * test addClauses AND NOT (mi part) using 2 configuration
	 * c1 = {1,?,1}
	 * c2 = {?,0,?}
	 */
	@Test
	public void testAddClausesMi() {
		Configuration c1 = new Configuration(new String[] {"1","?","1"});
		Configuration c2 = new Configuration(new String[] {"?","0","?"});
		mi_sat.addClauseAND_NOT(c1.getFc());
		mi_sat.addClauseAND_NOT(c2.getFc());
		// A single-literal "0" clause is (not (not f2)), which forces f2 true; two clauses get an
		// outer and.
		Assert.assertEquals("(and (not (and f1 f3 )) (not (not f2)) )", mi_sat.getAND_NOTFormula());
		Assert.assertTrue(mi_sat.isSAT());
	}
	
	/**
	 * test the isANDSatisfiable (mi part)
	 * 1st for existing fc formula
	 * 2nd for creating a formula to test it
	 */
	@Test
	public void testANDSatisfiabilityMi() {
		testAddClausesMi();
		Configuration c1 = new Configuration(new String[] {"1","?","0"});
		Configuration c2 = new Configuration(new String[] {"1","0","?"});
		// f1 true and f3 false break neither constraint, and f2 is free to be true, so this is
		// SAT.
		Assert.assertTrue(mi_sat.isANDSat(c1.getFc()));
		// Setting f2 false contradicts (not (not f2)), so this is UNSAT.
		Assert.assertFalse(mi_sat.isANDSat(c2.getFc()));
	}
	
	/**
	 * test the isANDSatisfiable (mi part)
	 * 1st for existing fc formula
	 * 2nd for creating a formula to test it
	 */
	@Test
	public void testANDSatisfiabilityMi2() {
		Configuration c1 = new Configuration(new String[] {"1", "1", "1", "1", "1"});
		Configuration c2 = new Configuration(new String[] {"?", "?", "1", "1", "?"});
		mi_sat.addClauseAND_NOT(c1.getFc());
		Assert.assertEquals("(not (and f1 f2 f3 f4 f5 )) ", mi_sat.getAND_NOTFormula());
		Assert.assertTrue(mi_sat.isSAT());
		// f1, f2 and f5 are free, so any of them can be false to avoid the excluded all-ones case.
		Assert.assertTrue(mi_sat.isANDSat(c2.getFc()));
	}
	
	/**
	 * test the isANDSatisfiable (mi part) for just AND constraints 
	 */
	@Test
	public void testANDSatisfiabilityMi3() {
		Configuration c1 = new Configuration(new String[] {"?", "?", "1", "1", "?"});
		Configuration c2 = new Configuration(new String[] {"1", "1", "1", "1", "1"});
		mi_sat.addClauseAND_NOT(c1.getFc());
		Assert.assertEquals("(not (and f3 f4 )) ", mi_sat.getAND_NOTFormula());
		Assert.assertTrue(mi_sat.isSAT());
		// f3 and f4 are both set, which contradicts (not (and f3 f4 )).
		Assert.assertFalse(mi_sat.isANDSat(c2.getFc()));
	}
	
	/**
	 * test the isANDSatisfiable (mi part) for just AND constraints 
	 * test 3 configurations
	 * 
	 */
	@Test
	public void testANDSatisfiabilityMi4() {
		Configuration c1 = new Configuration(new String[] {"?", "1", "1", "?", "1", "1", "1", "0", "1", "?"});
		Configuration c2 = new Configuration(new String[] {"0", "1", "0", "0", "0", "1", "1", "0", "1", "?"});
		Configuration c3 = new Configuration(new String[] {"?", "1", "?", "?", "?", "1", "1", "1", "1", "?"});
		mi_sat.addClauseAND_NOT(c1.getFc());
		mi_sat.addClauseAND_NOT(c2.getFc());
		mi_sat.addClauseAND_NOT(c3.getFc());
		Assert.assertEquals("(and (not (and f2 f3 f5 f6 f7 (not f8) f9 )) (not (and (not f1) f2 (not f3) (not f4) (not f5) f6 f7 (not f8) f9 )) (not (and f2 f6 f7 f8 f9 )) )", mi_sat.getAND_NOTFormula());
		Assert.assertTrue(mi_sat.isSAT());
		// c3 fixes exactly the literals of the third excluded clause, so this is UNSAT.
		Assert.assertFalse(mi_sat.isANDSat(c3.getFc()));
		
		/* This is SAT are expected */
		Configuration c5 = new Configuration(new String[] {"?", "1", "?", "0", "1", "0", "1", "1", "0", "?"});
		Assert.assertTrue(mi_sat.isANDSat(c5.getFc()));
		Configuration c6 = new Configuration(new String[] {"?", "?", "0", "0", "0", "0", "?", "0", "0", "?"});
		// f6 false is enough here: all three excluded clauses need f6 true.
		Assert.assertTrue(mi_sat.isANDSat(c6.getFc()));
	}
	
	/**
	 * This test performs the integration of clauses in mi and mv
	 */
	@Test
	public void testIntegrationMvMi() {
		// These locals shadow the fields. tearDown resets only the instances built in setup, not
		// these.
		SATSolver mi_sat = new SATSolver(numVars, dirZ3);
		SATSolver mv_sat = new SATSolver(numVars, dirZ3);
		Configuration c11 = new Configuration(new String[] {"?", "1", "1", "?", "1", "1", "1", "0", "1", "?"});
		Configuration c12 = new Configuration(new String[] {"?", "1", "?", "?", "?", "1", "1", "1", "1", "?"});
		Configuration c13 = new Configuration(new String[] {"0", "1", "0", "0", "0", "1", "1", "0", "1", "?"});
		Configuration c14 = new Configuration(new String[] {"?", "1", "?", "0", "1", "0", "1", "1", "0", "?"});
		Configuration c15 = new Configuration(new String[] {"?", "0", "0", "1", "?", "0", "1", "0", "0", "1"});
		mv_sat.addClauseOR(c14.getFc());
		mv_sat.addClauseOR(c15.getFc());
		mi_sat.addClauseAND_NOT(c11.getFc());
		mi_sat.addClauseAND_NOT(c12.getFc());
		mi_sat.addClauseAND_NOT(c13.getFc());
		Assert.assertTrue(mv_sat.isSAT());
		Assert.assertTrue(mi_sat.isSAT());
		/* 2nd category of test is regarding the ANDTestability test */
		Configuration c21 = new Configuration(new String[] {"?", "1", "?", "?", "?", "1", "1", "1", "1", "?"});
		// c21 matches c12, which was excluded, so this is UNSAT.
		Assert.assertFalse(mi_sat.isANDSat(c21.getFc()));
		Configuration c22 = new Configuration(new String[] {"?", "1", "?", "1", "?", "0", "1", "1", "0", "?"});
		Assert.assertTrue(mi_sat.isANDSat(c22.getFc()));
		Configuration c23 = new Configuration(new String[] {"?", "1", "1", "1", "1", "1", "1", "?", "?", "?"});
		Assert.assertTrue(mi_sat.isANDSat(c23.getFc()));
		Configuration c24 = new Configuration(new String[] {"?", "1", "?", "0", "1", "0", "1", "1", "0", "?"});
		Assert.assertTrue(mi_sat.isANDSat(c24.getFc()));
		Configuration c25 = new Configuration(new String[] {"?", "?", "0", "0", "0", "0", "?", "0", "0", "?"});
		Assert.assertTrue(mi_sat.isANDSat(c25.getFc()));
	}
	
	@After
	public void tearDown() {
		// Both solvers were built in setup for this test and are reset after it.
		mv_sat.reset();
		mi_sat.reset();
	}
}
