/*
 * Accumulates z3 clauses and answers satisfiability by running z3 afresh on each query.
 * addClauseOR and addClauseAND_NOT grow the two formulas, and reset clears both. isSAT and
 * isANDSat rebuild the full script, optionally asserting one extra formula, and pipe it to z3.
 */
package taltemex.solver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a DNF formula (a disjunction of configurations) and an AND-NOT formula (a conjunction of
 * negated configurations) over the Bool variables f1..fN, and decides them by running z3.
 */
public class SATSolver {

	/**
	 * Every script declares f1..fN, so formulas must use only indices up to numVars.
	 */
	private int numVars;
	private String dirZ3;
	private List<String> orClauses = new ArrayList<String>();
	private List<String> andNotClauses = new ArrayList<String>();

	public SATSolver(int numVars, String dirZ3) {
		this.numVars = numVars;
		this.dirZ3 = dirZ3;
	}

	public void addClauseOR(String fc) {
		orClauses.add(fc);
	}

	public void addClauseAND_NOT(String fc) {
		andNotClauses.add("(not " + fc + ") ");
	}

	public String getDNFFormula() {
		// A single clause is asserted alone. An empty list is never joined, since check skips
		// empty lists.
		if (orClauses.size() == 1)
			return orClauses.get(0);
		StringBuffer sb = new StringBuffer("(or ");
		for (String c : orClauses)
			sb.append(c + " ");
		return sb.append(")").toString();
	}

	public String getAND_NOTFormula() {
		if (andNotClauses.size() == 1)
			return andNotClauses.get(0);
		StringBuffer sb = new StringBuffer("(and ");
		for (String c : andNotClauses)
			sb.append(c);
		return sb.append(")").toString();
	}

	public boolean isSAT() {
		return check(null);
	}

	public boolean isANDSat(String fc) {
		return check(fc);
	}

	public void reset() {
		orClauses.clear();
		andNotClauses.clear();
	}

	/**
	 * No solver state survives between calls. Each query re-asserts every clause in a new process.
	 */
	private boolean check(String fc) {
		StringBuffer script = new StringBuffer();
		for (int i = 1; i <= numVars; i++)
			script.append("(declare-const f" + i + " Bool)\n");
		if (!orClauses.isEmpty())
			script.append("(assert " + getDNFFormula() + ")\n");
		if (!andNotClauses.isEmpty())
			script.append("(assert " + getAND_NOTFormula() + ")\n");
		if (fc != null)
			script.append("(assert " + fc + ")\n");
		script.append("(check-sat)\n");

		String answer;
		try {
			// -in makes z3 read the script from stdin. Merging stderr brings error text into the
			// answer.
			Process p = new ProcessBuilder(dirZ3, "-in").redirectErrorStream(true).start();
			OutputStream in = p.getOutputStream();
			in.write(script.toString().getBytes());
			// Closing stdin ends the script, without which z3 would keep waiting for input.
			in.close();
			InputStream out = p.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			out.transferTo(buf);
			p.waitFor();
			answer = buf.toString().trim();
		}
		catch (IOException | InterruptedException e) {
			throw new RuntimeException("cannot run z3 at " + dirZ3, e);
		}
		// Any other answer, such as a z3 error on an undeclared f9, throws with the script
		// attached.
		if (answer.equals("sat"))
			return true;
		if (answer.equals("unsat"))
			return false;
		throw new RuntimeException("z3 answered: " + answer + "\non:\n" + script);
	}
}
