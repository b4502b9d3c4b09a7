/*
 * Stands in for compiler test runs so result handling can be exercised without a real compiler.
 * Each mock method takes a configuration such as "x=1/y=0" and loads it into the static variables
 * x, y and w. It records every variable it reads through `get`, then returns a `GCCResult` built
 * from the shared result and access lists. Because all of this state is static, each mock clears
 * the lists first, and calls must not overlap.
 */
package splat.mock;

import java.util.ArrayList;
import java.util.List;

import splat.util.DejaGNUResult;
import splat.util.GCCResult;
import splat.util.GCCResult.TestResult;
import splat.util.GCCResult.VariableAccess;

public class TestGCC_MOCK {
	static int x = 0;
	static int y = -1;
	static int w = 3;
	static List<TestResult> t_results = new ArrayList<>();
	
	static List<VariableAccess> accessed_vars = new ArrayList<>();


	public static GCCResult mock1(String conf) {

		t_results.clear();
		accessed_vars.clear();
		setConf(conf);
		
		// Passes only when y is 1, and records just the read of y.
		if (get("y",y) == 1){
			t_results.add(new TestResult("mock1 message", DejaGNUResult.PASS ));
		}else{
			t_results.add(new TestResult("mock1 message", DejaGNUResult.FAIL ));
		}
		return new GCCResult(t_results, accessed_vars);
	}
	
	public static GCCResult mock2(String conf) {

		t_results.clear();
		accessed_vars.clear();
		setConf(conf);
		
		get("x",x);
		get("y",y);
		
		t_results.add(new TestResult("mock1 message", DejaGNUResult.PASS ));
		return new GCCResult(t_results, accessed_vars);
	}
	
	public static GCCResult mock3(String conf) {
		
		t_results.clear();
		accessed_vars.clear();
		setConf(conf);
		
		// x and w are recorded only on the branch where y is 1, so the access list depends on the
		// configuration.
		if (get("y",y) == 1){
			get("x",x);
			get("w", w);
			t_results.add(new TestResult("mock1 message", DejaGNUResult.PASS ));
		}else{
			t_results.add(new TestResult("mock1 message", DejaGNUResult.FAIL ));
		}
		return new GCCResult(t_results, accessed_vars);
	}
	
	public static GCCResult mock4(String conf) {
		t_results.clear();
		accessed_vars.clear();
		setConf(conf);
		
		if (get("y",y) == 1){
			t_results.add(new TestResult("mock1 message", DejaGNUResult.PASS ));
		}else{
			t_results.add(new TestResult("mock1 message", DejaGNUResult.FAIL ));
		}
		return new GCCResult(t_results, accessed_vars);
	}
	
	public static GCCResult mock_loop(String conf){		
		return null;
	}
	
	public static GCCResult mock_exception(String conf){
		return null;
	}
	
	/**
	 * Each "/"-separated part is split on "=". Parts naming anything other than x, y or w are
	 * ignored. Variables not mentioned keep whatever value an earlier call set.
	 */
	private static void setConf(String conf) {
		String[] vars = conf.split("/");
		for (String var : vars) {
			String[] var_value = var.split("=");
			if (var_value[0].equals("x")) {
				x = Integer.parseInt(var_value[1]);
			}
			
			if (var_value[0].equals("y")) {
				y = Integer.parseInt(var_value[1]);
			}
			
			if (var_value[0].equals("w")) {
				w = Integer.parseInt(var_value[1]);
			}
		}
	}
	
	private static int get(final String var_name, final int var_value){		
		accessed_vars.add(new VariableAccess(var_name, String.valueOf(var_value)));
		return var_value;
	}

	public static void main(String[] args){
		// With the empty string, `split` yields a single empty part that matches no variable, so x
		// and y keep their current values.
		System.out.println(TestGCC_MOCK.mock2("").toString());
	}
}
