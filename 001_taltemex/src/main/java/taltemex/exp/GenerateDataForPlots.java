/*
 * Command-line entry point that runs TalteMex experiments for one subject and collects their
 * results in a text buffer. It sets the static TalteMex mode to experiment first, then reads a
 * subject name, a combination number and a permutation number. The permutation number goes through
 * getPermutation to become an ordering of 1, 2 and 3.
 */
package taltemex.exp;

import taltemex.TalteMex;

public class GenerateDataForPlots {

	public static void main(String[] args) throws Exception {

		// run in experiment mode
		TalteMex.mode = TalteMex.MODE.EXPERIMENT;
		// The header names the columns of the rows that runExperiments is expected to append to
		// this buffer.
		StringBuffer mem_weightData = new StringBuffer();

		// Three arguments are needed. Fewer throws ArrayIndexOutOfBoundsException, and a
		// non-numeric second or third argument throws NumberFormatException.
		String subject_name = args[0];
		int combination = Integer.parseInt(args[1]);
		int p = Integer.parseInt(args[2]);
		mem_weightData.append("MEMORY WEIGHTS MODE ITERATION NUMPROBES NUMSOLUTIONS\n");

		// Only these eight subject names start a run. Any other name ends main without doing
		// anything.
		if (subject_name.equals("companies"))
			TalteMex.runExperiments("companies", mem_weightData, combination, getPermutation(p));
		else if (subject_name.equals("gpl"))
			TalteMex.runExperiments("gpl", mem_weightData, combination, getPermutation(p));
		else if (subject_name.equals("jtopas"))
			TalteMex.runExperiments("jtopas", mem_weightData, combination, getPermutation(p));
		else if (subject_name.equals("notepad"))
			TalteMex.runExperiments("notepad", mem_weightData, combination, getPermutation(p));
		else if (subject_name.equals("zipme"))
			TalteMex.runExperiments("zipme", mem_weightData, combination, getPermutation(p));
		else if (subject_name.equals("berkeleydb"))
			TalteMex.runExperiments("berkeleydb", mem_weightData, combination, getPermutation(p));
		else if (subject_name.equals("desktopsearcher"))
			TalteMex.runExperiments("desktopsearcher", mem_weightData, combination, getPermutation(p));
		else if (subject_name.equals("synoptic"))
			TalteMex.runExperiments("synoptic", mem_weightData, combination, getPermutation(p));
	}

	// maps the permutation number to its ordering; unknown numbers give all zeros
	private static int[] getPermutation(int p) {
		int permutation[] = new int[3];
		// Numbers 1 to 6 cover the six orderings of 1, 2 and 3. For example, 4 gives {2, 3, 1}.
		switch (p) {
		case 1: {
			permutation = new int[] { 1, 2, 3 };
			break;
		}
		case 2: {
			permutation = new int[] { 1, 3, 2 };
			break;
		}
		case 3: {
			permutation = new int[] { 2, 1, 3 };
			break;
		}
		case 4: {
			permutation = new int[] { 2, 3, 1 };
			break;
		}
		case 5: {
			permutation = new int[] { 3, 1, 2 };
			break;
		}
		case 6: {
			permutation = new int[] { 3, 2, 1 };
			break;
		}
		}
		return permutation;
	}

}
