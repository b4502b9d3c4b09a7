package taltemex;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

import taltemex.exp.GenerateDataForPlots;

/**
 * Runs the ranking on the shipped logs/companies.log (five tests, candidates 1?1?? ?1??1 0????
 * ?1?0?), and the plot generator on logs/zipme.log, through z3.
 */
public class TalteMexRunTest {

	private static final String[] COMPANIES = { "--subject_name", "companies" };
	private PrintStream out = System.out;

	@After
	public void tearDown() {
		System.setOut(out);
		TalteMex.mode = TalteMex.MODE.NORMAL;
	}

	private String printed(boolean weighted, int[] permutation) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		new TalteMex(COMPANIES).run(new int[0], new double[0], new int[0], new double[0], false, weighted, false,
				permutation, new boolean[0]);
		System.setOut(out);
		return buf.toString();
	}

	@Test
	public void testRunFillsArrays() throws Exception {
		int[] probes = new int[5];
		int[] solutions = new int[5];
		double[] scores = new double[5];
		boolean[] sat = new boolean[5];
		TalteMex.mode = TalteMex.MODE.EXPERIMENT;
		new TalteMex(COMPANIES).run(probes, new double[5], solutions, scores, false, false, false,
				new int[] { 1, 2, 3 }, sat);
		// a candidate failing mv_sat costs one probe, one passing it two
		Assert.assertArrayEquals(new int[] { 8, 7, 7, 7, 8 }, probes);
		Assert.assertArrayEquals(new int[] { 4, 3, 3, 3, 4 }, solutions);
		Assert.assertArrayEquals(new double[] { 1, 2, 3, 4, 5 }, scores, 0);

		// with memory the passes pile up in mi_sat until nothing satisfies it
		new TalteMex(COMPANIES).run(probes, new double[5], solutions, scores, true, false, false,
				new int[] { 1, 2, 3 }, sat);
		Assert.assertArrayEquals(new int[] { 4, 3, 3, 0, 0 }, solutions);
		Assert.assertArrayEquals(new boolean[] { true, true, true, false, false }, sat);
	}

	@Test
	public void testRankingOrder() throws Exception {
		// weight first: testTotal and testCut share the failure 1?1??
		String byWeight = printed(true, new int[] { 1, 2, 3 });
		Assert.assertTrue(byWeight, byWeight.startsWith("RANK TEST WEIGHT PROBES SOLUTIONS\n"
				+ "1 companies.CompanyTest.testTotal 1.0 7 3\n" + "2 companies.CompanyTest.testCut 1.0 7 3\n"
				+ "3 companies.CompanyTest.testSalary 0.0 8 4\n" + "4 companies.CompanyTest.testParse 0.0 7 3\n"
				+ "5 companies.CompanyTest.testDepartment 0.0 8 4\n" + "RANK CONFIGURATION SCORE\n"
				+ "1 1?1?? 2.0\n"));
		// passes first: testSalary has three
		String byPasses = printed(true, new int[] { 3, 1, 2 });
		Assert.assertTrue(byPasses, byPasses.startsWith("RANK TEST WEIGHT PROBES SOLUTIONS\n"
				+ "1 companies.CompanyTest.testSalary 0.0 8 4\n" + "2 companies.CompanyTest.testTotal 1.0 7 3\n"
				+ "3 companies.CompanyTest.testCut 1.0 7 3\n" + "4 companies.CompanyTest.testParse"));
	}

	@Test
	public void testRunExperiments() throws Exception {
		TalteMex.mode = TalteMex.MODE.EXPERIMENT;
		StringBuffer data = new StringBuffer();
		// weighted and dynamic: testCut weighs nothing once testTotal is taken
		TalteMex.runExperiments("companies", data, 3, new int[] { 1, 2, 3 });
		Assert.assertEquals("false true dynamic 1 7 3\n" + "false true dynamic 2 8 4\n" + "false true dynamic 3 7 3\n"
				+ "false true dynamic 4 7 3\n" + "false true dynamic 5 8 4\n", data.toString());
	}

	@Test
	public void testGenerateDataForPlots() throws Exception {
		// permutation 3 ranks failures first, so zipme's testList, with four passes and no failure,
		// comes last; taken earlier with memory, its passes would leave no solution for the others
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		GenerateDataForPlots.main(new String[] { "zipme", "4", "3" });
		System.setOut(out);
		Assert.assertEquals("MEMORY WEIGHTS MODE ITERATION NUMPROBES NUMSOLUTIONS\n" + "true false static 1 6 3\n"
				+ "true false static 2 6 3\n" + "true false static 3 6 3\n" + "true false static 4 6 3\n"
				+ "true false static 5 6 0\n", buf.toString());
	}
}
