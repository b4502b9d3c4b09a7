/*
 * Default visitor that walks the whole tree depth-first, left child before right, and does nothing
 * at FeatureId leaves.
 */
package util.model;

public class VisitorAdaptor implements Visitor {

	public void visit(And and) {
		visit((BinaryExpression)and);
	}

	public void visit(Or or) {
		visit((BinaryExpression)or);
	}

	public void visit(Implies implies) {
		visit((BinaryExpression)implies);
	}

	public void visit(Not not) {
		visit(not.getExp());
	}

	public void visit(FeatureExpression exp) {
		// Double dispatch here reaches each child's own overload.
		exp.accept(this);
	}

	public void visit(BinaryExpression exp) {
		visit(exp.getExp1());
		visit(exp.getExp2());
	}

	public void visit(FeatureId id) {

	}	
	
}
