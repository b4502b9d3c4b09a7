package util.model;

/**
 * Overloads are chosen by compile-time argument type, not by the runtime class; exp.accept(vis)
 * picks the overload of exp's runtime class.
 */
public interface Visitor {
	void visit(And and);
    void visit(Or or);
    void visit(Implies implies);
    void visit(Not not);
    void visit(FeatureExpression exp);
    void visit(BinaryExpression exp);
	void visit(FeatureId id);
}
