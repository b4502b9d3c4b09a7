/*
 * Drives a `Backtracker` through a fixed table of expected configurations. Each round replays the
 * choices for the current configuration, asks the backtracker to backtrack, and reads the next
 * configuration back out of its string form. The run stops when `hasMore` reports nothing left.
 */
package splat.mock;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import splat.backtracker.Backtracker;

public class Removeme {

	public static void main(String[] args) {
		Removeme r = new Removeme();
		r.runTest();
	}
	
	private void runTest(){
		Backtracker bt = new Backtracker();
		String conf = "0";
		do{
			conf = foo(conf);
			forceChoose(conf, bt);
			bt.backtrack();
			conf = nextConf(bt);
		}while(bt.hasMore());
	}
	
	/**
	 * Maps the configuration read from the backtracker to the full choice string expected for it.
	 * For example, "1" expands to "12".
	 */
	private String foo(String conf){
		Map<String, String> map = new HashMap<>();
		map.put("0", "0");
		map.put("1", "12");		
		map.put("12", "12");
		map.put("13", "13");
		return map.get(conf);
	}
	
	/**
	 * Position 0 chooses between 0 and 1 and position 1 between 2 and 3. The digits returned must
	 * spell `conf` exactly, otherwise it throws.
	 */
	private void forceChoose(final String conf, final Backtracker bt){
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0; i < conf.length(); i++){
			int tmp;
			if(i == 0){
				tmp = bt.choose(0, 1);
			}else if (i == 1){
				tmp = bt.choose(2, 3);
			}else{
				throw new RuntimeException("not allowed");
			}
			sb.append(tmp);
			
		}
		if(!sb.toString().equals(conf))
			throw new RuntimeException(String.format("FATAL ERROR.\n  Expecting %s found %s.", conf, sb.toString()));
	}  
	
	/**
	 * Drops the first and last characters of `bt.toString()`, splits the rest on commas, and keeps
	 * each token's text from after '(' to just before its last character. For example,
	 * "[a(1),b(2)]" gives "12".
	 */
	private String nextConf(Backtracker bt){
		String tmp = bt.toString();
		StringTokenizer st = new StringTokenizer(tmp.substring(1, tmp.length()-1), ",");
		StringBuffer res = new StringBuffer();
		while(st.hasMoreTokens()){
			String tok = st.nextToken();
			res.append(tok.substring(tok.indexOf('(')+1, tok.length()-1));
		}
		return res.toString();
	}
}
