package util.model;

import java.util.Map;

public abstract class FeatureExpression {

	abstract public boolean eval(Map<String,String> assgn);
	
	/**
	 * Overload is picked by static type, so this always calls visit(FeatureExpression).
	 */
	public void accept(Visitor vis) {
		vis.visit(this);
	}
}
