package splat;

import java.util.HashMap;
import java.util.Map;

import splat.backtracker.Backtracker;

/**
 * The features a test may read. In a run the first read of a feature takes its value from the
 * run's backtracker; later reads repeat it.
 */
public abstract class Variables {

	private final String[] names;
	private final Map<String, Boolean> read = new HashMap<>();
	private Backtracker bt;

	protected Variables(String... names) {
		this.names = names;
	}

	protected boolean get(String name) {
		Boolean value = read.get(name);
		if (value == null) {
			value = bt.choose(0, 1) == 1;
			read.put(name, value);
		}
		return value;
	}

	void start(Backtracker bt) {
		this.bt = bt;
		read.clear();
	}

	/** One char a feature, in the order given: 1 read as true, 0 read as false, ? unread. */
	String coverage() {
		StringBuffer sb = new StringBuffer();
		for (String name : names) {
			Boolean value = read.get(name);
			sb.append(value == null ? '?' : value ? '1' : '0');
		}
		return sb.toString();
	}
}
