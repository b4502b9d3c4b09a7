package util.model;

import java.util.Map;

public abstract class FeatureExpression {

	abstract public boolean eval(Map<String,String> assgn);
	
	/**
	 * Overload is picked by static type, so here this calls visit(FeatureExpression); each concrete
	 * class overrides it with vis.visit(this) to reach the overload of its own class.
	 */
	public void accept(Visitor vis) {
		vis.visit(this);
	}
}
