/*
 * Tests for the SPLat layer. They check the order in which a Backtracker enumerates feature reads
 * and a full SPLat run over the sample tests with stdout captured. The printed log is then read
 * back through LogReader.
 */
package splat;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import sample.FooVariables;
import splat.backtracker.Backtracker;
import splat.mock.Removeme;
import splat.stats.LogReader;
import splat.stats.LogReader.COV;
import splat.stats.LogReader.TestInfo;

public class SPLatTest {

	@Test
	public void testRemovemeRunsThrough() {
		Removeme.main(new String[0]);
	}

	@Test
	public void testBacktrackerOrderAndRepeatedReads() {
		// Two reads of a, one of b: a repeated read takes no new choice point.
		Variables v = new Variables("a", "b") {
		};
		Backtracker bt = new Backtracker();
		StringBuffer sb = new StringBuffer();
		do {
			v.start(bt);
			v.get("a");
			v.get("b");
			v.get("a");
			sb.append(v.coverage()).append(' ');
			bt.backtrack();
		} while (bt.hasMore());
		// a is read first and so takes the first choice point, giving the order 00 01 10 11 over a
		// and b.
		assertEquals("00 01 10 11 ", sb.toString());
		// After the last run backtrack pops every point at its maximum, so the stack is empty and
		// hasMore ends the loop.
		assertEquals("[]", bt.toString());
	}

	@Test
	public void testSampleLogReadBack() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The autoflushing stream collects the log lines, and the finally block restores stdout
		// even if a run throws.
		System.setOut(new PrintStream(buf, true));
		try {
			new SPLat(FooVariables.getSingleton()).run(new String[] { "sample.TestAll" });
		} finally {
			System.setOut(out);
		}
		// testAB never reads B when A is 0, so that run shows 0?? and the stack has only three
		// leaves. testC reads only C.
		assertEquals("sample.Foo.testAB 0?? PASS\nsample.Foo.testAB 10? PASS\nsample.Foo.testAB 11? FAIL\n"
				+ "sample.Foo.testC ??0 PASS\nsample.Foo.testC ??1 PASS\n", buf.toString());

		File log = File.createTempFile("sample", ".log");
		log.deleteOnExit();
		// with the colour reset that mvn exec:java leaves after the runs
		Files.write(log.toPath(), (buf + "\u001b[0m").getBytes());
		List<TestInfo> tests = LogReader.readLog(log.getPath());
		// Runs are grouped by test name, so five lines give two tests.
		assertEquals(2, tests.size());
		assertEquals("sample.Foo.testAB", tests.get(0).getTestName());
		assertEquals(Arrays.asList(Arrays.asList(COV.Enabled1, COV.Enabled1, COV.Untouched)), tests.get(0).failures);
		assertEquals(2, tests.get(0).passes.size());
		assertEquals(Arrays.asList(COV.Untouched, COV.Untouched, COV.Disabled0), tests.get(1).passes.get(0));
		assertEquals(0, tests.get(1).failures.size());
	}
}
