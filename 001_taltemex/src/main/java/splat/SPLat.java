package splat;

import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;

import splat.backtracker.Backtracker;

/**
 * Runs each test method of the given classes once for every combination of the features it reads,
 * printing one log line a run: {@code <Class>.<method> <coverage> <PASS|FAIL>}.
 */
public class SPLat {

	private final Variables vars;

	public SPLat(Variables vars) {
		this.vars = vars;
	}

	public void run(String[] args) throws Exception {
		for (String name : args) {
			explore(Request.aClass(Class.forName(name)).getRunner().getDescription());
		}
	}

	private void explore(Description d) {
		if (!d.isTest()) {
			for (Description child : d.getChildren()) {
				explore(child);
			}
			return;
		}
		Backtracker bt = new Backtracker();
		do {
			vars.start(bt);
			boolean pass = new JUnitCore().run(Request.method(d.getTestClass(), d.getMethodName())).wasSuccessful();
			System.out.println(d.getClassName() + "." + d.getMethodName() + " " + vars.coverage() + " " + (pass ? "PASS" : "FAIL"));
			bt.backtrack();
		} while (bt.hasMore());
	}
}
