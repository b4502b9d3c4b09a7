package util;

/**
 * A partial configuration: entry i is "1", "0" or "?" for feature f(i+1).
 */
public class Configuration {

	private String[] values;

	public Configuration(String[] values) {
		this.values = values;
	}

	// "fN " for a "1", "(not fN) " for a "0"; a "?" gives nothing
	public String fcLiteralToString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals("1"))
				sb.append("f" + (i + 1) + " ");
			else if (values[i].equals("0"))
				sb.append("(not f" + (i + 1) + ") ");
		}
		return sb.toString();
	}

	// z3 refuses "(and )" and "(and x )" is written as x alone
	public String getFc() {
		String literals = fcLiteralToString();
		int count = 0;
		for (String v : values) {
			if (!v.equals("?"))
				count++;
		}
		if (count == 0)
			return "true";
		if (count == 1)
			return literals.trim();
		return "(and " + literals + ")";
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (String v : values)
			sb.append(v);
		return sb.toString();
	}
}
