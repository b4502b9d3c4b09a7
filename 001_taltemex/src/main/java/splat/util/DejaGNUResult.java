/*
 * The two verdicts a GCCResult.TestResult prints as its prefix, such as PASS: mock1 message.
 */
package splat.util;

public enum DejaGNUResult {
	PASS, FAIL
}
