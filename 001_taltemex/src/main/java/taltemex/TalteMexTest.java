/*
 * Tests TalteMex on small sets of coverage lists, each built from TestInfo objects holding failing
 * and passing feature vectors. setup builds a fresh TalteMex for the "companies" subject before
 * each test. testGraphCriterion sums each row of the matrix that getGraphTests returns into a
 * per-test score and asserts the three scores.
 */
package taltemex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import junit.framework.Assert;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;

import splat.stats.LogReader.COV;
import splat.stats.LogReader.TestInfo;

import taltemex.solver.SATSolver;

public class TalteMexTest {

	int numVars;
	String dirZ3;
	TalteMex splobj1;

	/**
	 * Runs before every test, so each one gets a new TalteMex built from these arguments.
	 */
	@Before
	public void setup() throws Exception {
		// The same path is passed as --dirz3 and to the SAT solvers that test1 builds, so the z3
		// binary is expected there.
		this.dirZ3 = "/usr/bin/z3";
		String[] args = { "--subject_name", "companies", "--is_dynamic", "false", "--memory", "false",
				"--weighted", "false", "--dirz3", dirZ3 };
		splobj1 = new TalteMex(args);

	}

	public void test1() {

		// The 5 equals the length of every coverage list built below.
		splobj1.mi_sat = new SATSolver(5, dirZ3);
		splobj1.mv_sat = new SATSolver(5, dirZ3);
		splobj1.tests = new ArrayList<TestInfo>();

		// test 1
		TestInfo t = new TestInfo("test1");
		t.failures = new ArrayList<List<COV>>();

		List<COV> cv1 = new ArrayList<COV>();
		cv1.add(COV.Enabled1);
		cv1.add(COV.Disabled0);
		cv1.add(COV.Disabled0);
		cv1.add(COV.Untouched);
		cv1.add(COV.Enabled1);
		// The first test has two failing runs and one passing run, each with five entries.
		t.failures.add(cv1);

		List<COV> cv11 = new ArrayList<COV>();
		cv11.add(COV.Enabled1);
		cv11.add(COV.Enabled1);
		cv11.add(COV.Enabled1);
		cv11.add(COV.Enabled1);
		cv11.add(COV.Enabled1);
		t.failures.add(cv11);

		t.passes = new ArrayList<List<COV>>();
		List<COV> cv12 = new ArrayList<COV>();
		cv12.add(COV.Untouched);
		cv12.add(COV.Enabled1);
		cv12.add(COV.Disabled0);
		cv12.add(COV.Untouched);
		cv12.add(COV.Disabled0);
		t.passes.add(cv12);

		splobj1.tests.add(t);

		// test 2
		TestInfo t1 = new TestInfo("test2");
		t1.failures = new ArrayList<List<COV>>();
		List<COV> cv2 = new ArrayList<COV>();
		cv2.add(COV.Enabled1);
		cv2.add(COV.Disabled0);
		cv2.add(COV.Disabled0);
		cv2.add(COV.Untouched);
		cv2.add(COV.Enabled1);

		List<COV> cv21 = new ArrayList<COV>();
		cv21.add(COV.Enabled1);
		cv21.add(COV.Enabled1);
		cv21.add(COV.Enabled1);
		cv21.add(COV.Enabled1);
		cv21.add(COV.Disabled0);

		// Both lists are built first and then added, so cv2 comes before cv21 in the failures
		// list.
		t1.failures.add(cv2);
		t1.failures.add(cv21);

		t1.passes = new ArrayList<List<COV>>();
		List<COV> cv22 = new ArrayList<COV>();
		cv22.add(COV.Untouched);
		cv22.add(COV.Untouched);
		cv22.add(COV.Disabled0);
		cv22.add(COV.Untouched);
		cv22.add(COV.Untouched);
		t1.passes.add(cv22);

		List<COV> cv23 = new ArrayList<COV>();
		cv23.add(COV.Untouched);
		cv23.add(COV.Untouched);
		cv23.add(COV.Disabled0);
		cv23.add(COV.Untouched);
		cv23.add(COV.Untouched);
		t1.passes.add(cv23);

		splobj1.tests.add(t1);
		// test 3
		TestInfo t2 = new TestInfo("test3");
		t2.failures = new ArrayList<List<COV>>();
		// This first failing run differs from cv2 only in its last entry, which is Untouched
		// instead of Enabled1.
		List<COV> cv3 = new ArrayList<COV>();
		cv3.add(COV.Enabled1);
		cv3.add(COV.Disabled0);
		cv3.add(COV.Disabled0);
		cv3.add(COV.Untouched);
		cv3.add(COV.Untouched);

		List<COV> cv31 = new ArrayList<COV>();
		cv31.add(COV.Enabled1);
		cv31.add(COV.Enabled1);
		cv31.add(COV.Enabled1);
		cv31.add(COV.Enabled1);
		cv31.add(COV.Disabled0);

		t2.failures.add(cv3);
		t2.failures.add(cv31);

		t2.passes = new ArrayList<List<COV>>();
		List<COV> cv32 = new ArrayList<COV>();
		cv32.add(COV.Untouched);
		cv32.add(COV.Untouched);
		cv32.add(COV.Disabled0);
		cv32.add(COV.Untouched);
		cv32.add(COV.Untouched);
		t2.passes.add(cv32);

		splobj1.tests.add(t2);

		// The ordering {1, 2, 3} is the one that getPermutation in GenerateDataForPlots returns
		// for permutation number 1.
		splobj1.run(new int[0], new double[0], new int[0], new double[0], true, true, true,
				new int[] { 1, 2, 3 }, new boolean[0]);

	}

	@Ignore
	@Test
	public void test2() {
		splobj1.run(new int[0], new double[0], new int[0], new double[0], true, true, true,
				new int[] { 1, 2, 3 }, new boolean[0]);

	}

	@Test
	public void testGraphCriterion() {
		List<TestInfo> tests = new ArrayList<TestInfo>();
		List<COV> c1 = Arrays.asList(COV.Untouched, COV.Disabled0, COV.Disabled0);
		List<COV> c2 = Arrays.asList(COV.Untouched, COV.Disabled0, COV.Untouched);
		List<COV> c3 = Arrays.asList(COV.Disabled0, COV.Enabled1, COV.Disabled0);
		List<COV> c4 = Arrays.asList(COV.Disabled0, COV.Untouched, COV.Enabled1);
		List<COV> c5 = Arrays.asList(COV.Untouched, COV.Untouched, COV.Enabled1);
		List<COV> c6 = Arrays.asList(COV.Enabled1, COV.Untouched, COV.Disabled0);

		TestInfo t1 = new TestInfo("t1");
		// The failures list is used without first assigning a new list, unlike in test1.
		t1.failures.add(c1);
		t1.failures.add(c2);
		t1.failures.add(c3);
		t1.failures.add(c4);

		TestInfo t2 = new TestInfo("t2");
		t2.failures.add(c2);
		t2.failures.add(c3);
		t2.failures.add(c6);

		TestInfo t3 = new TestInfo("t3");
		t3.failures.add(c1);
		t3.failures.add(c2);
		t3.failures.add(c4);
		t3.failures.add(c5);

		tests.add(t1);
		tests.add(t2);
		tests.add(t3);

		// LinkedHashMap keeps insertion order, so the loop below sees t1, t2 and t3 in the order
		// they were put in.
		Map<TestInfo, Integer> testScore = new LinkedHashMap<TestInfo, Integer>();
		int graph[][] = splobj1.getGraphTests(tests);
		int score = 0;
		for (int i = 0; i < graph.length; i++) {
			score = 0;
			// The columns are also bounded by graph.length, so each row is read as if the matrix
			// were square with one row per test.
			for (int j = 0; j < graph.length; j++) {
				score += graph[i][j];
			}
			// Row i is credited to tests.get(i), so the rows must follow the order of the tests
			// list.
			testScore.put(tests.get(i), score);
		}

		// print the score of each test
		int i = 1;
		int s1 = 0;
		int s2 = 0;
		int s3 = 0;

		// Counter i maps the first, second and third entries onto s1, s2 and s3.
		for (Entry<TestInfo, Integer> entry : testScore.entrySet()) {
			System.out.println(entry.getKey().getTestName() + " = " + entry.getValue());
			if (i == 1) {
				s1 = entry.getValue();
			} else if (i == 2) {
				s2 = entry.getValue();
			}
			if (i == 3) {
				s3 = entry.getValue();
			}
			i++;
		}

		// The expected scores equal the number of failure lists each test shares with the other
		// two. t1 shares c2 and c3 with t2 and shares c1, c2 and c4 with t3, giving 2+3=5. t2
		// shares c2 with t3, giving 2+1=3 for t2 and 3+1=4 for t3.
		Assert.assertEquals(5, s1);//t1 = 5
		Assert.assertEquals(3, s2);//t2 = 3
		Assert.assertEquals(4, s3);//t3 = 4
	}

	@After
	public void tearDown() {
	}
}
