package splat.stats;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a SPLat log, one run a line: "<Class>.<method> <coverage> <PASS|FAIL>", the coverage one
 * character a feature: 1 read as true, 0 read as false, ? unread.
 */
public class LogReader {

	public enum COV {
		Enabled1, Disabled0, Untouched
	}

	public static class TestInfo {
		private String testName;
		public List<List<COV>> failures = new ArrayList<List<COV>>();
		public List<List<COV>> passes = new ArrayList<List<COV>>();

		public TestInfo(String testName) {
			this.testName = testName;
		}

		public String getTestName() {
			return testName;
		}
	}

	/**
	 * The tests in the order they first appear in the log. Lines that are not runs, such as what
	 * a test or Maven printed around them, are passed over.
	 */
	public static List<TestInfo> readLog(String path) throws IOException {
		Map<String, TestInfo> tests = new LinkedHashMap<String, TestInfo>();
		BufferedReader br = new BufferedReader(new FileReader(path));
		String line;
		while ((line = br.readLine()) != null) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length != 3)
				continue;
			TestInfo t = tests.get(parts[0]);
			if (t == null) {
				t = new TestInfo(parts[0]);
				tests.put(parts[0], t);
			}
			List<COV> cov = new ArrayList<COV>();
			for (char c : parts[1].toCharArray()) {
				cov.add(c == '1' ? COV.Enabled1 : c == '0' ? COV.Disabled0 : COV.Untouched);
			}
			if (parts[2].equals("FAIL"))
				t.failures.add(cov);
			else
				t.passes.add(cov);
		}
		br.close();
		return new ArrayList<TestInfo>(tests.values());
	}
}
