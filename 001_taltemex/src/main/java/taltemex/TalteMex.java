/*
 * Ranks the tests of a SPLat log and scores the failing partial configurations against them. The
 * constructor reads the log and sizes two SATSolver instances. run then takes one ranked test at a
 * time, loading its failing runs into mv_sat and its passing runs into mi_sat. Each distinct
 * failing configuration that satisfies both solvers gains that test's weight. mode is static and
 * shared, so a caller that sets EXPERIMENT must reset it.
 */
package taltemex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import splat.stats.LogReader;
import splat.stats.LogReader.COV;
import splat.stats.LogReader.TestInfo;
import taltemex.solver.SATSolver;
import util.Configuration;

/**
 * Ranks the tests of a subject's SPLat log (logs/<subject>.log) and the configurations that fail
 * them, using z3 over the failing (mv_sat) and passing (mi_sat) partial configurations.
 */
public class TalteMex {

	public enum MODE {
		NORMAL, EXPERIMENT
	}

	public static MODE mode = MODE.NORMAL;

	public List<TestInfo> tests;
	public SATSolver mi_sat;
	public SATSolver mv_sat;

	private boolean dynamic;
	private boolean memory;
	private boolean weighted;

	// options come in pairs: --subject_name --is_dynamic --memory --weighted --dirz3
	public TalteMex(String[] args) throws Exception {
		String subject = null;
		String dirz3 = "/usr/bin/z3";
		// Only whole pairs are read: a trailing option without a value is ignored, and unknown
		// options are skipped.
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("--subject_name"))
				subject = args[i + 1];
			else if (args[i].equals("--is_dynamic"))
				dynamic = Boolean.parseBoolean(args[i + 1]);
			else if (args[i].equals("--memory"))
				memory = Boolean.parseBoolean(args[i + 1]);
			else if (args[i].equals("--weighted"))
				weighted = Boolean.parseBoolean(args[i + 1]);
			else if (args[i].equals("--dirz3"))
				dirz3 = args[i + 1];
		}
		// Without --subject_name the path becomes logs/null.log.
		tests = LogReader.readLog("logs/" + subject + ".log");
		// Every run line carries one character per feature, so the length of the last list read is
		// the feature count. A log without runs gives 0.
		int numVars = 0;
		for (TestInfo t : tests) {
			for (List<COV> cov : t.failures)
				numVars = cov.size();
			for (List<COV> cov : t.passes)
				numVars = cov.size();
		}
		mi_sat = new SATSolver(numVars, dirz3);
		mv_sat = new SATSolver(numVars, dirz3);
	}

	public static void main(String[] args) throws Exception {
		TalteMex t = new TalteMex(args);
		// Empty arrays make run record nothing per iteration, and the permutation ranks by weight,
		// then failures, then passes.
		t.run(new int[0], new double[0], new int[0], new double[0], t.memory, t.weighted, t.dynamic,
				new int[] { 1, 2, 3 }, new boolean[0]);
	}

	// graph[i][j]: how many failure lists of test i are among the failures of test j
	public int[][] getGraphTests(List<TestInfo> tests) {
		int[][] graph = new int[tests.size()][tests.size()];
		for (int i = 0; i < tests.size(); i++) {
			for (int j = 0; j < tests.size(); j++) {
				if (i == j)
					continue;
				// contains compares the lists by equals, and each failure of i found in j adds
				// one, duplicates included.
				for (List<COV> failure : tests.get(i).failures) {
					if (tests.get(j).failures.contains(failure))
						graph[i][j]++;
				}
			}
		}
		return graph;
	}

	/**
	 * Sorts the tests in place by the criteria in permutation order, each from high to low: 1 weight,
	 * 2 failures, 3 passes. Ties keep their order. Fills weights for each test.
	 */
	private void rank(List<TestInfo> list, boolean weighted, int[] permutation, Map<TestInfo, Double> weights) {
		// The graph covers only the tests in list, so in dynamic mode the weights shrink as tests
		// are taken. For example, testCut weighs 1 while testTotal, which shares 1?1??, remains,
		// and weighs 0 after it is taken.
		int[][] graph = getGraphTests(list);
		for (int i = 0; i < list.size(); i++) {
			double w = 1;
			if (weighted) {
				w = 0;
				for (int j = 0; j < list.size(); j++)
					w += graph[i][j];
			}
			weights.put(list.get(i), w);
		}
		list.sort((a, b) -> {
			for (int criterion : permutation) {
				int r = 0;
				// An unknown criterion number leaves r at 0 and falls through to the next.
				if (criterion == 1)
					r = Double.compare(weights.get(b), weights.get(a));
				else if (criterion == 2)
					r = Integer.compare(b.failures.size(), a.failures.size());
				else if (criterion == 3)
					r = Integer.compare(b.passes.size(), a.passes.size());
				if (r != 0)
					return r;
			}
			return 0;
		});
	}

	private static Configuration toConfiguration(List<COV> cov) {
		String[] values = new String[cov.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = cov.get(i) == COV.Enabled1 ? "1" : cov.get(i) == COV.Disabled0 ? "0" : "?";
		return new Configuration(values);
	}

	public void run(int[] probes, double[] weights, int[] solutions, double[] scores, boolean memory,
			boolean weighted, boolean dynamic, int[] permutation, boolean[] sat) {
		// The set merges equal failure lists from different tests and keeps first-seen order, so
		// each candidate appears once.
		Set<List<COV>> failures = new LinkedHashSet<List<COV>>();
		for (TestInfo t : tests)
			failures.addAll(t.failures);
		List<Configuration> candidates = new ArrayList<Configuration>();
		for (List<COV> cov : failures)
			candidates.add(toConfiguration(cov));
		// Scores build up over all iterations, and bestScore is the running maximum recorded per
		// test.
		double[] candidateScores = new double[candidates.size()];
		double bestScore = 0;

		List<TestInfo> remaining = new ArrayList<TestInfo>(tests);
		Map<TestInfo, Double> testWeights = new HashMap<TestInfo, Double>();
		StringBuffer report = new StringBuffer("RANK TEST WEIGHT PROBES SOLUTIONS\n");
		for (int i = 0; !remaining.isEmpty(); i++) {
			// Static mode ranks once. Dynamic mode re-ranks what remains before each pick, and
			// rank overwrites the weights of remaining tests.
			if (i == 0 || dynamic)
				rank(remaining, weighted, permutation, testWeights);
			TestInfo t = remaining.remove(0);
			double w = testWeights.get(t);

			// Without memory each test is judged by its own runs alone. With memory, clauses from
			// every earlier test stay, and passes can pile up until mi_sat has no solution.
			if (!memory) {
				mv_sat.reset();
				mi_sat.reset();
			}
			// mv_sat demands at least one failing configuration, and mi_sat demands that none of
			// the passing configurations hold.
			for (List<COV> cov : t.failures)
				mv_sat.addClauseOR(toConfiguration(cov).getFc());
			for (List<COV> cov : t.passes)
				mi_sat.addClauseAND_NOT(toConfiguration(cov).getFc());

			int numProbes = 0;
			int numSolutions = 0;
			for (int c = 0; c < candidates.size(); c++) {
				String fc = candidates.get(c).getFc();
				// A candidate rejected by mv_sat costs one z3 call, and one that passes it costs
				// two.
				numProbes++;
				if (!mv_sat.isANDSat(fc))
					continue;
				numProbes++;
				if (!mi_sat.isANDSat(fc))
					continue;
				numSolutions++;
				candidateScores[c] += w;
				bestScore = Math.max(bestScore, candidateScores[c]);
			}

			// Each output array is filled only as far as its length, so shorter arrays keep just
			// the first iterations.
			if (i < probes.length)
				probes[i] = numProbes;
			if (i < weights.length)
				weights[i] = w;
			if (i < solutions.length)
				solutions[i] = numSolutions;
			if (i < scores.length)
				scores[i] = bestScore;
			// This adds two more z3 runs per test, whatever the length of sat.
			if (i < sat.length)
				sat[i] = mv_sat.isSAT() && mi_sat.isSAT();
			report.append((i + 1) + " " + t.getTestName() + " " + w + " " + numProbes + " " + numSolutions + "\n");
		}

		// EXPERIMENT mode prints nothing, leaving the numbers to the arrays.
		if (mode == MODE.NORMAL) {
			List<Integer> order = new ArrayList<Integer>();
			for (int c = 0; c < candidates.size(); c++)
				order.add(c);
			// The stable sort keeps candidates with equal scores in first-seen order.
			order.sort((a, b) -> Double.compare(candidateScores[b], candidateScores[a]));
			report.append("RANK CONFIGURATION SCORE\n");
			for (int r = 0; r < order.size(); r++)
				report.append((r + 1) + " " + candidates.get(order.get(r)) + " " + candidateScores[order.get(r)] + "\n");
			System.out.print(report);
		}
	}

	/**
	 * combination bits: 4 memory, 2 weighted, 1 dynamic. Appends a row per ranked test to data:
	 * MEMORY WEIGHTS MODE ITERATION NUMPROBES NUMSOLUTIONS.
	 */
	public static void runExperiments(String subject, StringBuffer data, int combination, int[] permutation)
			throws Exception {
		// For example, combination 3 gives weighted and dynamic without memory.
		boolean memory = (combination & 4) != 0;
		boolean weighted = (combination & 2) != 0;
		boolean dynamic = (combination & 1) != 0;
		TalteMex t = new TalteMex(new String[] { "--subject_name", subject });
		int n = t.tests.size();
		int[] probes = new int[n];
		int[] solutions = new int[n];
		t.run(probes, new double[n], solutions, new double[n], memory, weighted, dynamic, permutation, new boolean[n]);
		for (int i = 0; i < n; i++)
			data.append(memory + " " + weighted + " " + (dynamic ? "dynamic" : "static") + " " + (i + 1) + " "
					+ probes[i] + " " + solutions[i] + "\n");
		// The whole buffer is printed, including rows that earlier calls appended to the same
		// data.
		System.out.print(data);
	}
}
