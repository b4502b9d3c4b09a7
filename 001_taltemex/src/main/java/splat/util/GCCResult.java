package splat.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The test results of one run and the variables it read, in order. Keeps copies of the lists it is
 * given, since the callers reuse theirs.
 */
public class GCCResult {

	private final List<TestResult> results;
	private final List<VariableAccess> accesses;

	public GCCResult(List<TestResult> results, List<VariableAccess> accesses) {
		this.results = new ArrayList<>(results);
		this.accesses = new ArrayList<>(accesses);
	}

	@Override
	public String toString() {
		return results + " " + accesses;
	}

	public static class TestResult {
		private final String message;
		private final DejaGNUResult result;

		public TestResult(String message, DejaGNUResult result) {
			this.message = message;
			this.result = result;
		}

		@Override
		public String toString() {
			return result + ": " + message;
		}
	}

	public static class VariableAccess {
		private final String name;
		private final String value;

		public VariableAccess(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public String toString() {
			return name + "=" + value;
		}
	}
}
